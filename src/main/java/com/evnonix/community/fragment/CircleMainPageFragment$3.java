package com.evnonix.community.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Removes a news item when the broadcast arrives. If the news_id extra is missing, 0 is passed.
 */
class CircleMainPageFragment$3 extends BroadcastReceiver {
    final CircleMainPageFragment this$0;

    CircleMainPageFragment$3(CircleMainPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.this$0.deleteNews(intent.getLongExtra("news_id", 0L));
    }
}
