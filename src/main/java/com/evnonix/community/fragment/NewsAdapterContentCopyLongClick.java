package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.order.tool.CopyHelper;

/**
 * Long-press handler that copies the holder's content through CopyHelper.
 */
class NewsAdapterContentCopyLongClick implements View.OnLongClickListener {
    final NewsAdapter this$1;
    final CircleMainPageFragment.ViewHolder val$holder;

    NewsAdapterContentCopyLongClick(NewsAdapter newsAdapter, CircleMainPageFragment.ViewHolder viewHolder) {
        this.this$1 = newsAdapter;
        this.val$holder = viewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        // getActivity() returns null once the fragment is detached, and that value goes straight
        // to copy.
        CopyHelper.with().copy(this.this$1.fragment.getActivity(), this.val$holder.content);
        // Returning false leaves the long press unconsumed, so the view may still handle it as a
        // click or show a context menu.
        return false;
    }
}
