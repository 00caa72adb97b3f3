/*
 * Fills the seven view fields of SnsPersonInfoView by looking up views by id in source, and reset
 * clears the same seven fields again. inject must run after the layout holding those ids is
 * present in source.
 */
package com.evnonix.community.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.RoundUserHeadView;

public class SnsPersonInfoView$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final com.evnonix.community.view.SnsPersonInfoView target, Object source)
	{
		// Each lookup goes through findRequiredView, which fails when the id is absent. The quoted
		// text names the field for that error, so a layout missing any of these ids stops
		// injection at that field.
		target.mUserHead = (RoundUserHeadView) finder.findRequiredView(source, R.id.head_sns_person_info_head, "field 'mUserHead'");
		target.mTextViewUserName = (TextView) finder.findRequiredView(source, R.id.tv_sns_person_info_name, "field 'mTextViewUserName'");
		target.mImageViewIcon1 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_person_info_icon1, "field 'mImageViewIcon1'");
		target.mImageViewIcon2 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_person_info_icon2, "field 'mImageViewIcon2'");
		target.mTextViewCar = (TextView) finder.findRequiredView(source, R.id.tv_sns_person_info_car, "field 'mTextViewCar'");
		target.mTextViewUserJob = (TextView) finder.findRequiredView(source, R.id.tv_sns_person_info_job, "field 'mTextViewUserJob'");
		target.mTextViewNoFeedTip = (TextView) finder.findRequiredView(source, R.id.tv_sns_person_info_no_feed, "field 'mTextViewNoFeedTip'");
	}

	public static void reset(com.evnonix.community.view.SnsPersonInfoView target)
	{
		target.mUserHead = null;
		target.mTextViewUserName = null;
		target.mImageViewIcon1 = null;
		target.mImageViewIcon2 = null;
		target.mTextViewCar = null;
		target.mTextViewUserJob = null;
		target.mTextViewNoFeedTip = null;
	}
}
