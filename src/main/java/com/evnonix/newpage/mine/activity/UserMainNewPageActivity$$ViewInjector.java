/*
 * Binds the views of UserMainNewPageActivity's layout to that activity's fields, and can clear
 * them again. inject looks up each view by resource id through the ButterKnife Finder on the given
 * source. It casts each view to the field's declared type and assigns it. reset sets the same
 * fields back to null. inject has to run after the layout has been set, because every lookup is a
 * required one; the activity calls ButterKnife.inject(this) directly after setContentView for this
 * reason.
 */
package com.evnonix.newpage.mine.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.mine.view.DriverCarModelView;
import com.evnonix.view.widget.BannerViewPager;
import com.evnonix.view.widget.PassengerLabView;
import com.evnonix.view.widget.SpecialScrollView;
import com.evnonix.view.widget.UserHeadView;

/**
 * Holds no state of its own: both methods are static and act only on the target passed to them.
 */
public class UserMainNewPageActivity$$ViewInjector {
    /**
     * Fills the target's view fields from source, which is the object the Finder searches (for the
     * activity, the activity itself). The last argument of each lookup names the field for the
     * error that ButterKnife raises when the id is not found. Such an error stops inject at that
     * field, so the fields after it stay unassigned. Each cast must match the widget class in the
     * layout, or a ClassCastException is thrown.
     */
    public static void inject(ButterKnife.Finder finder, final UserMainNewPageActivity target, Object source) {
        target.mLayoutPageContainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_page_container, "field 'mLayoutPageContainer'");
        target.mSpecialScrollView = (SpecialScrollView) finder.findRequiredView(source, R.id.ssv_main_page, "field 'mSpecialScrollView'");
        target.mTextViewPageBack = (TextView) finder.findRequiredView(source, R.id.tv_page_back, "field 'mTextViewPageBack'");
        target.mTextViewPageTitle = (TextView) finder.findRequiredView(source, R.id.tv_page_title, "field 'mTextViewPageTitle'");
        target.mImageViewPageMore = (ImageView) finder.findRequiredView(source, R.id.img_page_more, "field 'mImageViewPageMore'");
        target.mTextViewPageEdit = (TextView) finder.findRequiredView(source, R.id.tv_page_edit, "field 'mTextViewPageEdit'");
        target.mBannerViewPager = (BannerViewPager) finder.findRequiredView(source, R.id.user_main_banner, "field 'mBannerViewPager'");
        target.mPointContainer = (LinearLayout) finder.findRequiredView(source, R.id.user_main_point_container, "field 'mPointContainer'");
        target.layout_invite = (LinearLayout) finder.findRequiredView(source, R.id.layout_invite, "field 'layout_invite'");
        target.photo_invite = (ImageView) finder.findRequiredView(source, R.id.photo_invite, "field 'photo_invite'");
        target.photo_tags = (TextView) finder.findRequiredView(source, R.id.photo_tags, "field 'photo_tags'");
        target.mHeadView = (UserHeadView) finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
        target.mHeadName = (TextView) finder.findRequiredView(source, R.id.head_name, "field 'mHeadName'");
        target.mHeadSex = (ImageView) finder.findRequiredView(source, R.id.head_sex, "field 'mHeadSex'");
        target.mHeadV = (ImageView) finder.findRequiredView(source, R.id.head_v, "field 'mHeadV'");
        target.mHeadTag = (TextView) finder.findRequiredView(source, R.id.head_tag, "field 'mHeadTag'");
        // The head_sound view is stored as a Button. The activity later casts its left compound
        // drawable to AnimationDrawable, so the layout must give it one.
        target.mHeadSound = (Button) finder.findRequiredView(source, R.id.head_sound, "field 'mHeadSound'");
        target.mHeadAge = (TextView) finder.findRequiredView(source, R.id.head_age, "field 'mHeadAge'");
        target.mLayoutPageCar = (LinearLayout) finder.findRequiredView(source, R.id.ll_page_car, "field 'mLayoutPageCar'");
        target.mDCMVPage = (DriverCarModelView) finder.findRequiredView(source, R.id.dcmv_page, "field 'mDCMVPage'");
        target.mPLVPage = (PassengerLabView) finder.findRequiredView(source, R.id.plv_page, "field 'mPLVPage'");
        target.mPage_label_status = (TextView) finder.findRequiredView(source, R.id.page_label_status, "field 'mPage_label_status'");
        target.mPage_label_place = (TextView) finder.findRequiredView(source, R.id.page_label_place, "field 'mPage_label_place'");
        target.mPage_label_school = (TextView) finder.findRequiredView(source, R.id.page_label_school, "field 'mPage_label_school'");
        target.mPage_label_home = (TextView) finder.findRequiredView(source, R.id.page_label_home, "field 'mPage_label_home'");
        target.mPage_label_hobby_none = (TextView) finder.findRequiredView(source, R.id.page_label_hobby_none, "field 'mPage_label_hobby_none'");
        target.mTextViewPageHpl = (TextView) finder.findRequiredView(source, R.id.tv_page_hpl, "field 'mTextViewPageHpl'");
        target.mTextViewPageMatch = (TextView) finder.findRequiredView(source, R.id.tv_page_match, "field 'mTextViewPageMatch'");
        target.mLayoutComment = (LinearLayout) finder.findRequiredView(source, R.id.ll_page_comment, "field 'mLayoutComment'");
        target.mTextViewPageComment = (TextView) finder.findRequiredView(source, R.id.tv_page_comment, "field 'mTextViewPageComment'");
        target.mTextViewPageContent = (TextView) finder.findRequiredView(source, R.id.tv_page_content, "field 'mTextViewPageContent'");
        target.mTextViewPageDate = (TextView) finder.findRequiredView(source, R.id.tv_page_date, "field 'mTextViewPageDate'");
        target.mTextViewPageAllComment = (TextView) finder.findRequiredView(source, R.id.tv_page_all_comment, "field 'mTextViewPageAllComment'");
        target.mLayout_comment = (LinearLayout) finder.findRequiredView(source, R.id.layout_comment, "field 'mLayout_comment'");
        target.mRelationGreet = (Button) finder.findRequiredView(source, R.id.relation_greet, "field 'mRelationGreet'");
        // relation_im is cast to Button even though the field name says image view. The activity
        // only enables it, shows or hides it, and sets a click listener on it.
        target.mImageViewIM = (Button) finder.findRequiredView(source, R.id.relation_im, "field 'mImageViewIM'");
        target.mButtonAction = (Button) finder.findRequiredView(source, R.id.relation_action, "field 'mButtonAction'");
        target.mLayoutRelation = (LinearLayout) finder.findRequiredView(source, R.id.ll_relation, "field 'mLayoutRelation'");
        target.mTextViewMessageIndicator = (TextView) finder.findRequiredView(source, R.id.tv_msg_indicator, "field 'mTextViewMessageIndicator'");
        // No cast is needed here because mView_bottom is declared as a plain View.
        target.mView_bottom = finder.findRequiredView(source, R.id.view_bottom, "field 'mView_bottom'");
    }

    /**
     * Sets to null each field that inject assigns, in the same order. After this call the activity
     * holds no references to the layout's views. It performs no lookups, so it needs no Finder or
     * source.
     */
    public static void reset(UserMainNewPageActivity target) {
        target.mLayoutPageContainer = null;
        target.mSpecialScrollView = null;
        target.mTextViewPageBack = null;
        target.mTextViewPageTitle = null;
        target.mImageViewPageMore = null;
        target.mTextViewPageEdit = null;
        target.mBannerViewPager = null;
        target.mPointContainer = null;
        target.layout_invite = null;
        target.photo_invite = null;
        target.photo_tags = null;
        target.mHeadView = null;
        target.mHeadName = null;
        target.mHeadSex = null;
        target.mHeadV = null;
        target.mHeadTag = null;
        target.mHeadSound = null;
        target.mHeadAge = null;
        target.mLayoutPageCar = null;
        target.mDCMVPage = null;
        target.mPLVPage = null;
        target.mPage_label_status = null;
        target.mPage_label_place = null;
        target.mPage_label_school = null;
        target.mPage_label_home = null;
        target.mPage_label_hobby_none = null;
        target.mTextViewPageHpl = null;
        target.mTextViewPageMatch = null;
        target.mLayoutComment = null;
        target.mTextViewPageComment = null;
        target.mTextViewPageContent = null;
        target.mTextViewPageDate = null;
        target.mTextViewPageAllComment = null;
        target.mLayout_comment = null;
        target.mRelationGreet = null;
        target.mImageViewIM = null;
        target.mButtonAction = null;
        target.mLayoutRelation = null;
        target.mTextViewMessageIndicator = null;
        target.mView_bottom = null;
    }
}
