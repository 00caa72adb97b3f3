/*
 * Binds the comment screen's views to the fields of a CommentActivity and clears them again.
 * inject looks up each of ten view ids in the given source, casts the result to the field's widget
 * type and stores it on the target; reset sets the same ten fields back to null. CommentActivity
 * calls ButterKnife.inject(this) after setContentView, which routes here, so the layout must
 * already be set or the lookups fail.
 */
package com.evnonix.newpage.comment.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class CommentActivity$$ViewInjector {
  /**
   * The description string passed with each id, such as "field 'mButtonSubmit'", is what Butter
   * Knife puts in its error when a required view is not found in source. The cast after each
   * lookup relies on the layout declaring that id with a matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.comment.activity.CommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_comment_perfect, "field 'mLayoutCommentPerfect'");
    target.mLayoutCommentPerfect = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_comment_good, "field 'mLayoutCommentGood'");
    target.mLayoutCommentGood = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_comment_bad, "field 'mLayoutCommentBad'");
    target.mLayoutCommentBad = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_comment_to, "field 'mTextViewCommentTo'");
    target.mTextViewCommentTo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_comment_num, "field 'mTextViewCommentNum'");
    target.mTextViewCommentNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_comment_content, "field 'mEditTextCommentContent'");
    target.mEditTextCommentContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.img_comment_perfect, "field 'mImageViewCommentPerfect'");
    target.mImageViewCommentPerfect = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_comment_good, "field 'mImageViewCommentGood'");
    target.mImageViewCommentGood = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_comment_bad, "field 'mImageViewCommentBad'");
    target.mImageViewCommentBad = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mButtonSubmit'");
    target.mButtonSubmit = (Button) view;
  }

  /**
   * Nulls exactly the fields that inject fills, so after this call any use of those views on the
   * activity gives a NullPointerException until inject runs again.
   */
  public static void reset(com.evnonix.newpage.comment.activity.CommentActivity target) {
    target.mLayoutCommentPerfect = null;
    target.mLayoutCommentGood = null;
    target.mLayoutCommentBad = null;
    target.mTextViewCommentTo = null;
    target.mTextViewCommentNum = null;
    target.mEditTextCommentContent = null;
    target.mImageViewCommentPerfect = null;
    target.mImageViewCommentGood = null;
    target.mImageViewCommentBad = null;
    target.mButtonSubmit = null;
  }
}
