package com.evnonix.community.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.view.RoundUserHeadView;

/**
 * Views of one message row, found once when the row is inflated and then reused.
 */
class NewMessagesFragment$ViewHolder {
    TextView comment_time;
    TextView content_text;
    ImageView favour_icon;
    RoundUserHeadView head;
    TextView name;
    ImageView news_img;
    TextView target_content;
}
