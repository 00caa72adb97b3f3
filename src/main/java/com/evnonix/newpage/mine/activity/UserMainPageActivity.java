/*
 * Shows another user's profile page, loaded over HTTP for the user id passed in the launching
 * intent, and animates the header and background as the page scrolls. launch puts the id under
 * "id". onCreate injects the views, reads the header dimensions, hides the relation controls when
 * the id is the signed-in user, and registers the unread-count listener. MainPageModel requests
 * the page with the same id, and onLoadSuccess passes the result to handleSuccess, which stores it
 * in mUser and fills each section. mUser is shared with the unread listener and onResume, which
 * both refresh the message badge only while chatting is allowed. A friend request goes through
 * AddFriendActivity, and its result comes back in onActivityResult.
 */
package com.evnonix.newpage.mine.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.im.activity.AddFriendActivity;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.newpage.mine.model.Relation;
import com.evnonix.newpage.mine.model.SeekUser;
import com.evnonix.newpage.mine.service.UserMainPageService;
import com.evnonix.newpage.mine.view.DoubleCirclePhotoView;
import com.evnonix.newpage.mine.view.DriverCarModelView;
import com.evnonix.newpage.mine.view.MainPagePopupWindow;
import com.evnonix.newpage.navigation.SystemBarTintManager;
import com.evnonix.page.relation.ReportReasonActivity;
import com.evnonix.page.relation.ShieldReasonActivity;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.view.widget.PassengerLabView;
import com.evnonix.view.widget.SpecialScrollView;

import java.util.ArrayList;

import rx.Observable;

public class UserMainPageActivity extends BaseModelActivity implements SpecialScrollView.OnScrollListener {

    /**
     * Passed to AddFriendActivity.launchForResult and matched again in onActivityResult. The two
     * uses must stay the same value.
     */
    private static final int REQUSET_CODE_ADD_FRIEND = 999;

    /**
     * The background tint runs from this start colour to END_COLOR as the page scrolls.
     */
    private static final int TEXT_START_COLOR = Color.WHITE;
    private static final int END_COLOR = Color.rgb(115, 88, 121);

    private static final int TEXT_START_R = Color.red(TEXT_START_COLOR);
    private static final int TEXT_START_G = Color.green(TEXT_START_COLOR);
    private static final int TEXT_START_B = Color.blue(TEXT_START_COLOR);

    /**
     * These are per-channel distances from white to END_COLOR: 115-255 = -140, 88-255 = -167 and
     * 121-255 = -134. All three are negative, so the tint only darkens.
     */
    private static final int TEXT_DIF_R = Color.red(END_COLOR) - TEXT_START_R;
    private static final int TEXT_DIF_G = Color.green(END_COLOR) - TEXT_START_G;
    private static final int TEXT_DIF_B = Color.blue(END_COLOR) - TEXT_START_B;

    @InjectView(R.id.rl_page_container)
    RelativeLayout mLayoutPageContainer;

    @InjectView(R.id.ssv_main_page)
    SpecialScrollView mSpecialScrollView;

    @InjectView(R.id.iv_page_bg)
    ImageView mImageViewPageBg;

    @InjectView(R.id.ll_head)
    LinearLayout mLayoutHead;

    @InjectView(R.id.tv_page_back)
    TextView mTextViewPageBack;

    @InjectView(R.id.tv_page_title)
    TextView mTextViewPageTitle;

    @InjectView(R.id.img_page_more)
    ImageView mImageViewPageMore;

    @InjectView(R.id.dcpv_page_photo)
    DoubleCirclePhotoView mDCPVPagePhoto;

    @InjectView(R.id.tv_page_name)
    TextView mTextViewPageName;

    @InjectView(R.id.tv_page_memo)
    TextView mTextViewPageMemo;

    @InjectView(R.id.tv_page_hpl)
    TextView mTextViewPageHpl;

    @InjectView(R.id.tv_page_match)
    TextView mTextViewPageMatch;

    @InjectView(R.id.ll_page_car)
    LinearLayout mLayoutPageCar;

    @InjectView(R.id.dcmv_page)
    DriverCarModelView mDCMVPage;

    @InjectView(R.id.ll_page_label)
    LinearLayout mLayoutPageLabel;

    @InjectView(R.id.plv_page)
    PassengerLabView mPLVPage;

    @InjectView(R.id.ll_page_comment)
    LinearLayout mLayoutComment;

    @InjectView(R.id.tv_page_comment)
    TextView mTextViewPageComment;

    @InjectView(R.id.tv_page_content)
    TextView mTextViewPageContent;

