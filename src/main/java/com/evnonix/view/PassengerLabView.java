/*
 * A LinearLayout that inflates a container holding a CustomListView and fills it with one tag view
 * per AMBean. Each tag shows an optional icon loaded through Picasso and the bean's description
 * text, with a background and text color picked from the bean's color string. update only ever
 * adds views, so calling it again keeps the earlier tags and appends new ones.
 */
package com.evnonix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.activity.MapAvatarActivity;
import com.evnonix.custom.autoFitLayout.CustomListView;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

public class PassengerLabView extends LinearLayout {
    /**
     * The container that receives the inflated tag views; it is set in initViews, which every
     * constructor calls.
     */
    private CustomListView customListView;

    public PassengerLabView(Context context) {
        super(context);
        initViews();
    }

    public PassengerLabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PassengerLabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views directly under this
        // LinearLayout, so the findViewById below can find the list.
        LayoutInflater.from(getContext()).inflate(R.layout.view_passenger_lable, this);
        customListView = (CustomListView) findViewById(R.id.passenger_lab_custom);
    }

    /**
     * Does nothing when CollectionUtils reports data as empty; otherwise it inflates and inserts
     * each bean's view in list order and then requests one layout pass.
     */
    public void update(Context context, ArrayList<MapAvatarActivity.AMBean> data) {
        if (!CollectionUtils.isEmpty(data)) {
            for (MapAvatarActivity.AMBean bean : data) {
                // The inflated view has no parent root, so it is attached only by the addView call
                // below.
                View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_avatar_item, null);
                ImageView avatar_icon = (ImageView) convertView.findViewById(R.id.adapter_avatar_icon);
                TextView avatar_TV = (TextView) convertView.findViewById(R.id.adapter_avatar_message);
                // An empty icon string hides the image, so the tag shows only its text. Otherwise
                // Picasso loads the image into the view.
                if (!StringUtils.isEmpty(bean.icon)) {
                    avatar_icon.setVisibility(View.VISIBLE);
                    Picasso.with(getContext()).load(bean.icon).into(avatar_icon);
                } else {
                    avatar_icon.setVisibility(View.GONE);
                }

                avatar_TV.setText(bean.discription);
                // Matching is exact on a six-digit lowercase hex string without '#'. For example,
                // "2ecc71" picks passenger_lab_bg1, while "#2ECC71" falls to the default. Each
                // case pairs a background drawable with a text color of the same hex. A null color
                // throws NullPointerException, because switching on a String dereferences it.
                switch (bean.color) {
                    case "ff5400"://橘色
                        convertView.setBackgroundResource(R.drawable.passenger_lab_bg7);
                        avatar_TV.setTextColor(Color.parseColor("#ff5400"));
                        break;
                    case "f39c12"://黄色
                        convertView.setBackgroundResource(R.drawable.passenger_lab_bg5);
                        avatar_TV.setTextColor(Color.parseColor("#f39c12"));
                        break;
                    case "2ecc71"://绿色
                        convertView.setBackgroundResource(R.drawable.passenger_lab_bg1);
                        avatar_TV.setTextColor(Color.parseColor("#2ecc71"));
                        break;
                    case "e74c3c"://红色
                        convertView.setBackgroundResource(R.drawable.passenger_lab_bg2);
                        avatar_TV.setTextColor(Color.parseColor("#e74c3c"));
                        break;
                    case "3498db"://蓝色
                        convertView.setBackgroundResource(R.drawable.passenger_lab_bg3);
                        avatar_TV.setTextColor(Color.parseColor("#3498db"));
                        break;
                    case "9b59b6"://紫色
                        convertView.setBackgroundResource(R.drawable.passenger_lab_bg4);
                        avatar_TV.setTextColor(Color.parseColor("#9b59b6"));
                        break;
                    case "16a085"://深绿
                        convertView.setBackgroundResource(R.drawable.passenger_lab_bg6);
                        avatar_TV.setTextColor(Color.parseColor("#16a085"));
                        break;
                    default://橘色
                        convertView.setBackgroundResource(R.drawable.passenger_lab_bg7);
                        avatar_TV.setTextColor(Color.parseColor("#ff5400"));
                        break;
                }
                // Inserting at childCount - 1 keeps the container's existing last child at the
                // end. With one existing child, the first tag goes to index 0 and the next to
                // index 1. With no children the index is -1, which addView treats as appending.
                customListView.addView(convertView, customListView.getChildCount() - 1);
                // customlistview 垂直,水平分割线的距离
                customListView.setDividerWidth(25);
                // The same divider width and height are applied again for every tag;
                // CustomListView decides how these spacing numbers are used.
                customListView.setDividerHeight(20);
            }
            // One layout request after all insertions lets the container re-measure with the new
            // tags.
            customListView.requestLayout();
        }

    }
}
