/*
 * Shows one community feed entry inside a LinearLayout inflated from view_sns_feed_content: author
 * avatar, name, up to three badge icons, job line, time, text and up to nine pictures. Every
 * constructor inflates the layout, binds the views through ButterKnife and wires click handlers
 * that turn taps into events posted on the app-wide bus. Avatar taps post the author as a
 * ViewUserMainPageEvent, text taps post a CommentFeedEvent for the news id, and picture taps post
 * a BrowseImageEvent with the tapped index. update stores the item those handlers read, so it must
 * run before any tap, then fills the text and rebuilds icon and picture visibility.
 */
package com.evnonix.newpage.community.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.community.event.CommentFeedEvent;
import com.evnonix.newpage.community.event.ViewUserMainPageEvent;
import com.evnonix.newpage.community.model.FeedContentItem;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.TextStyler;
import com.evnonix.view.widget.RoundUserHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suited to reuse across items, because updateIcons and updateImages hide every slot before
 * showing the new content.
 */
public class FeedContentView extends LinearLayout {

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
     * The nine picture slots in layout order; a slot's list position is not the picture index,
     * which is kept in each view's tag.
     */
    private ArrayList<ImageView> mImageViews;
    /**
     * The three badge icon slots, filled from the front by updateIcons.
     */
    private ArrayList<ImageView> mIconViews;

    /**
     * Item last passed to update; every click handler reads it at tap time, so it must be set
     * before a tap arrives.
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

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FeedContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The slot lists are built only after ButterKnife.inject, because the fields are still null
     * before binding and the lists would otherwise hold nulls.
     */
    private void initView(Context context) {
        mImageViews = new ArrayList<ImageView>();
        mIconViews = new ArrayList<>();
        // Attaching the inflated layout to this view makes this view the source that
        // ButterKnife.inject(this) searches.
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

        // All nine slots share one handler; the tapped view's tag, set in updateImages, tells
        // which picture was hit.
        for (ImageView imageView : mImageViews) {
            imageView.setOnClickListener((View v) -> {
                onClickImage((ImageView) v);
            });
        }

        // The user is read when the tap happens, not when the handler is wired, so after a rebind
        // the event carries the current item's user.
        mRoundUserHeadView.setOnClickListener(v -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = mCurrentContentItem.getUser();
            AppProxy.getInstance().getBus().post(event);
        });

