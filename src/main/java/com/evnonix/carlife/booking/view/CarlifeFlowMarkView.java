/*
 * A LinearLayout that inflates its own layout into itself and holds one CircleFlowMarkView child.
 * Every constructor runs initViews, so the child is bound whichever constructor is used. Callers
 * then call start, which sets the widget to three marks and starts it.
 */
package com.evnonix.carlife.booking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.view.widget.CircleFlowMarkView;

public class CarlifeFlowMarkView extends LinearLayout {

    @InjectView(R.id.cfmv_carlife)
    CircleFlowMarkView mCFMarkView;

    public CarlifeFlowMarkView(Context context) {
        super(context);
        initViews();
    }

    public CarlifeFlowMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CarlifeFlowMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_flowmark, this);

        // Injection must follow inflation, because the required view is looked up among the
        // children that inflate just added.
        ButterKnife.inject(this);
    }

    public void start() {
        mCFMarkView.setFlowMarkCount(3);
        mCFMarkView.startFlowMark();
    }
}
