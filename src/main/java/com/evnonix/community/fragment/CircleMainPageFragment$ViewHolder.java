package com.evnonix.community.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;

/**
 * Cached views of one circle post row. imageViews is created with each holder, so it is never null
 * and never shared between rows.
 */
class CircleMainPageFragment$ViewHolder {
    ImageView carImg;
    TextView comment;
    LinearLayout commentClick;
    LinearLayout commentLinear;
    TextView commentStar;
    TextView content;
    ImageView coreDriver;
    LinearLayout del;
    TextView favour;
    LinearLayout favourClick;
    ImageView favourRadio;
    RoundUserHeadView head;
    LinearLayout hideLinear;
    ArrayList<ImageView> imageViews = new ArrayList<>();
    ImageView licenceImg;
    TextView name;
    LinearLayout newsLinear;
    TextView takeOrderCount;
    View takeOrderLine;
    LinearLayout takeOrderLinear;
    TextView time;
}
