/*
 * Displays a comment that already exists for an order: two star rows, the comment text and the
 * formatted time of the step. initViews inflates the layout, injects the fields and disables both
 * star rows so taps cannot change the shown scores; update then fills them from orderAdp.comment
 * and step.time.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;

public class CommentedView extends BaseStatusView {
	
	@InjectView(R.id.cv_service) CommentStarView mStarViewService;
	@InjectView(R.id.cv_effect) CommentStarView mStarViewEffect;
	@InjectView(R.id.tv_comment_content) TextView mTextViewCommentContent;
	@InjectView(R.id.tv_comment_time) TextView mTextViewCommentTime;

	public CommentedView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_commented, this);
		ButterKnife.inject(this);
		
		mStarViewService.setEnabled(false);
		mStarViewEffect.setEnabled(false);
	}

	@Override
	protected void update(CarlifeStep step, CarlifeOrder orderAdp) {
		// A score below a row's minimum is ignored by setScore and leaves the previous stars
		// shown.
		mStarViewService.setScore(orderAdp.comment.advisor_score);
		mStarViewEffect.setScore(orderAdp.comment.service_score);
		mTextViewCommentContent.setText(orderAdp.comment.content);
    	mTextViewCommentTime.setText(getFormatedTime(step.time));
	}
}
