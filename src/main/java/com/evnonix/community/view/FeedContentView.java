/*
 * Shows one community feed entry and turns taps on it into events posted on the app event bus. The
 * entry has an author head, name, job and time, up to three small icons, the post text and up to
 * nine images. Each constructor runs initView, which inflates and binds the layout, builds ordered
 * lists of the image and icon slots, and attaches click listeners. update stores the current
 * FeedContentItem, fills the text views, then hands icons to updateIcons and images to
 * updateImages. The click handlers read that stored item, so they rely on update having run first.
 */
package com.evnonix.community.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.community.event.BrowseImageEvent;
import com.evnonix.community.event.CommentFeedEvent;
import com.evnonix.community.event.ViewUserMainPageEvent;
import com.evnonix.community.item.FeedContentItem;
import com.evnonix.keys.AppContainer;
import com.evnonix.order.tool.CopyHelper;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;
import java.util.List;

public class FeedContentView extends LinearLayout {

    /**
     * Image slots in grid order, index 0 to 8. updateImages addresses slots by these positions, so
     * the add order in initView matters.
     */
    private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();

    /**
     * The three icon slots, filled from the start by updateIcons.
     */
    private ArrayList<ImageView> mIconViews = new ArrayList<ImageView>();

    //顶部
    @InjectView(R.id.head_sns_feed_content_author)
    RoundUserHeadView mRoundUserHeadView;
    @InjectView(R.id.tv_sns_feed_content_author_name)
    TextView mTextViewUserName;
    @InjectView(R.id.iv_sns_feed_content_icon1)
    ImageView mImageViewIcon1;
    @InjectView(R.id.iv_sns_feed_content_icon2)
    ImageView mImageViewIcon2;
    @InjectView(R.id.iv_sns_feed_content_icon3)
    ImageView mImageViewIcon3;
    @InjectView(R.id.tv_sns_feed_auth_job)
    TextView mTextViewJob;
    @InjectView(R.id.tv_sns_feed_time)
    TextView mTextViewTime;

    //中间部分
    @InjectView(R.id.tv_sns_feed_content)
    TextView mTextViewFeedContent;

    @InjectView(R.id.iv_sns_feed_content_image1)
    ImageView mImageViewFeedContentImage1;
    @InjectView(R.id.iv_sns_feed_content_image2)
    ImageView mImageViewFeedContentImage2;
    @InjectView(R.id.iv_sns_feed_content_image3)
    ImageView mImageViewFeedContentImage3;
    @InjectView(R.id.iv_sns_feed_content_image4)
    ImageView mImageViewFeedContentImage4;
    @InjectView(R.id.iv_sns_feed_content_image5)
    ImageView mImageViewFeedContentImage5;
    @InjectView(R.id.iv_sns_feed_content_image6)
    ImageView mImageViewFeedContentImage6;
    @InjectView(R.id.iv_sns_feed_content_image7)
    ImageView mImageViewFeedContentImage7;
    @InjectView(R.id.iv_sns_feed_content_image8)
    ImageView mImageViewFeedContentImage8;
    @InjectView(R.id.iv_sns_feed_content_image9)
    ImageView mImageViewFeedContentImage9;

    @InjectView(R.id.ll_sns_feed_content_image_container)
    LinearLayout mLayoutImageContainer;

    @InjectView(R.id.v_sns_feed_content_bottom_line)
    View mViewBottomLine;

    /**
     * Set by update and read by every click listener. It stays null until the first update call.
     */
    private FeedContentItem mCurrentContentItem;

    public FeedContentView(Context context) {
        super(context);
        initView(context);
    }

