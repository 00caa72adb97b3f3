/*
 * Displays the user's car photos in two image views together with a notice, read from the user
 * held by the user controller. Content is filled in only when car_image_state is 2; any other
 * state leaves both images and the notice as the layout defines them.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norravia.image.SmartImageConfig;
import com.norravia.image.SmartImageView;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.page.user.UserController;
import com.evnonix.utils.StringUtils;

public class CarImageActivity extends BaseActivity {

    private SmartImageView imgLeft;
    private SmartImageView imgRight;
    private TextView noticeTv;
    UserController userController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userController = AppContainer.getInstance().getUserController();
        setContentView(R.layout.activity_mycar);

        setTitle("\t\t车照审核");

        imgLeft = (SmartImageView) findViewById(R.id.mycar_img_left);
        imgRight = (SmartImageView) findViewById(R.id.mycar_img_right);

        noticeTv = (TextView) findViewById(R.id.mycar_img_notice);

        // Only state 2 is handled; it relies on car_image holding at least two entries, with index
        // 0 shown on the left and index 1 on the right.
        switch (userController.getUser().car_image_state) {
            case 2://pass
                // An empty URL leaves that view's image untouched rather than loading from an
                // empty address.
                if (!StringUtils.isEmpty(userController.getUser().car_image.get(0).url)) {
                    imgLeft.setImageUrl(userController.getUser().car_image.get(0).url, new SmartImageConfig(false, true, true));
                }
                if (!StringUtils.isEmpty(userController.getUser().car_image.get(1).url)) {
                    imgRight.setImageUrl(userController.getUser().car_image.get(1).url, new SmartImageConfig(false, true, true));
                }
                // The notice is recoloured and its text replaced to state that the photos passed
                // review and can no longer be changed.
                noticeTv.setTextColor(getResources().getColor(R.color.color_e));
                noticeTv.setText("车辆照片已通过审核，不可更改！");
                break;
        }
    }

}
