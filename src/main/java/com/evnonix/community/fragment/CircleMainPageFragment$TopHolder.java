package com.evnonix.community.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.view.RoundUserHeadView;

/**
 * Views of one top-news row, looked up once when the row is inflated.
 */
class CircleMainPageFragment$TopHolder {
    TextView content_text;
    ImageView hasImages;
    RoundUserHeadView head;
    TextView name;
    LinearLayout topLinear;
}
