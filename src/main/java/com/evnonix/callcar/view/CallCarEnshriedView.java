/*
 * Shows drivers as a horizontal row of CallCarEnshriedItemView children inside a scroll view.
 * Click handling for the arrow image is left to the owner, which reaches it through getArrowImg.
 */
package com.evnonix.callcar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnonix.R;
import com.evnonix.callcar.model.EnshriendDriver;
import com.evnonix.utils.CollectionUtils;

import java.util.ArrayList;

public class CallCarEnshriedView extends LinearLayout {

    private HorizontalScrollView horizontalScrollView;
    private ImageView arrowImg;
    private LinearLayout container;

    public CallCarEnshriedView(Context context) {
        super(context);

        initViews();
    }

    @TargetApi(11)
    public CallCarEnshriedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public CallCarEnshriedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_callcar_enshried, this);

        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.callcar_enshried_hsv);
        arrowImg = (ImageView) view.findViewById(R.id.callcar_enshried_arrow);
        container = (LinearLayout) view.findViewById(R.id.callcar_enshried_layout);
    }

    public ImageView getArrowImg() {
        return arrowImg;
    }

    /**
     * Returns the scroll view that wraps the item container.
     */
    public HorizontalScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }

    /**
     * An empty list, as judged by CollectionUtils.isEmpty, returns before anything is removed, so
     * the previous rows stay visible. Otherwise every child is discarded and one new item view is
     * built per driver, in list order; a driver that appears twice gets two rows.
     */
    public void update(ArrayList<EnshriendDriver> drivers) {
        if (CollectionUtils.isEmpty(drivers))
            return;
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        for (int i = 0;i < drivers.size();i++) {
            CallCarEnshriedItemView itemView = new CallCarEnshriedItemView(getContext());
            itemView.update(drivers.get(i));
            container.addView(itemView);
        }
    }
}