    public FeedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(11)
    public FeedContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors. Inflation must come before ButterKnife.inject, which looks
     * up views inside this layout, and both must come before the lists are built, or the lists
     * would hold nulls.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_sns_feed_content, this, true);
        ButterKnife.inject(this);
        mImageViews.add(mImageViewFeedContentImage1);
        mImageViews.add(mImageViewFeedContentImage2);
        mImageViews.add(mImageViewFeedContentImage3);
        mImageViews.add(mImageViewFeedContentImage4);
        mImageViews.add(mImageViewFeedContentImage5);
        mImageViews.add(mImageViewFeedContentImage6);
        mImageViews.add(mImageViewFeedContentImage7);
        mImageViews.add(mImageViewFeedContentImage8);
        mImageViews.add(mImageViewFeedContentImage9);

        mIconViews.add(mImageViewIcon1);
        mIconViews.add(mImageViewIcon2);
        mIconViews.add(mImageViewIcon3);

        // Each image slot forwards its taps to onClickImage, which reads the Integer tag that
        // updateImages sets on every slot it shows.
        for (final ImageView iv : mImageViews) {
            iv.setOnClickListener(view -> onClickImage((ImageView) view));
        }

        // Tapping the author head posts a ViewUserMainPageEvent carrying the user of the item last
        // passed to update.
        mRoundUserHeadView.setOnClickListener(view -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mCurrentContentItem.getUser();
            AppContainer.getInstance().getEventBus().post(event);
        });

        CopyHelper.with().copy(getContext(), mTextViewFeedContent);

        // Tapping the post text posts a CommentFeedEvent for this news id with isComment false.
        mTextViewFeedContent.setOnClickListener(view -> {
            CommentFeedEvent event = new CommentFeedEvent();
            event.newsID = mCurrentContentItem.getNewsDetail().news.id;
            event.isComment = false;
            AppContainer.getInstance().getEventBus().post(event);
        });
    }

    /**
     * The tag is the image's index in the news image list, not the slot position. For example,
     * with four images, slot 3 shows image 2 and carries tag 2.
     */
    private void onClickImage(ImageView imageView) {
        BrowseImageEvent event = new BrowseImageEvent();
        event.targetIndex = (Integer)imageView.getTag();
        event.images = mCurrentContentItem.getNews().images;
        AppContainer.getInstance().getEventBus().post(event);
    }

    /**
     * Each entry of users is a drawable resource id. All icons are hidden first, then icon i is
     * shown with entry i. Null or an empty list leaves all three hidden, and two entries show the
     * first two.
     */
    private void updateIcons(List<Integer> users) {
        for (ImageView v : mIconViews) {
            v.setVisibility(View.GONE);
        }

        if (users != null) {
            for (int i = 0; i < users.size(); ++i) {
                mIconViews.get(i).setVisibility(View.VISIBLE);
                mIconViews.get(i).setImageResource(users.get(i));
            }
        }
    }

    /**
     * Every slot is hidden first, so pictures from the previous update do not stay visible. Null
     * or empty input hides the whole container instead.
     */
    private void updateImages(List<CommunityService.TTYCImage> images) {
        for (ImageView v : mImageViews) {
            v.setVisibility(View.GONE);
        }
        if (images != null && images.size() != 0) {
            mLayoutImageContainer.setVisibility(View.VISIBLE);
            // A lone image goes in slot 0, in a box chosen by its shape. Taller than wide gets
            // single_max_small by single_max_big, wider than tall gets the reverse, and a square
            // image gets single_normal_width_height on both sides. Picasso resizes to the image's
            // own w and h, then centre-crops.
            if (images.size() == 1) {
                CommunityService.TTYCImage image = images.get(0);
                ImageView iv = mImageViews.get(0);
                if (image.h > image.w) {
                    iv.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LayoutParams) iv.getLayoutParams();
                    lp.width = getResources().getDimensionPixelOffset(R.dimen.single_max_small);
                    lp.height = getResources().getDimensionPixelOffset(R.dimen.single_max_big);
                    iv.setLayoutParams(lp);
                    Picasso.with(getContext()).load(image.src).resize(image.w, image.h).centerCrop().into(iv);
                    iv.requestLayout();
                } else if (image.h < image.w) {
                    iv.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LayoutParams) iv.getLayoutParams();
                    lp.width = getResources().getDimensionPixelOffset(R.dimen.single_max_big);
                    lp.height = getResources().getDimensionPixelOffset(R.dimen.single_max_small);
                    iv.setLayoutParams(lp);
                    Picasso.with(getContext()).load(image.src).resize(image.w, image.h).centerCrop().into(iv);
                    iv.requestLayout();
                } else {
                    iv.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LayoutParams) iv.getLayoutParams();
                    lp.width = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                    lp.height = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                    iv.setLayoutParams(lp);
                    Picasso.with(getContext()).load(image.src).resize(image.w, image.h).centerCrop().into(iv);
                    iv.requestLayout();
                }
                // Tag 0 lets onClickImage open this lone image at index 0.
                iv.setTag(0);
                iv.requestLayout();

            } else {
                // By default the images fill the slots in order, so three images use slots 0 to 2.
                ArrayList<ImageView> formatImageViews = new ArrayList<ImageView>(mImageViews);
                // Four images skip slot 2 and use slots 0, 1, 3 and 4, so image 2 lands in slot 3.
                if (images.size() == 4) {
                    formatImageViews = new ArrayList<ImageView>();
                    formatImageViews.add(mImageViews.get(0));
                    formatImageViews.add(mImageViews.get(1));
                    formatImageViews.add(mImageViews.get(3));
                    formatImageViews.add(mImageViews.get(4));
                }

                for (int i = 0; i < images.size(); ++i) {
                    CommunityService.TTYCImage image = images.get(i);
                    ImageView iv = formatImageViews.get(i);
                    // Thumbnails load from the URL that ImageUrlUtils.getSizedUrl builds for a 300
                    // by 300 size, not from the raw source.
                    Picasso.with(getContext())
                            .load(ImageUrlUtils.getSizedUrl(image.src, 300, 300))
                            .into(iv);
                    iv.setTag(i);
                    iv.setVisibility(View.VISIBLE);
                    // Slot 0 is the only slot whose size the single-image branch changes, so it is
                    // reset to the square size whenever several images are shown.
                    if(i == 0){
                        LinearLayout.LayoutParams lp = (LayoutParams) iv.getLayoutParams();
                        lp.width = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                        lp.height = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                        iv.setLayoutParams(lp);
                    }
                    iv.requestLayout();
                }

            }
        } else {
            mLayoutImageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the line keeps its space in the layout.
     */
    public void hideBottomLine() {
        mViewBottomLine.setVisibility(View.INVISIBLE);
    }

    /**
     * The item is stored before anything else because the click listeners set up in initView read
     * it later.
     */
    public void update(FeedContentItem feedItem) {
        mCurrentContentItem = feedItem;

        mRoundUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
        mRoundUserHeadView.updateWithPerson(mCurrentContentItem.getUser());
        mTextViewUserName.setText(mCurrentContentItem.getAuthorName());
        mTextViewJob.setText(mCurrentContentItem.getJobInfo());
        mTextViewTime.setText(mCurrentContentItem.getTime());
        mTextViewFeedContent.setText(mCurrentContentItem.getNews().content);

        updateIcons(mCurrentContentItem.getUserIcons());
        updateImages(mCurrentContentItem.getNews().images);
    }


}