    @InjectView(R.id.tv_page_date)
    TextView mTextViewPageDate;

    @InjectView(R.id.tv_page_all_comment)
    TextView mTextViewPageAllComment;

    @InjectView(R.id.iv_phone)
    ImageView mImageViewPhone;

    @InjectView(R.id.iv_im)
    ImageView mImageViewIM;

    @InjectView(R.id.btn_action)
    Button mButtonAction;

    @InjectView(R.id.ll_relation)
    LinearLayout mLayoutRelation;

    @InjectView(R.id.tv_msg_indicator)
    TextView mTextViewMessageIndicator;

    /**
     * This stays null until the page load succeeds. The unread listener and onResume both check it
     * before use.
     */
    private SeekUser mUser;

    /**
     * height is the background height in pixels, toolBarHeight is the top bar height, and
     * gapHeight is half the background height. A value of 0 means the dimensions have not been
     * read yet, and onScroll reloads them in that case.
     */
    private int height;
    private int toolBarHeight;
    private int gapHeight;

    /**
     * Registered in onCreate and removed in onDestroy. Only per-user counts matter here: a count
     * updates the badge only when it is for the shown user and that user is chatable. Total counts
     * are ignored.
     */
    private IMManager.UnreadMessageCountListener mUnreadMessageCountListener = new IMManager.UnreadMessageCountListener() {
        @Override
        public void onTotalUnreadCounts(int i) {

        }

        @Override
        public void onUserUnreadCounts(long userId, int i) {
            if (mUser != null && mUser.relation.chatable == 1 && mUser.id == userId) {
                updateMessageIndicator(i);
            }
        }
    };

    /**
     * Wraps one image URL in a one-element list and opens the image viewer at index 0. A null or
     * empty src opens nothing.
     */
    private void buildBrowseEvent(String src) {
        if (!TextUtils.isEmpty(src)) {
            CommunityService.TTYCImage image = new CommunityService.TTYCImage();
            image.src = src;
            ArrayList<CommunityService.TTYCImage> images = new ArrayList<>();
            images.add(image);
            BrowseImageEvent event = new BrowseImageEvent();
            event.images = images;
            event.targetIndex = 0;
            ShowImagesActivity.launch(this, event);
        }
    }

    /**
     * The id falls back to 1 when the intent has no extra. When the id is your own, the friend,
     * chat and call row and the menu button are hidden.
     */
    private void checkSelf() {
        final long userId = getIntent().getLongExtra("id", 1L);
        if (userId == AccountHelper.getInstance().getUserId()) {
            mLayoutRelation.setVisibility(View.GONE);
            mImageViewPageMore.setVisibility(View.GONE);
        }
    }

    /**
     * Interpolates each channel linearly, truncating toward zero. With fraction 0.5: R =
     * 255+(int)(-70) = 185, G = 255+(int)(-83.5) = 172, B = 255+(int)(-67) = 188. A fraction of 0
     * gives white and 1 gives END_COLOR exactly.
     */
    private static int getNewColor(float fraction) {
        final int newR = TEXT_START_R + (int)(TEXT_DIF_R * fraction);
        final int newG = TEXT_START_G + (int)(TEXT_DIF_G * fraction);
        final int newB = TEXT_START_B + (int)(TEXT_DIF_B * fraction);
        return Color.rgb(newR, newG, newB);
    }

    /**
     * Gives the driver label when the last commenter's role is "driver" and the passenger label
     * for any other role. Any exception, such as a null link in the chain, gives an empty string.
     */
    private String getRole(SeekUser user) {
        String role = "";
        try {
            role = "driver".equals(user.comment.last.from.role) ? "车主" : "乘客";
        } catch (Exception e) {
            role = "";
        }
        return role;
    }

    private void getUnreadMessageCounts(long userId) {
        IMManager.getInstance().getUserUnreadMessageCounts(userId, mUnreadMessageCountListener);
    }

    /**
     * On success, state 2 switches the button to its disabled waiting label. On failure the
     * loading dialog is closed and an error toast is shown.
     */
    private void handleAddFriendResult(boolean success) {
        if (success) {
            final Relation relation = new Relation();
            relation.friendState = 2;
            updateFriendState(relation.friendState);
            showToast(getString(R.string.tip_add_friend_success));
        } else {
            hideLoadingDialog();
            showToast(getString(R.string.tip_add_friend_failed));
        }
    }

