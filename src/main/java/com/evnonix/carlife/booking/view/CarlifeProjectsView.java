/*
 * A RelativeLayout that inflates a screen with a memo line, a project list and a nested price bar.
 * initViews binds these children and is called from every constructor. Nothing in the view fills
 * them in. Owners reach the price bar through getCPView to set prices and handle its next button.
 */
package com.evnonix.carlife.booking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;

public class CarlifeProjectsView extends RelativeLayout {

    @InjectView(R.id.tv_proj_memo)
    TextView mTextViewMemo;
    @InjectView(R.id.lv_proj)
    ListView mListViewProj;
    @InjectView(R.id.cpv)
    CarlifePriceView mCPView;

    public CarlifeProjectsView(Context context) {
        super(context);
        initViews();
    }

    public CarlifeProjectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CarlifeProjectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_projects, this);
        // The fields are looked up among the children just inflated, so this call has to come
        // after inflate.
        ButterKnife.inject(this);
    }

    /**
     * Exposes the nested price bar so the owner can call update on it and get its next button
     * through getButtonNext.
     */
    public CarlifePriceView getCPView() {
        return mCPView;
    }

    public void update() {
    }
}
