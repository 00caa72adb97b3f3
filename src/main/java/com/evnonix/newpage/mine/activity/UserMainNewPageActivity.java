/*
 * Shows the profile page of the user whose id is passed in the launching intent. Comparing that id
 * with the signed-in account's id chooses between an own-profile mode and a visitor mode. Page
 * data arrives as a SeekNewUser, either from MainPageModel's load or from refreshData on later
 * resumes. handleSuccess stores it in mUser, caches it, fills the banner, header, car, label,
 * comment and relation sections, and then rebinds the click listeners. Relation actions (greet,
 * photo invite, delete friend, unfollow) go through dealRelation, whose success branch updates
 * mUser and the buttons. An unread-count listener, added in onCreate and removed in onDestroy,
 * drives the message badge.
 */
package com.evnonix.newpage.mine.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.api.FriendService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportFacade;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.fate.MediaPlayerManager;
import com.evnonix.newpage.fate.inf.IUpdateSoundLength;
import com.evnonix.newpage.fate.model.FollowEvent;
import com.evnonix.newpage.home.cache.HomeBalanceCache;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.im.activity.AddFriendActivity;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.newpage.im.model.AddedFriendEvent;
import com.evnonix.newpage.mine.model.Relation;
import com.evnonix.newpage.mine.model.SeekNewUser;
import com.evnonix.newpage.mine.service.UserMainPageService;
import com.evnonix.newpage.mine.view.DriverCarModelView;
import com.evnonix.newpage.mine.view.MainPagePopupWindow;
import com.evnonix.page.relation.ReportReasonActivity;
import com.evnonix.page.relation.ShieldReasonActivity;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.ToastUtils;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.evnonix.view.widget.BannerViewPager;
import com.evnonix.view.widget.PassengerLabView;
import com.evnonix.view.widget.SpecialScrollView;
import com.evnonix.view.widget.UserHeadView;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class UserMainNewPageActivity extends BaseModelActivity implements IUpdateSoundLength, SpecialScrollView.OnScrollListener {

    /**
     * Request code for AddFriendActivity. onActivityResult matches it before passing the returned
     * flag to handleAddFriendResult.
     */
    private static final int REQUSET_CODE_ADD_FRIEND = 999;

    @InjectView(R.id.rl_page_container)
    RelativeLayout mLayoutPageContainer;

    @InjectView(R.id.ssv_main_page)
    SpecialScrollView mSpecialScrollView;

    @InjectView(R.id.tv_page_back)
    TextView mTextViewPageBack;

    @InjectView(R.id.tv_page_title)
    TextView mTextViewPageTitle;

    @InjectView(R.id.img_page_more)
    ImageView mImageViewPageMore;

    @InjectView(R.id.tv_page_edit)
    TextView mTextViewPageEdit;

    @InjectView(R.id.user_main_banner)
    BannerViewPager mBannerViewPager;

    @InjectView(R.id.user_main_point_container)
    LinearLayout mPointContainer;

    @InjectView(R.id.head_view)
    UserHeadView mHeadView;

    @InjectView(R.id.layout_invite)
    LinearLayout layout_invite;
    @InjectView(R.id.photo_invite)
    ImageView photo_invite;
    @InjectView(R.id.photo_tags)
    TextView photo_tags;

    @InjectView(R.id.head_name)
    TextView mHeadName;

    @InjectView(R.id.head_sex)
    ImageView mHeadSex;

    @InjectView(R.id.head_v)
    ImageView mHeadV;

    @InjectView(R.id.head_tag)
    TextView mHeadTag;

    @InjectView(R.id.head_sound)
    Button mHeadSound;

    @InjectView(R.id.head_age)
    TextView mHeadAge;

    @InjectView(R.id.ll_page_car)
    LinearLayout mLayoutPageCar;

    @InjectView(R.id.dcmv_page)
    DriverCarModelView mDCMVPage;

    @InjectView(R.id.plv_page)
    PassengerLabView mPLVPage;

    @InjectView(R.id.page_label_status)
    TextView mPage_label_status;

    @InjectView(R.id.page_label_place)
    TextView mPage_label_place;

    @InjectView(R.id.page_label_school)
    TextView mPage_label_school;

    @InjectView(R.id.page_label_home)
    TextView mPage_label_home;

    @InjectView(R.id.page_label_hobby_none)
    TextView mPage_label_hobby_none;

    @InjectView(R.id.tv_page_hpl)
    TextView mTextViewPageHpl;

    @InjectView(R.id.tv_page_match)
    TextView mTextViewPageMatch;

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

    @InjectView(R.id.layout_comment)
    LinearLayout mLayout_comment;

    @InjectView(R.id.relation_greet)
    Button mRelationGreet;

    @InjectView(R.id.relation_im)
    Button mImageViewIM;

    @InjectView(R.id.relation_action)
    Button mButtonAction;

    @InjectView(R.id.ll_relation)
    LinearLayout mLayoutRelation;

    @InjectView(R.id.tv_msg_indicator)
    TextView mTextViewMessageIndicator;

    //底部的view
    @InjectView(R.id.view_bottom)
    View mView_bottom;

    // 个人信息
    public SeekNewUser mUser;

    /**
     * Start and end colors of the gradient that getNewColor interpolates. The red, green and blue
     * channels are split out below so each one can be blended separately.
     */
    private static final int TEXT_START_COLOR = Color.WHITE;
    private static final int END_COLOR = Color.rgb(115, 88, 121);

    private static final int TEXT_START_R = Color.red(TEXT_START_COLOR);
    private static final int TEXT_START_G = Color.green(TEXT_START_COLOR);
    private static final int TEXT_START_B = Color.blue(TEXT_START_COLOR);

    private static final int TEXT_END_R = Color.red(END_COLOR);
    private static final int TEXT_END_G = Color.green(END_COLOR);
    private static final int TEXT_END_B = Color.blue(END_COLOR);

    /**
     * Signed change per channel from start to end. With white as the start, each difference is
     * zero or less; for red it is 115 - 255 = -140.
     */
    private static final int TEXT_DIF_R = TEXT_END_R - TEXT_START_R;
    private static final int TEXT_DIF_G = TEXT_END_G - TEXT_START_G;
    private static final int TEXT_DIF_B = TEXT_END_B - TEXT_START_B;

    /**
     * The adapter reads viewList directly, so viewList has to be refilled before
     * notifyDataSetChanged is called.
     */
    BannerViewPagerAdapter mBannerViewPagerAdapter;
    /**
     * Banner image views shared with BannerViewPagerAdapter. setBanners clears this list and
     * refills it on every call.
     */
    List<View> viewList = new ArrayList<>();

    /**
     * Pixel sizes read from dimension resources by initArguments. onScroll re-reads them whenever
     * any of the three is still zero.
     */
    private int height;
    private int toolBarHeight;
    private int gapHeight;
    /**
     * Index of the banner page most recently selected, written by
     * PageChangeListener.onPageSelected.
     */
    private int mCurrentDotPosition = 0;
    /**
     * Player for the voice intro. handlePageHead releases it and creates a new one; killSelf and
     * onDestroy release it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Stays false until the end of the first onResume, so that first resume skips refreshData.
     * Every later resume reloads the page while an account is logged in.
     */
    private boolean needLoad = false;

    /**
     * Stores uid under the "id" extra. Every later read of the intent uses that key, with 1 as the
     * default when the extra is missing.
     */
    public static void launch(Context fromContext, long uid) {
        Intent myIntent = new Intent(fromContext, UserMainNewPageActivity.class);
        myIntent.putExtra("id", uid);
        fromContext.startActivity(myIntent);
    }

    /**
     * Order matters here. The layout and injection must come before any view field is used. The
     * adapter must exist before initBanner, because setBanners calls it. checkSelf then sets up
     * own-profile visibility. The unread listener added last is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main_page_new);
        setSupportActionBar(null);
        ButterKnife.inject(this);
        initArguments();
        mBannerViewPagerAdapter = new BannerViewPagerAdapter();

        initBanner();

        checkSelf();
        IMManager.getInstance().addUnreadMessageCountListener(mUnreadMessageCountListener);
    }

    private void initArguments() {
        height = getResources().getDimensionPixelSize(R.dimen.ump_total_bg_height);
        toolBarHeight = getResources().getDimensionPixelSize(R.dimen.ump_top_bar_height);
        // Half the background height; for a height of 600 px this gives 300.
        gapHeight = height / 2;
    }

    private void initBanner() {
        // Shows the photos of the cached SeekNewUser before any network data arrives.
        // handleSuccess later replaces them and refreshes the cache.
        SeekNewUser lastData = HomeBalanceCache.loadUserMainPageBanner();
        setBanners(true, lastData.photos);
        mBannerViewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void checkSelf() {
        // Own profile: shows the edit entry and hides the relation bar, the bottom view and the
        // more icon. A visitor only has edit hidden; the other views keep their layout visibility.
        if (isSelf()) {
            mTextViewPageEdit.setVisibility(View.VISIBLE);
            mLayoutRelation.setVisibility(View.GONE);
            mView_bottom.setVisibility(View.GONE);
            mImageViewPageMore.setVisibility(View.GONE);
        } else {
            mTextViewPageEdit.setVisibility(View.GONE);
        }
    }

    private boolean isSelf() {
        // Re-reads the intent on each call instead of caching the result. A missing extra falls
        // back to 1.
        long id = getIntent().getLongExtra("id", 1);
        return id == AccountHelper.getInstance().getUserId();
    }

    @Override
    protected IModel onCreateModel() {
        return new MainPageModel();
    }

    private void getUnreadMessageCounts(long userId) {
        // The result comes back through mUnreadMessageCountListener.onUserUnreadCounts. That
        // listener applies it only if the id matches the user being shown.
        IMManager.getInstance().getUserUnreadMessageCounts(userId, mUnreadMessageCountListener);
    }

    /**
     * Called from every handleSuccess. setOnClickListener replaces the earlier listener, so
     * repeated loads do not stack handlers. The lambdas capture myMainPage from that load.
     */
    private void registerClickListener(final SeekNewUser myMainPage) {

        mTextViewPageBack.setOnClickListener(v -> finish());

        mImageViewPageMore.setOnClickListener(v -> showMenu());

        // Opens the add-friend screen for a result. The outcome returns through onActivityResult
        // under REQUSET_CODE_ADD_FRIEND.
        mButtonAction.setOnClickListener(v -> AddFriendActivity.launchForResult(this, getIntent().getLongExtra("id", 1), REQUSET_CODE_ADD_FRIEND));

        mLayoutRelation.setOnClickListener(v -> {
        });
        mImageViewIM.setOnClickListener(v -> {
            ConversationActivity.launch(this, String.valueOf(myMainPage.basic.user_id), myMainPage.basic.name);
        });

        mSpecialScrollView.setOnScrollListener(this);

        mRelationGreet.setOnClickListener(v -> {
            // Does nothing until page data with a basic section has loaded, because both the
            // message target and the relation request use mUser.basic.user_id.
            if (mUser != null && mUser.basic != null) {
                String say_hi = "你刚刚捅了Ta一下，偷笑着跑开了。";
                ToastUtils.showCenterToast(UserMainNewPageActivity.this, say_hi);
                // The toast always shows the fixed text. The chat message reuses that text unless
                // the global social content has a non-empty list, in which case one entry is
                // chosen at random; with 3 entries, nextInt(3) gives an index from 0 to 2.
                String[] sayhis = AppGlobalManager.getInstance().getSocialContent().sayhi_content;
                if (sayhis != null && sayhis.length > 0) {
                    int index = new Random().nextInt(sayhis.length);
                    say_hi = sayhis[index];
                }
                Log.d("Logger", "say_hi=" + say_hi);
                TextMessage msg = TextMessage.obtain(say_hi);
                IMManager.getInstance().sendPrivateMessage(mUser.basic.user_id + "", msg, "");
                // Disables the greet button before the server request completes. dealRelation's
                // failure path does not re-enable it.
                updateGreetStyle(false);
                dealRelation(FriendService.DealFriendRequest.Type.GREET);
            }
        });

        mHeadSound.setOnClickListener(v -> {
            report("userpage_click_sound_intro");
            // The cast requires the button's left compound drawable to be an AnimationDrawable.
            // The sound played is the mediaPlayer built in handlePageHead.
            AnimationDrawable drawable = (AnimationDrawable) mHeadSound.getCompoundDrawables()[0];
            MediaPlayerManager.getInstance().setSoundWaveAnimation(true, drawable);
            MediaPlayerManager.getMediaPlayerManager().playSound(this, mediaPlayer);
        });

        mTextViewPageEdit.setOnClickListener(v -> {
            PersonalInfoActivity.launch(this);
        });
        // On the own profile, tapping the invite block opens profile editing. For others it sends
        // an INVITE request; the photo view below behaves the same way.
        layout_invite.setOnClickListener(v -> {
            if (isSelf()) {
                PersonalInfoActivity.launch(this);
            } else {
                dealRelation(FriendService.DealFriendRequest.Type.INVITE);
            }
        });
        photo_invite.setOnClickListener(v -> {
            if (isSelf()) {
                PersonalInfoActivity.launch(this);
            } else {
                dealRelation(FriendService.DealFriendRequest.Type.INVITE);
            }
        });
    }

    private void report(String eventKey) {
        // Reports only after page data has arrived, because the event carries the viewed user's
        // uid.
        if (mUser != null) {
            EventReportFacade.collectEvent(new Event(eventKey).addParam("uid", mUser.basic.user_id));
        }
    }

    private void jumpToLargePhoto(SeekNewUser myMainPage) {
        if (myMainPage != null) {
            // Opens the user's head image in the viewer. An empty URL is ignored inside
            // buildBrowseEvent.
            buildBrowseEvent(myMainPage.basic.head_img);
        }
    }

    private void jumpToCarPhoto(SeekNewUser myMainPage) {
        if (myMainPage != null && myMainPage.car != null) {
            buildBrowseEvent(myMainPage.car.image);
        }
    }

    private void buildBrowseEvent(String url) {
        // Wraps a single URL in a one-item image list with target index 0 and opens
        // ShowImagesActivity. A null or empty URL does nothing, because TextUtils.isEmpty covers
        // both cases.
        if (!TextUtils.isEmpty(url)) {
            CommunityService.TTYCImage mTTYCImage = new CommunityService.TTYCImage();
            mTTYCImage.src = url;
            ArrayList<CommunityService.TTYCImage> mTTYCImages = new ArrayList<>();
            mTTYCImages.add(mTTYCImage);
            BrowseImageEvent mBrowseImageEvent = new BrowseImageEvent();
            mBrowseImageEvent.images = mTTYCImages;
            mBrowseImageEvent.targetIndex = 0;
            ShowImagesActivity.launch(this, mBrowseImageEvent);
        }
    }

    private void refreshData() {
        long id = getIntent().getLongExtra("id", 1);
        // Sends the same request as MainPageModel and handles the result on the main thread.
        // addSubscription takes the subscription. Success goes to handleSuccess; an error shows
        // the error view and is handed to handleError.
        addSubscription(AppProxy.getInstance().getApiRestAdapter()
                .create(UserMainPageService.class)
                .loadMainNewPage(buildHttpString(new UserMainPageService.UserNewPageRequest(id)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(seekNewUser -> {
                    handleSuccess(seekNewUser);
                }, e -> {
                    if (e != null) {
                        showErrorView();
                        handleError(e);
                    }
                }));
    }

    private String getRole(SeekNewUser myMainPage) {
        String role = "";
        // Any null link in the comment, last, from chain throws here. The exception is caught, so
        // the method returns an empty string. The value "driver" gives the car-owner label; any
        // other value gives the passenger label.
        try {
            if ("driver".equals(myMainPage.comment.last.from.role)) {
                role = "车主";
            } else {
                role = "乘客";
            }
        } catch (Exception e) {

        }
        return role;
    }

    private String produceDate(long time) {
        // The server sends the time in seconds, so it is multiplied by 1000 to get milliseconds:
        // 90 becomes 90000.
        long millis = time * 1000;
        return DateUtils.formatDate(millis);
    }

    private SpannableString produceSpannable(int score, String content) {
        String label = "好评/";
        // A score of 0 gives the neutral label and -1 the negative one. Any other score, such as 1
        // or 5, keeps the positive label.
        if (score == 0) {
            label = "中评/";
        } else if (score == -1) {
            label = "差评/";
        }
        String comment = label + content;
        SpannableString sb = new SpannableString(comment);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#fe4c40"));
        // Each label is exactly three characters including the slash, so the span from 0 to 3
        // colors the label and none of the content.
        sb.setSpan(redSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private void showMenu() {
        MainPagePopupWindow window = new MainPagePopupWindow(this);
        // Anchors the popup under the more icon, shifted right by the icon's left offset and up by
        // 20 px.
        window.showAsDropDown(mImageViewPageMore, mImageViewPageMore.getLeft(), -20);
    }

    /**
     * 跳转到comment
     */
    private void jumpToComment(long uid) {
        UserCommentsActivity.launch(this, uid);
    }

    /**
     * 一个view移动和缩放
     */
    private void moveTo(View view, float translationY, float scale) {
        // Each animator has the same start and end value, so translationY, scaleX and scaleY are
        // held at the target value for 200 ms. All three run at the same time.
        ObjectAnimator animatorTranslate = ObjectAnimator.ofFloat(view, "translationY", translationY, translationY);
        animatorTranslate.setDuration(200);
        animatorTranslate.start();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", scale, scale);
        animator.setDuration(200);
        animator.start();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleY", scale, scale);
        animator1.setDuration(200);
        animator1.start();
    }

    private static int getNewColor(float ratio) {
        // Blends each channel linearly from start to end; a ratio of 0 gives white and 1 gives
        // END_COLOR. For ratio 0.5, red is 255 + (int)(-70.0) = 185, green is 255 + (int)(-83.5) =
        // 172, and blue is 255 + (int)(-67.0) = 188; the int cast truncates toward zero.
        return Color.rgb((int) (ratio * TEXT_DIF_R) + TEXT_START_R, (int) (ratio * TEXT_DIF_G) + TEXT_START_G, (int) (ratio * TEXT_DIF_B) + TEXT_START_B);

    }

    private void handleSuccess(SeekNewUser myMainPage) {
        // Assigned before the section updates because setBanners' no-photo branch reads
        // mUser.relation. The cache write feeds initBanner the next time the page opens.
        mUser = myMainPage;
        HomeBalanceCache.cacheUserMainPageBanner(mUser);
        setBanners(false, myMainPage.photos);
        handlePageHead(myMainPage);
        handlePageDriver(myMainPage);
        handlePageLabel(myMainPage);
        handleComment(myMainPage);
        updateRelationView(myMainPage);
        registerClickListener(myMainPage);
    }

    private void handlePageLabel(SeekNewUser myMainPage) {
        // Each label shows the text meaning "not filled in" when its value is empty. The emotion
        // state is computed twice: once for the test and once for display.
        mPage_label_status.setText(TextUtils.isEmpty(myMainPage.detail.getEmotionState(myMainPage.detail.emotional_state)) ? "未填写" : myMainPage.detail.getEmotionState(myMainPage.detail.emotional_state));
        mPage_label_place.setText(TextUtils.isEmpty(getArray2String(myMainPage.detail.regular_places)) ? "未填写" : getArray2String(myMainPage.detail.regular_places));
        mPage_label_school.setText(TextUtils.isEmpty(myMainPage.detail.school_name) ? "未填写" : myMainPage.detail.school_name);
        // The emptiness test joins the three hometown parts with no separator, while the displayed
        // text puts spaces between them.
        mPage_label_home.setText(TextUtils.isEmpty(myMainPage.detail.hometown.province_name + myMainPage.detail.hometown.city_name + myMainPage.detail.hometown.district_name) ? "未填写" : myMainPage.detail.hometown.province_name + " " + myMainPage.detail.hometown.city_name + " " + myMainPage.detail.hometown.district_name);
        // A non-empty hobby array fills and relays the tag view. A null or empty array shows the
        // no-hobby text in its place.
        if (myMainPage.detail.hobby != null && myMainPage.detail.hobby.length > 0) {
            mPLVPage.update(this, myMainPage.detail.hobby);
            mPLVPage.requestLayout();
            mPLVPage.setVisibility(View.VISIBLE);
            mPage_label_hobby_none.setVisibility(View.GONE);
        } else {
            mPLVPage.setVisibility(View.GONE);
            mPage_label_hobby_none.setVisibility(View.VISIBLE);
        }
    }

    private String getArray2String(String[] array) {
        // Appends a space after every element, so {"a", "b"} gives "a b ". A null or empty array
        // gives "".
        String result = "";
        if (array != null && array.length > 0) {
            for (String temp : array) {
                result = result + temp + " ";
            }
        }
        return result;
    }

    private void handlePageDriver(SeekNewUser myMainPage) {
        // The car section appears only when car and verify are present and driverstate is 2.
        // Tapping the car photo opens it in the viewer.
        if (myMainPage.car != null && myMainPage.verify != null && myMainPage.verify.driverstate == 2) {
            mDCMVPage.setVisibility(View.VISIBLE);
            mDCMVPage.update(myMainPage.car.image, myMainPage.car.model, myMainPage.car.number);
            mLayoutPageCar.setVisibility(View.VISIBLE);
            mDCMVPage.getImageViewCarPhoto().setOnClickListener(v -> {
                jumpToCarPhoto(myMainPage);
            });
        } else {
            mDCMVPage.setVisibility(View.GONE);
            mLayoutPageCar.setVisibility(View.GONE);
        }
    }

    private void handlePageHead(SeekNewUser myMainPage) {
        // A non-empty voice URL shows the sound button. A non-zero length is shown with a ''
        // suffix, so 12 is displayed as 12''.
        if (!TextUtils.isEmpty(myMainPage.basic.voice_intro.url)) {
            mHeadSound.setVisibility(View.VISIBLE);
            if(myMainPage.basic.voice_intro.length != 0){
                mHeadSound.setText(myMainPage.basic.voice_intro.length + "''");
            }
            // Releases the previous player before the reference is replaced. The new player gets
            // this activity as its IUpdateSoundLength callback.
            MediaPlayerManager.getMediaPlayerManager().releaseMediaPlayer(mediaPlayer);
            mediaPlayer = MediaPlayerManager.getInstance().createMediaPlayer(UserMainNewPageActivity.this, UserMainNewPageActivity.this, myMainPage.basic.voice_intro.url);
        } else {
            mHeadSound.setVisibility(View.GONE);
        }
        mTextViewPageTitle.setText(myMainPage.basic.name + "");
        mHeadView.setUserData(myMainPage.basic.name, myMainPage.basic.sex, myMainPage.basic.head_img);
        mHeadName.setText(myMainPage.basic.name);
        // An age of -1 leaves the age text as it was.
        if (myMainPage.basic.age != -1) {
            mHeadAge.setText(myMainPage.basic.age + "岁");
        }
        // Sex 0 hides the icon, 1 shows the man icon, and any other non-zero value shows the woman
        // icon.
        if (myMainPage.basic.sex != 0) {
            mHeadSex.setVisibility(View.VISIBLE);
            mHeadSex.setImageResource(myMainPage.basic.sex == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
        } else {
            mHeadSex.setVisibility(View.GONE);
        }
        // The verified badge shows only when verify exists and real_name is non-empty.
        mHeadV.setVisibility(myMainPage.verify == null || TextUtils.isEmpty(myMainPage.verify.real_name) ? View.GONE : View.VISIBLE);
        mHeadTag.setText(getArray2String(myMainPage.basic.tags));
        mHeadView.setOnClickListener(v -> jumpToLargePhoto(myMainPage));
    }

    private void handleComment(SeekNewUser myMainPage) {
        // The latest-comment block needs a comment section with a count above 0. The date line
        // joins the formatted time, two spaces, the role label and the author's name.
        if (myMainPage.comment != null && myMainPage.comment.count > 0) {
            mLayoutComment.setVisibility(View.VISIBLE);
            mTextViewPageComment.setVisibility(View.VISIBLE);
            mTextViewPageComment.setText("评价(" + myMainPage.comment.count + ")");
            mTextViewPageContent.setText(produceSpannable(myMainPage.comment.last.score, myMainPage.comment.last.content));
            mTextViewPageDate.setText(produceDate(myMainPage.comment.last.createtime) + "  " + getRole(myMainPage) + myMainPage.comment.last.from.name);
            mTextViewPageAllComment.setOnClickListener(view -> jumpToComment(myMainPage.basic.user_id));
        } else {
            mLayoutComment.setVisibility(View.GONE);
            mTextViewPageComment.setVisibility(View.GONE);
        }
        // An order count of 0 hides the stats layout. Otherwise a count of 5 shows the text for
        // "together 5 times", and the rate is set only when it is non-empty.
        if (myMainPage.order.order_count == 0) {
            mLayout_comment.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(myMainPage.order.rate)) {
                mTextViewPageHpl.setText("好评率" + myMainPage.order.rate);
            }
            mTextViewPageMatch.setText("顺路" + myMainPage.order.order_count + "次");
        }
    }

    @Override
    public void killSelf() {
        // Releases all player resources after the base class has handled killSelf.
        super.killSelf();
        MediaPlayerManager.getMediaPlayerManager().releaseAllResource(mediaPlayer);
    }

    /**
     * 我和ta(比如 关注ta,取消关注   同意添加好友 删除好友 )
     */

    private void updateRelationView(SeekNewUser myMainPage) {
        if (myMainPage != null) {
            // A hi_state of 0 means a greeting is still allowed. The unread count is fetched only
            // when chatable is 1.
            updateFriendState(myMainPage.relation.friendState);
            updateGreetStyle(myMainPage.relation.hi_state == 0 ? true : false);
            if (myMainPage.relation.chatable == 1) {
                getUnreadMessageCounts(myMainPage.basic.user_id);
            }
        }
    }

    private void updateFriendState(int friendState) {
        // State 1 (pending) and state 2 (already friends) disable the button. Values other than 0,
        // 1 and 2 leave the button as it was.
        switch (friendState) {
            case 0:
                mButtonAction.setText("添加好友");
                mButtonAction.setEnabled(true);
                mButtonAction.setTextColor(getResources().getColor(R.color.b));
                break;
            case 1:
                mButtonAction.setText("等待同意");
                mButtonAction.setTextColor(getResources().getColor(R.color.e));
                mButtonAction.setEnabled(false);
                break;
            case 2:
                mButtonAction.setText("已是好友");
                mButtonAction.setEnabled(false);
                mButtonAction.setTextColor(getResources().getColor(R.color.e));
                break;
        }
    }

    private void updateGreetStyle(boolean canSayHi) {
        // An enabled greet button uses color b; the disabled "already greeted" state uses color e.
        if (canSayHi) {
            mRelationGreet.setEnabled(true);
            mRelationGreet.setText("打招呼");
            mRelationGreet.setTextColor(getResources().getColor(R.color.b));
        } else {
            mRelationGreet.setEnabled(false);
            mRelationGreet.setText("已打招呼");
            mRelationGreet.setTextColor(getResources().getColor(R.color.e));
        }
    }

    public void goReport() {
        long id = getIntent().getLongExtra("id", 1);
        // Refuses to report the user's own id. Otherwise the intent carries the id, plus a role of
        // 1 for a driver or 0 otherwise, but only when the latest comment's author is known.
        if (id == AccountHelper.getInstance().getUserId()) {
            showToast("不能举报自己哦");
        } else {
            Intent intent = new Intent(this, ReportReasonActivity.class);
            intent.putExtra("id", id);
            if (mUser != null && mUser.comment != null && mUser.comment.last != null && mUser.comment.last.from != null) {
                intent.putExtra("role", "driver".equals(mUser.comment.last.from.role) ? 1 : 0);
            }
            startActivity(intent);
        }
    }

    public void goShield() {
        long id = getIntent().getLongExtra("id", 1);
        // Works like goReport. It also adds the name when mUser.basic is loaded.
        if (id == AccountHelper.getInstance().getUserId()) {
            showToast("不能屏蔽自己哦");
        } else {
            Intent intent = new Intent(this, ShieldReasonActivity.class);
            intent.putExtra("id", id);
            if (mUser != null) {
                if (mUser.comment != null && mUser.comment.last != null && mUser.comment.last.from != null) {
                    intent.putExtra("role", "driver".equals(mUser.comment.last.from.role) ? 1 : 0);
                }
                if (mUser.basic != null) {
                    intent.putExtra("name", mUser.basic.name);
                }
            }
            startActivity(intent);
        }
    }

    public void actionDeleteFriend() {
        // The DELETE request is sent only after the user confirms.
        CustomDialogFactory.showConfirmDialog(this, "确定删除好友吗？", "确定", "取消", dialog -> {
            dealRelation(FriendService.DealFriendRequest.Type.DELETE);
        });
    }

    public void actionCancelFocus() {
        // The CALLFOLLOW request is sent only after the user confirms.
        CustomDialogFactory.showConfirmDialog(this, "确定不再关注TA吗？", "确定", "取消", dialog -> {
            dealRelation(FriendService.DealFriendRequest.Type.CALLFOLLOW);
        });
    }

    private void setChatable(boolean canChat) {
        mImageViewIM.setEnabled(canChat);
        // INVISIBLE rather than GONE, so the layout keeps the button's space.
        mImageViewIM.setVisibility(canChat ? View.VISIBLE : View.INVISIBLE);
    }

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

    @Override
    public void onScroll(int scrollY) {
        // Only reloads the dimension values if any of them is still zero. The scroll position
        // itself is not used.
        if (height == 0 || toolBarHeight == 0 || gapHeight == 0) {
            initArguments();
        }
    }

    /*************************************************
     *  banner
     ************************************************/
    public void setBanners(boolean load, String[] banners) {
        // Clears the shared list first, so a later failure cannot leave old views behind.
        viewList.clear();
        if (banners != null && banners.length > 0) {
            //有图片就显示
            int photoDefault = AccountHelper.getInstance().getSex() == 1 ? R.drawable.card_layout_default_man : R.drawable.card_layout_default_woman;
            // The placeholder and error image follow the signed-in account's sex, not the viewed
            // user's. Picasso loads one ImageView per URL, and the dot count matches the number of
            // pages.
            layout_invite.setVisibility(View.GONE);
            for (int i = 0; i < banners.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewList.add(imageView);
                Picasso.with(this)
                        .load(banners[i])
                        .placeholder(photoDefault)
                        .error(photoDefault)
                        .into(imageView);
            }
            mBannerViewPagerAdapter.notifyDataSetChanged();
            mBannerViewPager.setAdapter(mBannerViewPagerAdapter);
            initPoint(mBannerViewPagerAdapter.getCount());
        } else {
            // With no photos, the emptied list is announced to the adapter, the dots are removed
            // and the invite block is shown.
            mBannerViewPagerAdapter.notifyDataSetChanged();
            initPoint(0);
            layout_invite.setVisibility(View.VISIBLE);
            // The label depends on who is viewing. The own profile is invited to upload. A user
            // with no relation data yet gets an enabled invite. If a photo invite has already been
            // sent (invite_photo_state 1), the "invited" text is shown and the invite is disabled.
            if (isSelf()) {
                photo_tags.setText("上传照片");
                photo_invite.setEnabled(true);
            } else if (mUser == null || mUser.relation == null) {
                photo_invite.setEnabled(true);
                photo_tags.setText("邀TA传照片");
            } else if (mUser.relation.invite_photo_state == 1) {
                photo_invite.setEnabled(false);
                photo_tags.setText("已邀请");
            } else {
                photo_invite.setEnabled(true);
                photo_tags.setText("邀TA传照片");
            }
        }
    }

    /*************************************************
     *  dealRelation
     ************************************************/

    private void handleAddFriendResult(boolean success) {
        // Success sets the friend button to the pending state (friendState 1). Failure hides the
        // loading dialog and shows a toast.
        if (success) {
            Relation relation = new Relation();
            relation.friendState = 1;
            updateFriendState(relation.friendState);
            showToast(getString(R.string.tip_add_friend_success));
        } else {
            hideLoadingDialog();
            showToast(getString(R.string.tip_add_friend_failed));
        }
    }

    private void dealRelation(FriendService.DealFriendRequest.Type type) {
        // Needs mUser and mUser.basic to be loaded, because the request uses mUser.basic.user_id.
        // The click paths that call this are registered only in handleSuccess, after mUser is set.
        // A failure is only logged and changes no view.
        addSubscription(AppProxy.getInstance().restAdapter().create(FriendService.class)
                .dealFriend(buildHttpString(new FriendService.DealFriendRequest(mUser.basic.user_id, type)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dealFriendResponse -> {
                    // After a successful invite, the invite block is disabled and a chat message
                    // asking for photos is sent to the user.
                    if (FriendService.DealFriendRequest.Type.INVITE == type) {
                        report("userpage_click_require_picture");
                        photo_invite.setEnabled(false);
                        photo_tags.setText("已邀请");
                        ToastUtils.showCenterToast(this, "已邀请对方上传照片");
                        TextMessage msg = TextMessage.obtain("我觉得你很不错，想看你更多的照片");
                        IMManager.getInstance().sendPrivateMessage(mUser.basic.user_id + "", msg, "");
                    } else if (FriendService.DealFriendRequest.Type.CALLFOLLOW == type) {
                        // Updates the cached relation and posts FollowEvent on the bus so other
                        // screens can respond.
                        report("userpage_click_cancel_attention");
                        mUser.relation.focus_state = 0;
                        AppProxy.getInstance().getBus().post(new FollowEvent());
                    } else if (FriendService.DealFriendRequest.Type.DELETE == type) {
                        // Resets the friend state to 0, re-enables the add button and posts
                        // AddedFriendEvent with a null payload.
                        report("userpage_click_delete_friend");
                        mUser.relation.friendState = 0;
                        updateFriendState(mUser.relation.friendState);
                        AppProxy.getInstance().getBus().post(new AddedFriendEvent(null));
                    } else if (FriendService.DealFriendRequest.Type.GREET == type) {
                        report("userpage_click_say_hi");
                    }
                    Log.d("Logger", type + " dealRelation success");
                }, e -> Log.d("Logger", type + " dealRelation failed"))
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the add-friend request code with RESULT_OK. A missing "result" extra
        // counts as failure.
        if (requestCode == REQUSET_CODE_ADD_FRIEND && resultCode == RESULT_OK) {
            boolean success = data.getBooleanExtra("result", false);
            handleAddFriendResult(success);
        }
    }

    /*************************************************
     *  Point
     ************************************************/
    private void initPoint(int pointCount) {
        // Removes the old dots first. With fewer than two pages no dots are added; otherwise the
        // first dot is filled and the rest are empty.
        mPointContainer.removeAllViews();
        if (pointCount > 1) {
            for (int i = 0; i < pointCount; i++) {
                ImageView imageView = new ImageView(this);
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.banner_point_fill);
                } else {
                    imageView.setBackgroundResource(R.drawable.banner_point_empty);
                }
                mPointContainer.addView(imageView);
            }
        }
        mPointContainer.invalidate();
    }

    private void setPointPosition(int pos) {
        int childCount = mPointContainer.getChildCount();
        if (childCount != 0) {
            // Loops over the adapter's count, but the null checks skip indexes that have no dot.
            // With a single page there are no dots, so the loop is skipped entirely.
            for (int i = 0; i < mBannerViewPagerAdapter.getCount(); ++i) {
                if (i == pos) {
                    View point = mPointContainer.getChildAt(pos);
                    if (point != null) {
                        point.setBackgroundResource(R.drawable.banner_point_fill);
                    }
                } else {
                    View point = mPointContainer.getChildAt(i);
                    if (point != null) {
                        point.setBackgroundResource(R.drawable.banner_point_empty);
                    }
                }
            }
        }
    }

    /**
     * Only page selection matters here: it records the position and moves the filled dot.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            mCurrentDotPosition = position;
            setPointPosition(position);
        }

    }

    class BannerViewPagerAdapter extends PagerAdapter {

        public BannerViewPagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The guard skips positions beyond the list, which can happen after setBanners has
            // shrunk viewList.
            if (position < viewList.size()) {
                container.removeView(viewList.get(position));
            }
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why isViewFromObject is a plain
            // identity check.
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /*************************************************
     *  MainPageModel
     ************************************************/
    private class MainPageModel extends HttpRequestModel<SeekNewUser> {

        @Override
        protected Observable<SeekNewUser> onCreateLoadDataRequest() {
            // Builds the same request as refreshData. Its success also runs the base onLoadSuccess
            // before handleSuccess.
            long id = getIntent().getLongExtra("id", 1);
            return AppProxy.getInstance().getApiRestAdapter()
                    .create(UserMainPageService.class)
                    .loadMainNewPage(buildHttpString(new UserMainPageService.UserNewPageRequest(id)));
        }

        @Override
        protected void onLoadSuccess(SeekNewUser data) {
            super.onLoadSuccess(data);
            handleSuccess(data);
        }

    }

    /*************************************************
     * UnreadMessageCount
     **********************************************/
    private IMManager.UnreadMessageCountListener mUnreadMessageCountListener = new IMManager.UnreadMessageCountListener() {
        @Override
        public void onTotalUnreadCounts(int total) {

        }

        @Override
        public void onUserUnreadCounts(long userId, int unreadCount) {
            // Applies the count only for the user shown on the page. The total count callback is
            // ignored.
            if (mUser != null && mUser.basic.user_id == (userId)) {
                updateMessageIndicator(unreadCount);
            }
        }
    };

    private void updateMessageIndicator(int unreadCount) {
        // A count above 0 shows the number. Zero or less hides the badge but keeps its space.
        if (unreadCount > 0) {
            mTextViewMessageIndicator.setVisibility(View.VISIBLE);
            mTextViewMessageIndicator.setText(String.valueOf(unreadCount));
        } else {
            mTextViewMessageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because needLoad is still false at that point. Later resumes
        // reload the page while an account is logged in.
        if (needLoad && AccountManager.getInstance().isAccountLogin()) {
            refreshData();
        }
        needLoad = true;
        // Refreshes the unread badge on every resume, once page data with chatable 1 has loaded.
        if (mUser != null && mUser.relation.chatable == 1) {
            getUnreadMessageCounts(mUser.basic.user_id);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and removes the listener added in onCreate before calling the base
        // onDestroy.
        MediaPlayerManager.getMediaPlayerManager().releaseMediaPlayer(mediaPlayer);
        IMManager.getInstance().removeUnreadMessageCountListener(mUnreadMessageCountListener);
        super.onDestroy();
    }

    @Override
    public void updateSoundLength(int length, MediaPlayer mediaPlayer, String path) {
        // Sets the sound button's text to the path argument.
        mHeadSound.setText(path);
    }
}
