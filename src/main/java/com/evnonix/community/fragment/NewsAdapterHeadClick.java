package com.evnonix.community.fragment;

import android.view.View;

/**
 * Click listener that holds a long and a String fixed at construction. It passes both, with the
 * clicked view, to handleHeadClick.
 */
final class NewsAdapterHeadClick implements View.OnClickListener {

  private final NewsAdapter arg$1;
  private final long arg$2;
  private final String arg$3;

  private NewsAdapterHeadClick(
          NewsAdapter arg$1,
          long arg$2,
          String arg$3) {
    this.arg$1 = arg$1;
    this.arg$2 = arg$2;
    this.arg$3 = arg$3;
  }

  private static View.OnClickListener get$Lambda(
          NewsAdapter arg$1,
          long arg$2,
          String arg$3) {
    return new NewsAdapterHeadClick(arg$1, arg$2, arg$3);
  }

  public static View.OnClickListener lambdaFactory$(
          NewsAdapter arg$1,
          long arg$2,
          String arg$3) {
    return new NewsAdapterHeadClick(arg$1, arg$2, arg$3);
  }

  @Override
  public final void onClick(View view) {
    this.arg$1.handleHeadClick(this.arg$2, this.arg$3, view);
  }
}
