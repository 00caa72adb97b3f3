/*
 * Shows a step that invites the user to comment on an order. update puts the step description in
 * the title and underlines the comment-now text, and a tap on that text opens the comment screen
 * for the current order.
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
import com.evnonix.carlife.order.activity.CarlifeCommentActivity;

public class CommentingView extends BaseStatusView {
	
	private static final int REQUEST_COMMENT = 100;

	@InjectView(R.id.tv_title) TextView mTextViewTitle;
	@InjectView(R.id.tv_comment_now) TextView mTextViewCommentNow;

	public CommentingView(Context context) {
		super(context);
	}
	
	private void jumpToComment() {
        // mOrder is read when the tap happens, so the screen opens for whichever order the view
        // holds at that moment.
        CarlifeCommentActivity.launch(getContext(), mOrder.id);
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_commenting, this);
		ButterKnife.inject(this);
		
		mTextViewCommentNow.setOnClickListener(view -> jumpToComment());
	}

	@Override
	protected void update(CarlifeStep step, CarlifeOrder orderAdp) {
		mTextViewTitle.setText(step.desc);
		
		setTextWithUnderLine(mTextViewCommentNow);
	}
}
