/*
 * Shows the current account's avatar, a name with an honorific suffix, and a red point, driver and
 * real-name icon. The account comes from AppContainer's account manager and the icon flags from
 * UserCenterManager. initViews inflates the layout, looks up the children and calls build once.
 * build is public, so the header can be refreshed later with the same steps.
 */
package com.evnonix.usercenter.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.account.Account;
import com.evnonix.app.AppContainer;
import com.evnonix.service.CommunityService;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RoundUserHeadView;

public class DrawerHeaderView extends LinearLayout {
    private RoundUserHeadView headView;
    private TextView nameTv;
    private TextView experienceTv;
    private ImageView realNameIcon;
    private ImageView driverIcon;
    private ImageView redPointIcon;
    private LinearLayout arrowLayout;

    public DrawerHeaderView(Context context) {
        super(context);
        initViews();
    }

    public DrawerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(11)
    public DrawerHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_drawer_header, this);

        headView = (RoundUserHeadView) contentView.findViewById(R.id.drawer_header_headview);
        nameTv = (TextView) contentView.findViewById(R.id.drawer_header_name);
        experienceTv = (TextView) contentView.findViewById(R.id.drawer_header_experience);
        realNameIcon = (ImageView) contentView.findViewById(R.id.drawer_header_realname_icon);
        driverIcon = (ImageView) contentView.findViewById(R.id.drawer_header_driver_icon);
        redPointIcon = (ImageView) contentView.findViewById(R.id.drawer_header_red_point);
        arrowLayout = (LinearLayout) contentView.findViewById(R.id.drawer_header_right_linear);

        // Fills the header once at construction; later changes to the account or flags need
        // another build call.
        build();
    }

    /**
     * Reads account.user.userCheck without null checks, so both must be set. For a checked image
     * it builds a fresh CommunityService.SnsUser from name, image and sex for
     * headView.updateWithPerson. The other two cases set a fixed drawable.
     */
    private void showUserHead(Account account) {
        /**
         * 若checked字段不为空，则显示这张图
         * 若checking字段不为空，则显示审核中的图
         * 否则显示无头像图
         */
        if (!StringUtils.isEmpty(account.user.userCheck.headimg_checked)) {
            CommunityService.SnsUser person = new CommunityService.SnsUser();
            person.name = account.user.family_name;
            person.icon = account.user.userCheck.headimg_checked;
            person.sex = account.user.sex;
            headView.updateWithPerson(person);
        } else if (!StringUtils.isEmpty(account.user.userCheck.headimg_checking)) {
            headView.setImageResource(R.drawable.user_center_need_check);
        } else {
            headView.setImageResource(R.drawable.user_center_need_photo);
        }
    }

    /**
     * When CollectionUtils.isEmpty reports the account empty, nothing is changed, so earlier text
     * and icons stay as they were.
     */
    public void build() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (!CollectionUtils.isEmpty(account)) {
            showUserHead(account);
            if (!StringUtils.isEmpty(account.user.family_name)) {
                // sex 2 appends 女士; any other value, including 0, appends 先生. E.g. family_name
                // "Li" with sex 2 shows "Li女士".
                if (account.user.sex == 2) {
                    nameTv.setText(account.user.family_name + "女士");
                } else {
                    nameTv.setText(account.user.family_name + "先生");
                }
            } else {
                // experienceTv is only written here, cleared together with the name.
                nameTv.setText("");
                experienceTv.setText("");
            }
            if (UserCenterManager.getInstance().hasRedNotice()) {
                redPointIcon.setVisibility(VISIBLE);
            } else {
                redPointIcon.setVisibility(GONE);
            }
            if (UserCenterManager.getInstance().isDriver()) {
                driverIcon.setVisibility(VISIBLE);
            } else {
                driverIcon.setVisibility(GONE);
            }
            // The real-name icon is shown when isNeedAuth is false, the inverse of the flag.
            if (UserCenterManager.getInstance().isNeedAuth()) {
                realNameIcon.setVisibility(GONE);
            } else {
                realNameIcon.setVisibility(VISIBLE);
            }
        }
    }

    public RoundUserHeadView getHeadView() {
        return headView;
    }
}