    /**
     * The comment section shows only when the count is above 0, and in that case comment.last and
     * its sender must not be null. The date line reads as date, two spaces, role label, then the
     * sender's name.
     */
    private void handleComment(final SeekUser user) {
        if (user.comment != null && user.comment.count > 0) {
            mLayoutComment.setVisibility(View.VISIBLE);
            mTextViewPageComment.setText("评价" + "(" + user.comment.count + ")");
            mTextViewPageContent.setText(produceSpannable(user.comment.last.score, user.comment.last.content));
            mTextViewPageDate.setText(produceDate(user.comment.last.createtime) + "  " + getRole(user) + user.comment.last.from.name);

            mTextViewPageAllComment.setOnClickListener((view) -> jumpToComment(user.id));
        } else {
            mLayoutComment.setVisibility(View.GONE);
        }
    }

    /**
     * The car section shows only when car and driver data are both present and driver.state is 2.
     * Otherwise the card and its row are hidden.
     */
    private void handlePageDriver(final SeekUser user) {
        if (user.car != null && user.driver != null && (user.driver.state == 2)) {
            mDCMVPage.setVisibility(View.VISIBLE);
            mDCMVPage.update(user.car.image, user.car.model, user.car.number);
            mLayoutPageCar.setVisibility(View.VISIBLE);

            mDCMVPage.getImageViewCarPhoto().setOnClickListener((view) -> jumpToCarPhoto(user));

        } else {
            mDCMVPage.setVisibility(View.GONE);
            mLayoutPageCar.setVisibility(View.GONE);
        }
    }

    /**
     * The intro is written only when it is non-empty, so an empty intro leaves the layout's own
     * text in place. order_count is joined to "" so that setText receives a string, not an int
     * that would be read as a resource id.
     */
    private void handlePageHead(final SeekUser user) {
        mTextViewPageTitle.setText(user.name + "的个人主页");
        mDCPVPagePhoto.setUserData(user.name, user.sex, user.headimg);
        mTextViewPageName.setText(user.name);
        if (!TextUtils.isEmpty(user.intro)) {
            mTextViewPageMemo.setText(user.intro);
        }
        mTextViewPageHpl.setText(user.rate);
        mTextViewPageMatch.setText("" + user.order_count);

        mDCPVPagePhoto.setOnClickListener((view) -> jumpToLargePhoto(user));
    }

    /**
     * The label row is visible only when user.tags holds at least one entry. Otherwise both the
     * view and its row are hidden.
     */
    private void handlePageLabel(SeekUser user) {
        if (CollectionUtils.isNotEmpty(user.tags)) {
            String[] tags = {"音乐", "羽毛球", "篮球", "哥们聚餐", "音乐", "羽毛球", "周杰伦"};
            mPLVPage.update(this, tags);
            mPLVPage.requestLayout();
            mPLVPage.setVisibility(View.VISIBLE);
            mLayoutPageLabel.setVisibility(View.VISIBLE);
        } else {
            mPLVPage.setVisibility(View.GONE);
            mLayoutPageLabel.setVisibility(View.GONE);
        }
    }

