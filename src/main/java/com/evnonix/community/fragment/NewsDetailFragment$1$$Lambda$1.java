package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Holds only the Dialog. A click calls a static method on NewsDetailItemClickListener, so no instance of
 * either class is kept.
 */
final class NewsDetailFragment$1$$Lambda$1 implements View.OnClickListener {
    private final Dialog dialog;

    private NewsDetailFragment$1$$Lambda$1(Dialog dialog) {
        this.dialog = dialog;
    }

    private static View.OnClickListener get$Lambda(Dialog dialog) {
        return new NewsDetailFragment$1$$Lambda$1(dialog);
    }

    public static View.OnClickListener lambdaFactory$(Dialog dialog) {
        return new NewsDetailFragment$1$$Lambda$1(dialog);
    }

    @Override
    public final void onClick(View v) {
        NewsDetailItemClickListener.onCancelClick(dialog, v);
    }
}
