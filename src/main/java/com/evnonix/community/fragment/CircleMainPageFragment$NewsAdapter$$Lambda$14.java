package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Holds only a Dialog and calls the static _lambda$null$459, so it keeps no reference to the
 * adapter.
 */
final class CircleMainPageFragment$NewsAdapter$$Lambda$14 implements View.OnClickListener {
    private final Dialog arg$1;

    private CircleMainPageFragment$NewsAdapter$$Lambda$14(Dialog dialog) {
        this.arg$1 = dialog;
    }

    private static View.OnClickListener get$Lambda(Dialog dialog) {
        return new CircleMainPageFragment$NewsAdapter$$Lambda$14(dialog);
    }

    public static View.OnClickListener lambdaFactory$(Dialog dialog) {
        return new CircleMainPageFragment$NewsAdapter$$Lambda$14(dialog);
    }

    @Override
    public final void onClick(View view) {
        NewsAdapter._lambda$null$459(this.arg$1, view);
    }
}
