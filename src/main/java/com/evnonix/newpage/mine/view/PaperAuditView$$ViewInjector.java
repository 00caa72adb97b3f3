/*
 * Binds and clears the six child views used by PaperAuditView, looking each one up by id in the
 * given source and casting it to the field's type.
 */
package com.evnonix.newpage.mine.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.vo.TTRoundRectMaskImageView;

public class PaperAuditView$$ViewInjector {
    /**
     * findRequiredView fails, with the field name in its message, when an id is absent, so the
     * inflated layout must contain all six ids with matching view types.
     */
    public static void inject(ButterKnife.Finder finder, final PaperAuditView target, Object source) {
        target.mImageViewPaper = (TTRoundRectMaskImageView) finder.findRequiredView(source, R.id.iv_paper, "field 'mImageViewPaper'");
        target.mTextViewName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'mTextViewName'");
        target.mImageViewState = (ImageView) finder.findRequiredView(source, R.id.iv_state, "field 'mImageViewState'");
        target.mTextViewState = (TextView) finder.findRequiredView(source, R.id.tv_state, "field 'mTextViewState'");
        target.mTextViewTake = (TextView) finder.findRequiredView(source, R.id.tv_take, "field 'mTextViewTake'");
        target.mTextViewChoose = (TextView) finder.findRequiredView(source, R.id.tv_choose, "field 'mTextViewChoose'");
    }

    /**
     * After the fields are cleared, the view must be injected again before any of them is used.
     */
    public static void reset(PaperAuditView target) {
        target.mImageViewPaper = null;
        target.mTextViewName = null;
        target.mImageViewState = null;
        target.mTextViewState = null;
        target.mTextViewTake = null;
        target.mTextViewChoose = null;
    }
}
