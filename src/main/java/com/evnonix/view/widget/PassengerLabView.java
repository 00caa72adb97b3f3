/*
 * Shows a list of strings as tags. The constructors inflate view_passenger_lable into this layout
 * and keep its MyViewGroupTags container, and each update call rebuilds that container with one
 * inflated adapter_avatar_item per string. Tag background and text color come from the resource
 * ids in background and textColor, which setTagBackground replaces.
 */
package com.evnonix.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.widget.autoFitLayout.MyViewGroupTags;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 乘客标签Layout
 */
public class PassengerLabView extends LinearLayout {
    /**
     * Drawable and color resource ids, not color values; textColor is resolved through getColor in
     * update.
     */
    int background = R.drawable.tag_user_main_page;
    int textColor = R.color.green_light;

    public PassengerLabView(Context context) {
        super(context);
        initViews();
    }

    public PassengerLabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PassengerLabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private MyViewGroupTags customListView;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_passenger_lable, this);
        customListView = (MyViewGroupTags) findViewById(R.id.passenger_lab_custom);

    }

    /**
     * Tags already shown keep their look; the new resources apply from the next update call.
     */
    public void setTagBackground(int background, int textColor) {
        this.background = background;
        this.textColor = textColor;
    }

    /**
     * When CollectionUtils.isEmpty reports the list empty, the current tags stay as they are
     * instead of being cleared.
     */
    public void update(Context context, List<String> lab) {
        if (!CollectionUtils.isEmpty(lab)) {
            customListView.removeAllViews();
            customListView.requestLayout();
            for (String name : lab) {
                // Inflated with a null parent, so the tag gets the container's default layout
                // params when addView adds it.
                View childView = LayoutInflater.from(context).inflate(R.layout.adapter_avatar_item, null);
                childView.setBackgroundResource(background);
                TextView textView = (TextView) childView.findViewById(R.id.adapter_avatar_message);
                textView.setTextColor(context.getResources().getColor(textColor));
                textView.setText(name);
                customListView.addView(childView);
            }
            customListView.requestLayout();
        }
    }

    /**
     * A null or empty array does nothing; otherwise the strings are copied in order into a list
     * and passed to update(Context, List).
     */
    public void update(Context context, String[] lab) {
        if (lab != null && lab.length > 0) {
            List<String> list = new ArrayList<>();
            for (String s : lab) {
                list.add(s);
            }
            update(context, list);
        }
    }
}
