/*
 * Long-press listener that passes the holder's content field to CopyHelper's copy, using the
 * adapter's fragment activity as the context.
 */
package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.order.tool.CopyHelper;

class NewsAdapterContentCopyLongClick implements View.OnLongClickListener {
    final NewsAdapter adapter;
    final CircleMainPageFragment.ViewHolder holder;

    NewsAdapterContentCopyLongClick(NewsAdapter newsAdapter, CircleMainPageFragment.ViewHolder viewHolder) {
        this.adapter = newsAdapter;
        this.holder = viewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        CopyHelper.with().copy(this.adapter.fragment.getActivity(), this.holder.content);
        // Returning false leaves the long press unconsumed, so the view's default long-click
        // handling still runs.
        return false;
    }
}
