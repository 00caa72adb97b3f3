/*
 * Shows a checklist of what the user still has to complete, with a pass or fail icon and a status
 * text per item. checkItemShow first hides optional rows (real name, order count, star rating,
 * complaints) according to RelationShipManager flags. It shows the action button only when
 * isNeedPerfect is true. Then, if the account is non-empty, it runs one handler per item. Photo,
 * real name, licence and car come from the account's userCheck states; personal info, orders,
 * stars and complaints come from RelationShipManager and its status limits.
 */
package com.evnonix.company.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.account.Account;
import com.evnonix.company.RelationShipManager;
import com.evnonix.app.AppContainer;
import com.evnonix.service.UserService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

public class FollowNeedPerfectActivity extends TTBaseActivity {
    private LinearLayout realNameLinear, orderLinear, starLinear, complainLinear;
    private ImageView imgPhoto, imgRealName, imgPaper, imgCar, imgInfo,
            imgOrder, imgStar, imgComplain;
    private TextView tvPhoto, tvRealName, tvPaper, tvCar, tvInfo,
            tvOrder, tvStar, tvComplain;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_need_perfect);
        buildTitle(1, R.id.follow_need_perfect_include, "注意", null);
        initViews();
        // initViews must run before checkItemShow, which reads every view field it assigns.
        checkItemShow();
    }

    /**
     * Row visibility and the button are decided before the account check, so they apply even when
     * no account is loaded; the button is set in both branches rather than relying on its layout
     * default.
     */
    private void checkItemShow() {
        if (!RelationShipManager.getInstance().isRealNameNeed())
            realNameLinear.setVisibility(View.GONE);
        if (!RelationShipManager.getInstance().isShowAcceptTimes())
            orderLinear.setVisibility(View.GONE);
        if (!RelationShipManager.getInstance().isShowStar()) starLinear.setVisibility(View.GONE);
        if (!RelationShipManager.getInstance().isShowComplain())
            complainLinear.setVisibility(View.GONE);
        if(!RelationShipManager.getInstance().isNeedPerfect()) btnAction.setVisibility(View.GONE);
        else btnAction.setVisibility(View.VISIBLE);

        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // All handlers, including those that ignore the account, run only when CollectionUtils
        // reports the account as non-empty; otherwise every icon and text keeps its layout
        // default.
        if (!CollectionUtils.isEmpty(account)) {
            handlePersonalInfo();
            handlePhoto(account);
            handleRealName(account);
            handlePaper(account);
            handleCar(account);
            handleOrder();
            handleStar();
            handleComplain();
        }
    }

    UserService userService;

    private void handleCar(Account account) {
        // car_image_state uses the same scheme as the other review states: 0 not uploaded, 1 under
        // review, 2 approved, 3 rejected. Only 2 gets the yes icon, and a value outside 0–3 leaves
        // both icon and text unchanged.
        switch (account.user.userCheck.car_image_state) {
            case 0:
                imgCar.setImageResource(R.drawable.need_perfect_no);
                tvCar.setText("车照—未上传");
                break;
            case 1:
                imgCar.setImageResource(R.drawable.need_perfect_no);
                tvCar.setText("车照—审核中");
                break;
            case 2:
                imgCar.setImageResource(R.drawable.need_perfect_yes);
                tvCar.setText("车照—已通过审核");
                break;
            case 3:
                imgCar.setImageResource(R.drawable.need_perfect_no);
                tvCar.setText("车照—未通过审核");
                break;
        }
    }

    private void handleComplain() {
        // The text is fixed; only the icon reflects the state, with isComplainIllegal returning
        // true giving the yes icon.
        tvComplain.setText("无违规记录、无被投诉记录");
        if (RelationShipManager.getInstance().isComplainIllegal()) {
            imgComplain.setImageResource(R.drawable.need_perfect_yes);
        } else {
            imgComplain.setImageResource(R.drawable.need_perfect_no);
        }
    }

    private void handleOrder() {
        // The limit is cast to int before concatenation, so if it holds a fractional value it is
        // truncated: 5.7 would read "5" in the text.
        String text = "至少接单" + (int) RelationShipManager.getInstance()
                .getStatus().take_order.limit + "次";
        tvOrder.setText(text);
        if (RelationShipManager.getInstance().isCompletedAcceptTimes()) {
            imgOrder.setImageResource(R.drawable.need_perfect_yes);
        } else {
            imgOrder.setImageResource(R.drawable.need_perfect_no);
        }
    }

    private void handlePaper(Account account) {
        // licence_state maps 0–3 exactly as in handleCar; only state 2 shows the yes icon.
        switch (account.user.userCheck.licence_state) {
            case 0:
                imgPaper.setImageResource(R.drawable.need_perfect_no);
                tvPaper.setText("证件—未上传");
                break;
            case 1:
                imgPaper.setImageResource(R.drawable.need_perfect_no);
                tvPaper.setText("证件—审核中");
                break;
            case 2:
                imgPaper.setImageResource(R.drawable.need_perfect_yes);
                tvPaper.setText("证件—已通过审核");
                break;
            case 3:
                imgPaper.setImageResource(R.drawable.need_perfect_no);
                tvPaper.setText("证件—未通过审核");
                break;
        }
    }

    private void handlePersonalInfo() {
        // isPersonalInfoNeed returning true means the info is still outstanding, so it gets the no
        // icon and the unfinished text.
        if (RelationShipManager.getInstance().isPersonalInfoNeed()) {
            imgInfo.setImageResource(R.drawable.need_perfect_no);
            tvInfo.setText("资料—未完成");
        } else {
            imgInfo.setImageResource(R.drawable.need_perfect_yes);
            tvInfo.setText("资料—已完成");
        }
    }

    private void handlePhoto(Account account) {
        int photo = account.user.userCheck.headimg_check_state;
        // A non-empty headimg_checked overrides headimg_check_state: with state 1 and
        // headimg_checked set, the row still shows approved. The switch is consulted only when
        // headimg_checked is empty.
        if (!StringUtils.isEmpty(account.user.userCheck.headimg_checked)) {
            imgPhoto.setImageResource(R.drawable.need_perfect_yes);
            tvPhoto.setText("头像—已通过审核");
        } else {
            switch (photo) {
                case 0:
                    imgPhoto.setImageResource(R.drawable.need_perfect_no);
                    tvPhoto.setText("头像—未上传");
                    break;
                case 1:
                    imgPhoto.setImageResource(R.drawable.need_perfect_no);
                    tvPhoto.setText("头像—审核中");
                    break;
                case 2:
                    imgPhoto.setImageResource(R.drawable.need_perfect_yes);
                    tvPhoto.setText("头像—已通过审核");
                    break;
                case 3:
                    imgPhoto.setImageResource(R.drawable.need_perfect_no);
                    tvPhoto.setText("头像—未通过审核");
                    break;
            }
        }
    }

    private void handleRealName(Account account) {
        // auth_state follows the same 0–3 scheme with verification wording; values outside that
        // range leave the row unchanged.
        int real = account.user.userCheck.auth_state;
        switch (real) {
            case 0:
                imgRealName.setImageResource(R.drawable.need_perfect_no);
                tvRealName.setText("实名—未认证");
                break;
            case 1:
                imgRealName.setImageResource(R.drawable.need_perfect_no);
                tvRealName.setText("实名—认证中");
                break;
            case 2:
                imgRealName.setImageResource(R.drawable.need_perfect_yes);
                tvRealName.setText("实名—已通过认证");
                break;
            case 3:
                imgRealName.setImageResource(R.drawable.need_perfect_no);
                tvRealName.setText("实名—未通过认证");
                break;
        }
    }

    private void handleStar() {
        // Unlike handleOrder, the limit is concatenated without a cast, so it prints in its own
        // format; a fractional limit such as 4.5 appears as "4.5".
        String text = "总体评价超过"
                + RelationShipManager.getInstance().getStatus().comment_avg.limit + "星";
        tvStar.setText(text);
        if (RelationShipManager.getInstance().isCompletedStar()) {
            imgStar.setImageResource(R.drawable.need_perfect_yes);
        } else {
            imgStar.setImageResource(R.drawable.need_perfect_no);
        }
    }

    /**
     * Binds every row container, icon, text view and the action button that checkItemShow and the
     * handlers write to.
     */
    private void initViews() {
        realNameLinear = get(this, R.id.follow_linear_realname);
        orderLinear = get(this, R.id.follow_linear_order);
        starLinear = get(this, R.id.follow_linear_star);
        complainLinear = get(this, R.id.follow_linear_complain);
        imgPhoto = get(this, R.id.follow_linear_photo_icon);
        imgRealName = get(this, R.id.follow_linear_realname_icon);
        imgPaper = get(this, R.id.follow_linear_paper_icon);
        imgCar = get(this, R.id.follow_linear_car_icon);
        imgInfo = get(this, R.id.follow_linear_info_icon);
        imgOrder = get(this, R.id.follow_linear_order_icon);
        imgStar = get(this, R.id.follow_linear_star_icon);
        imgComplain = get(this, R.id.follow_linear_complain_icon);
        tvPhoto = get(this, R.id.follow_linear_photo_tv);
        tvRealName = get(this, R.id.follow_linear_realname_tv);
        tvPaper = get(this, R.id.follow_linear_paper_tv);
        tvCar = get(this, R.id.follow_linear_car_tv);
        tvInfo = get(this, R.id.follow_linear_info_tv);
        tvOrder = get(this, R.id.follow_linear_order_tv);
        tvStar = get(this, R.id.follow_linear_star_tv);
        tvComplain = get(this, R.id.follow_linear_complain_tv);
        btnAction = get(this, R.id.btn_action);
    }

}
