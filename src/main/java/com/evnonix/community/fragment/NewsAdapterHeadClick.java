package com.evnonix.community.fragment;

import android.view.View;

/**
 * Click listener that holds a long and a String fixed at construction. It passes both, with the
 * clicked view, to handleHeadClick.
 */
final class NewsAdapterHeadClick implements View.OnClickListener {

  private final NewsAdapter adapter;
  private final long userId;
  private final String name;

  private NewsAdapterHeadClick(
          NewsAdapter adapter,
          long userId,
          String name) {
    this.adapter = adapter;
    this.userId = userId;
    this.name = name;
  }

  public static View.OnClickListener create(
          NewsAdapter adapter,
          long userId,
          String name) {
    return new NewsAdapterHeadClick(adapter, userId, name);
  }

  @Override
  public final void onClick(View view) {
    this.adapter.handleHeadClick(this.userId, this.name, view);
  }
}