        TextStyler.getInstance().applyStyle(getContext(), mTextViewFeedContent);
        mTextViewFeedContent.setOnClickListener(v -> {
            CommentFeedEvent event = new CommentFeedEvent();
            // The id comes from getNewsDetail while pictures and text come from getNews, so both
            // must be non-null on the current item.
            event.newsID = mCurrentContentItem.getNewsDetail().news.id;
            event.isComment = false;
            AppProxy.getInstance().getBus().post(event);
        });
    }

    /**
     * The tag is the picture's position in the news images list, which can differ from the slot:
     * with four pictures, the fourth slot in mImageViews (list position 3) carries tag 2.
     */
    private void onClickImage(ImageView imageView) {
        BrowseImageEvent event = new BrowseImageEvent();
        event.targetIndex = (Integer) imageView.getTag();
        event.images = mCurrentContentItem.getNews().images;
        AppProxy.getInstance().getBus().post(event);
    }

    /**
     * Hides all three slots, then shows one per resource id from the front; for example, two ids
     * show slots 0 and 1 and leave slot 2 hidden. A null list leaves all hidden. Callers must pass
     * at most three ids, since only three slots exist.
     */
    private void updateIcons(List<Integer> iconResIDList) {
        for (ImageView view : mIconViews) {
            view.setVisibility(GONE);
        }
        if (iconResIDList != null) {
            for (int i = 0; i < iconResIDList.size(); i++) {
                mIconViews.get(i).setVisibility(VISIBLE);
                mIconViews.get(i).setImageResource(iconResIDList.get(i));
            }
        }

    }


    /**
     * Hides every slot first so pictures from a previously shown item do not linger. A null or
     * empty list hides the whole container; a single picture gets a size chosen by its
     * orientation; two or more go into fixed slots as 300 by 300 thumbnails.
     */
    private void updateImages(List<CommunityService.TTYCImage> images) {
        for (ImageView view : mImageViews) {
            view.setVisibility(GONE);
        }
        if (images != null && images.size() != 0) {//显示的图片
            mLayoutImageContainer.setVisibility(VISIBLE);
            if (images.size() == 1) { //只有1张图片的时候显示
                CommunityService.TTYCImage image = images.get(0);
                ImageView imageView = mImageViews.get(0);
                // Portrait (h > w, e.g. w=400, h=600) gets the small dimension as width and the
                // big one as height; landscape swaps them; square falls through to the normal
                // square size.
                if (image.h > image.w) {
                    imageView.setVisibility(VISIBLE);
                    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.single_max_small);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.single_max_big);
                    imageView.setLayoutParams(layoutParams);
                    // The load is resized to the picture's own reported width and height, so those
                    // fields must hold usable pixel sizes.
                    Picasso.with(getContext()).load(image.src).resize(image.w, image.h).centerCrop().into(imageView);
                    imageView.requestLayout();
                } else if (image.h < image.w) {
                    imageView.setVisibility(VISIBLE);
                    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.single_max_big);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.single_max_small);
                    imageView.setLayoutParams(layoutParams);
                    Picasso.with(getContext()).load(image.src).resize(image.w, image.h).centerCrop().into(imageView);
                    imageView.requestLayout();
                } else {
                    imageView.setVisibility(VISIBLE);
                    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                    imageView.setLayoutParams(layoutParams);
                    Picasso.with(getContext()).load(image.src).resize(image.w, image.h).centerCrop().into(imageView);
                    imageView.requestLayout();
                }
                // Tag 0 matches the single picture's index for onClickImage.
                imageView.setTag(0);
                imageView.requestLayout();
            } else {
                // Copied so the four-picture case can switch to a different slot list without
                // touching mImageViews.
                ArrayList<ImageView> imageViews = new ArrayList<ImageView>(mImageViews);
                // with four images the third slot is skipped
                if (images.size() == 4) {
                    // Picture i goes to imageViews.get(i), so four pictures land in slots 0, 1, 3
                    // and 4, and slot 2 stays hidden.
                    imageViews = new ArrayList<>();
                    imageViews.add(mImageViews.get(0));
                    imageViews.add(mImageViews.get(1));
                    imageViews.add(mImageViews.get(3));
                    imageViews.add(mImageViews.get(4));
                }

                // Each picture needs a slot, so callers must pass at most nine pictures.
                for (int i = 0; i < images.size(); i++) {
                    CommunityService.TTYCImage image = images.get(i);
                    ImageView imageView = imageViews.get(i);

                    // Grid pictures load a 300 by 300 thumbnail URL instead of the full source.
                    Picasso.with(getContext()).load(ImageUrlUtils.getThumbnailUrl(image.src, 300, 300)).into(imageView);
                    imageView.setTag(i);
                    imageView.setVisibility(VISIBLE);
                    // Slot 0 may have been resized by the single-picture branch for an earlier
                    // item, so its size is set back to the normal square every time the grid uses
                    // it; the other slots are never resized.
                    if (i == 0) {
                        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                        imageView.setLayoutParams(layoutParams);
                    }
                    imageView.requestLayout();

                }
            }
        } else {
            mLayoutImageContainer.setVisibility(GONE);//没图
        }
    }


    /**
     * INVISIBLE rather than GONE keeps the line's space in the layout. Nothing in this class shows
     * the line again, so a reused view stays without it.
     */
    public void hideBottomLine() {
        mViewBottomLine.setVisibility(INVISIBLE);
    }

    /**
     * Stores the item before filling the views so the click handlers read the item now shown.
     * getNews() is read twice and must be non-null. Icons and pictures are rebuilt last, each
     * hiding the previous item's content before showing the new.
     */
    public void update(FeedContentItem newsFeedItem) {
        this.mCurrentContentItem = newsFeedItem;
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