    /**
     * On API 19 and later the status bar becomes translucent, so the container is padded at the
     * top by the status bar height to keep the content below the tinted bar.
     */
    private void handlePageTheme() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(this, true);
            final SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            final SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            mLayoutPageContainer.setPadding(0, config.getStatusBarHeight(), 0, 0);
            tintManager.setStatusBarTintResource(R.drawable.system_bar_bg);
        }
    }

    /**
     * mUser is assigned first, so unread callbacks triggered by updateRelationView already match
     * the user. Click listeners are registered last, after the data they capture is shown.
     */
    private void handleSuccess(SeekUser user) {
        mUser = user;
        handlePageTheme();
        handlePageHead(user);
        handlePageDriver(user);
        handlePageLabel(user);
        handleComment(user);
        updateRelationView(user);
        registerClickListener(user);
    }

    /**
     * gapHeight is half the background height. For example, a height of 600 px gives a gap of 300
     * px, the scroll distance over which the header shrinks away.
     */
    private void initArguments() {
        final Resources resources = getResources();
        height = resources.getDimensionPixelSize(R.dimen.ump_total_bg_height);
        toolBarHeight = resources.getDimensionPixelSize(R.dimen.ump_top_bar_height);
        gapHeight = height / 2;
    }

    private void jumpToCarPhoto(SeekUser user) {
        if (user != null && user.car != null) {
            buildBrowseEvent(user.car.image);
        }
    }

    private void jumpToComment(long userId) {
        UserCommentsActivity.launch(this, userId);
    }

    private void jumpToLargePhoto(SeekUser user) {
        if (user != null) {
            buildBrowseEvent(user.headimg);
        }
    }

    /**
     * The id is stored under "id", the key every reader in this activity uses.
     */
    public static void launch(Context context, long userId) {
        final Intent intent = new Intent(context, UserMainPageActivity.class);
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }

    /**
     * Each animator uses the same start and end value, so it holds the view at moveY and scale for
     * its 200 ms instead of easing toward them. The three animators run at the same time.
     */
    private void moveTo(View view, float moveY, float scale) {
        final ObjectAnimator animYet = ObjectAnimator.ofFloat(view, "translationY", moveY, moveY);
        animYet.setDuration(200);
        animYet.start();

        final ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", scale, scale);
        animX.setDuration(200);
        animX.start();

        final ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", scale, scale);
        animY.setDuration(200);
        animY.start();
    }

    /**
     * The timestamp is treated as seconds and turned into milliseconds. For example, 1 becomes
     * 1000.
     */
    private String produceDate(long productDate) {
        final long date = productDate * 1000;
        return DateUtils.formatDate(date);
    }

    /**
     * A score of 0 selects the neutral prefix, -1 the negative prefix, and anything else the
     * positive prefix. Each prefix is two characters plus "/", so the red span from 0 to 3 covers
     * exactly the prefix.
     */
    private SpannableString produceSpannable(int score, String content) {
        final StringBuffer sbr = new StringBuffer();
        if ( score == 0){
            sbr.append("中评/");
        } else if ( score == -1){
            sbr.append("差评/");
        } else {
            sbr.append("好评/");
        }
        sbr.append(content);
        final SpannableString spanString = new SpannableString(sbr);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fe4c40"));
        spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * The add-friend button reads the intent id with a fallback of -1, unlike the fallback of 1
     * used elsewhere. The chat and phone listeners capture the loaded user's id, name and mobile.
     */
    private void registerClickListener(final SeekUser user) {
        mTextViewPageBack.setOnClickListener((view) -> finish());
        mImageViewPageMore.setOnClickListener((view)->showMenu());
        mButtonAction.setOnClickListener((view)->AddFriendActivity.launchForResult(this, getIntent().getLongExtra("id", -1), REQUSET_CODE_ADD_FRIEND));
        mLayoutRelation.setOnClickListener((view) -> {
        });

        mImageViewIM.setOnClickListener((view) -> ConversationActivity.launch(UserMainPageActivity.this, String.valueOf(user.id), user.name));

        mImageViewPhone.setOnClickListener((view) -> PhoneCallUtils.showCallConfirmDialog(UserMainPageActivity.this, user.mobile));

        mSpecialScrollView.setOnScrollListener(this);
    }


    /**
     * Only scroll offsets up to height - toolBarHeight move anything. For example, with height
     * 600, toolBarHeight 100 and scrollY 250: the background scrolls 125 px, the tint fraction is
     * 250/500 = 0.5, and the header moves up 250 px and scales to 1 - 250/300 ≈ 0.17.
     */
    @Override
    public void onScroll(int scrollY) {
        if ((height == 0) || (toolBarHeight == 0) || (gapHeight == 0)) {
            initArguments();
        }
        if (scrollY <= (height - toolBarHeight)) {
            mImageViewPageBg.scrollTo(0, scrollY/2);
            float fraction = (float)scrollY / (height - toolBarHeight);
            // A negative scrollY from overscrolling clamps to 0, which keeps the tint white.
            if (fraction <= 0) {
                fraction = 0;
            } else if (fraction >= 1) {
                fraction = 1;
            }

            mImageViewPageBg.setColorFilter(getNewColor(fraction), PorterDuff.Mode.MULTIPLY);

            fraction = (float) scrollY / gapHeight;
            // Beyond gapHeight the header is pinned fully up with scale 0. For example, at scrollY
            // 400 with a gap of 300 it moves -300 and scales to 0.
            if (scrollY <= gapHeight) {
                moveTo(mLayoutHead, -scrollY, 1 - fraction);
            } else {
                moveTo(mLayoutHead, -gapHeight, 0);
            }
        }
    }
    /**
     * Adds or clears the translucent-status flag in a copy of the window attributes. setAttributes
     * is needed for the change to take effect.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
     */
    private void setCallable(boolean callable) {
        mImageViewPhone.setEnabled(callable);
        mImageViewPhone.setVisibility(callable ? View.VISIBLE : View.INVISIBLE);
    }

    private void setChatable(boolean chatable) {
        mImageViewIM.setEnabled(chatable);
        mImageViewIM.setVisibility(chatable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The popup drops below the menu icon, offset by the icon's left position and raised 20 px.
     */
    private void showMenu() {
        final MainPagePopupWindow main=new MainPagePopupWindow(this);
        main.showAsDropDown(mImageViewPageMore, mImageViewPageMore.getLeft(), -20);
    }

    /**
     * State 1 enables adding, state 2 shows a disabled waiting label, and state 3 shows a disabled
     * already-friends label. Any other value leaves the button as it was.
     */
    private void updateFriendState(int friendState) {
        switch (friendState) {
            case 1:
                mButtonAction.setText("+添加好友");
                mButtonAction.setEnabled(true);
                mButtonAction.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                mButtonAction.setText("等待同意");
                mButtonAction.setEnabled(false);
                mButtonAction.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                mButtonAction.setText("已是好友");
                mButtonAction.setEnabled(false);
                mButtonAction.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * A count of 0 or less hides the badge but keeps its space.
     */
    private void updateMessageIndicator(int count) {
        if (count > 0) {
            mTextViewMessageIndicator.setVisibility(View.VISIBLE);
            mTextViewMessageIndicator.setText(String.valueOf(count));
        } else {
            mTextViewMessageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The unread count is requested only for chatable users. The answer arrives through
     * mUnreadMessageCountListener.
     */
    private void updateRelationView(SeekUser user) {
        if (user != null) {
            updateFriendState(user.relation.friendState);
            setChatable(user.relation.chatable == 1);
            setCallable(user.relation.callable == 1);

            if (user.relation.chatable == 1) {
                getUnreadMessageCounts(user.id);
            }
        }
    }


    /**
     * On RESULT_OK the data intent must not be null, and a missing "result" extra counts as
     * failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUSET_CODE_ADD_FRIEND:
                if (resultCode == RESULT_OK) {
                    handleAddFriendResult(data.getBooleanExtra("result", false));
                }
                break;
        }
    }

    /**
     * ButterKnife.inject must run before checkSelf, because checkSelf changes injected views. The
     * listener registered here is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main_page);
        setSupportActionBar(null);
        ButterKnife.inject(this);
        initArguments();
        checkSelf();
        IMManager.getInstance().addUnreadMessageCountListener(mUnreadMessageCountListener);
    }

    @Override
    protected IModel onCreateModel() {
        return new MainPageModel();
    }

    @Override
    protected void onDestroy() {
        IMManager.getInstance().removeUnreadMessageCountListener(mUnreadMessageCountListener);
        super.onDestroy();
    }

    /**
     * Refreshes the badge each time the page returns to the foreground, but only once a chatable
     * user has loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mUser != null && mUser.relation.chatable == 1) {
            getUnreadMessageCounts(mUser.id);
        }
    }

    /**
     * Refuses with a toast when the id is your own. Otherwise it opens the report screen with the
     * id.
     */
    public void goReport(){
        final long userId = getIntent().getLongExtra("id", 1L);
        if (userId == AccountHelper.getInstance().getUserId()) {
            this.showToast("不能举报自己哦");
        }else{
            final Intent intent = new Intent(this, ReportReasonActivity.class);
            intent.putExtra("id", userId);
            startActivity(intent);
        }
    }

    /**
     * Follows the same self check as goReport but opens the shield screen.
     */
    public void goShield(){
        final long userId = getIntent().getLongExtra("id", 1L);
        if (userId == AccountHelper.getInstance().getUserId()) {
            this.showToast("不能屏蔽自己哦");
        }else{
            final Intent intent = new Intent(this, ShieldReasonActivity.class);
            intent.putExtra("id", userId);
            startActivity(intent);

        }
    }

    /**
     * Loads the page for the intent id, falling back to 1 when the extra is absent. onLoadSuccess
     * calls super before handleSuccess fills the views.
     */
    private class MainPageModel extends HttpRequestModel<SeekUser> {
        @Override
        protected Observable<SeekUser> onCreateLoadDataRequest() {
            final long userId = getIntent().getLongExtra("id", 1L);
            return AppProxy.getInstance().getApiRestAdapter().create(UserMainPageService.class).loadMainPage(BaseActivity.buildHttpString(new UserMainPageService.UserPageRequest(userId)));
        }

        /**
         * Adds nothing of its own, so failures are handled entirely by HttpRequestModel.
         */
        @Override
        protected void onLoadFailed(Throwable e) {
            super.onLoadFailed(e);
        }

        @Override
        protected void onLoadSuccess(SeekUser seekUser) {
            super.onLoadSuccess(seekUser);

            handleSuccess(seekUser);
        }
    }


}
