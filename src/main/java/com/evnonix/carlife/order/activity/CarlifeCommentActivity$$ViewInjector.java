/*
 * Binds the comment screen's counter text, input box, submit button and two star views to their
 * layout ids, and resets those five fields to null.
 */
package com.evnonix.carlife.order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.carlife.order.view.CommentStarView;

public class CarlifeCommentActivity$$ViewInjector {
  /**
   * Each view is required and cast to its field's type. A layout missing one of these ids fails
   * here instead of leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.activity.CarlifeCommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_comment_num, "field 'mTextViewCommentNum'");
    target.mTextViewCommentNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_comment_content, "field 'mEditTextCommentContent'");
    target.mEditTextCommentContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mButtonSubmit'");
    target.mButtonSubmit = (Button) view;
    view = finder.findRequiredView(source, R.id.cv_service, "field 'mStarViewService'");
    target.mStarViewService = (CommentStarView) view;
    view = finder.findRequiredView(source, R.id.cv_effect, "field 'mStarViewEffect'");
    target.mStarViewEffect = (CommentStarView) view;
  }

  /**
   * Clears the same five fields that inject assigns.
   */
  public static void reset(com.evnonix.carlife.order.activity.CarlifeCommentActivity target) {
    target.mTextViewCommentNum = null;
    target.mEditTextCommentContent = null;
    target.mButtonSubmit = null;
    target.mStarViewService = null;
    target.mStarViewEffect = null;
  }
}
