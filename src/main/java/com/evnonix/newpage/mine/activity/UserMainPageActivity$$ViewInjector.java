/*
 * Binds the views of the user main page layout to the matching fields of a UserMainPageActivity
 * and later clears them. inject looks up each of the 26 ids in the given source through the finder
 * and casts each result to its field's declared type. reset sets the same 26 fields back to null.
 * The lookups do not depend on each other, so their order carries no meaning, but every field set
 * in inject has a matching line in reset.
 */
package com.evnonix.newpage.mine.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.mine.view.DoubleCirclePhotoView;
import com.evnonix.newpage.mine.view.DriverCarModelView;
import com.evnonix.view.widget.PassengerLabView;
import com.evnonix.view.widget.SpecialScrollView;

/**
 * Holds no state of its own. Both members are static and write straight into package-visible
 * fields of the target activity, so the activity's field names and types must match the ones used
 * here.
 */
public class UserMainPageActivity$$ViewInjector {
    /**
     * source is the object searched for views, typically the activity itself. findRequiredView
     * fails with the quoted field description when an id is absent from the inflated layout. A
     * view whose class differs from the field's type fails at the cast, so the layout and the
     * field declarations must change together.
     */
    public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.mine.activity.UserMainPageActivity target, Object source) {
        target.mLayoutPageContainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_page_container, "field 'mLayoutPageContainer'");
        target.mSpecialScrollView = (SpecialScrollView) finder.findRequiredView(source, R.id.ssv_main_page, "field 'mSpecialScrollView'");
        target.mImageViewPageBg = (ImageView) finder.findRequiredView(source, R.id.iv_page_bg, "field 'mImageViewPageBg'");
        target.mLayoutHead = (LinearLayout) finder.findRequiredView(source, R.id.ll_head, "field 'mLayoutHead'");
        target.mTextViewPageBack = (TextView) finder.findRequiredView(source, R.id.tv_page_back, "field 'mTextViewPageBack'");
        target.mTextViewPageTitle = (TextView) finder.findRequiredView(source, R.id.tv_page_title, "field 'mTextViewPageTitle'");
        target.mImageViewPageMore = (ImageView) finder.findRequiredView(source, R.id.img_page_more, "field 'mImageViewPageMore'");
        // The photo, car model and label widgets are custom view classes. The ids in the layout
        // must be declared with those exact classes or this cast fails.
        target.mDCPVPagePhoto = (DoubleCirclePhotoView) finder.findRequiredView(source, R.id.dcpv_page_photo, "field 'mDCPVPagePhoto'");
        target.mTextViewPageName = (TextView) finder.findRequiredView(source, R.id.tv_page_name, "field 'mTextViewPageName'");
        target.mTextViewPageMemo = (TextView) finder.findRequiredView(source, R.id.tv_page_memo, "field 'mTextViewPageMemo'");
        target.mTextViewPageHpl = (TextView) finder.findRequiredView(source, R.id.tv_page_hpl, "field 'mTextViewPageHpl'");
        target.mTextViewPageMatch = (TextView) finder.findRequiredView(source, R.id.tv_page_match, "field 'mTextViewPageMatch'");
        target.mLayoutPageCar = (LinearLayout) finder.findRequiredView(source, R.id.ll_page_car, "field 'mLayoutPageCar'");
        target.mDCMVPage = (DriverCarModelView) finder.findRequiredView(source, R.id.dcmv_page, "field 'mDCMVPage'");
        target.mLayoutPageLabel = (LinearLayout) finder.findRequiredView(source, R.id.ll_page_label, "field 'mLayoutPageLabel'");
        target.mPLVPage = (PassengerLabView) finder.findRequiredView(source, R.id.plv_page, "field 'mPLVPage'");
        target.mLayoutComment = (LinearLayout) finder.findRequiredView(source, R.id.ll_page_comment, "field 'mLayoutComment'");
        target.mTextViewPageComment = (TextView) finder.findRequiredView(source, R.id.tv_page_comment, "field 'mTextViewPageComment'");
        target.mTextViewPageContent = (TextView) finder.findRequiredView(source, R.id.tv_page_content, "field 'mTextViewPageContent'");
        target.mTextViewPageDate = (TextView) finder.findRequiredView(source, R.id.tv_page_date, "field 'mTextViewPageDate'");
        target.mTextViewPageAllComment = (TextView) finder.findRequiredView(source, R.id.tv_page_all_comment, "field 'mTextViewPageAllComment'");
        target.mImageViewPhone = (ImageView) finder.findRequiredView(source, R.id.iv_phone, "field 'mImageViewPhone'");
        target.mImageViewIM = (ImageView) finder.findRequiredView(source, R.id.iv_im, "field 'mImageViewIM'");
        target.mButtonAction = (Button) finder.findRequiredView(source, R.id.btn_action, "field 'mButtonAction'");
        target.mLayoutRelation = (LinearLayout) finder.findRequiredView(source, R.id.ll_relation, "field 'mLayoutRelation'");
        // This is the last lookup. Adding a new injected field to the activity means adding a line
        // here and a matching null assignment in reset.
        target.mTextViewMessageIndicator = (TextView) finder.findRequiredView(source, R.id.tv_msg_indicator, "field 'mTextViewMessageIndicator'");
    }

    /**
     * Drops every reference set by inject so the target no longer holds on to its views. Any field
     * not listed here keeps its view after reset.
     */
    public static void reset(com.evnonix.newpage.mine.activity.UserMainPageActivity target) {
        target.mLayoutPageContainer = null;
        target.mSpecialScrollView = null;
        target.mImageViewPageBg = null;
        target.mLayoutHead = null;
        target.mTextViewPageBack = null;
        target.mTextViewPageTitle = null;
        target.mImageViewPageMore = null;
        target.mDCPVPagePhoto = null;
        target.mTextViewPageName = null;
        target.mTextViewPageMemo = null;
        target.mTextViewPageHpl = null;
        target.mTextViewPageMatch = null;
        target.mLayoutPageCar = null;
        target.mDCMVPage = null;
        target.mLayoutPageLabel = null;
        target.mPLVPage = null;
        target.mLayoutComment = null;
        target.mTextViewPageComment = null;
        target.mTextViewPageContent = null;
        target.mTextViewPageDate = null;
        target.mTextViewPageAllComment = null;
        target.mImageViewPhone = null;
        target.mImageViewIM = null;
        target.mButtonAction = null;
        target.mLayoutRelation = null;
        target.mTextViewMessageIndicator = null;
    }
}
