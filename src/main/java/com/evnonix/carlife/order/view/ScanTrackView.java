/*
 * Shows a step where a service advisor is travelling with the car, offering a trace-map link and a
 * shop link. update sets the title from the step description, fills in the shop name and shows the
 * shop row only for step id 20. Both click handlers read mStep and mOrder, which are held by the
 * base class, at the time of the tap, so they act on whatever step and order were last supplied.
 * The gray style is applied to the children, with both links passed to the helper.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;
import com.evnonix.carlife.order.activity.CarlifeTraceMapActivity;
import com.evnonix.model.Location;
import com.evnonix.newpage.welcome.WebViewActivity;

public class ScanTrackView extends BaseStatusView {

    @InjectView(R.id.tv_track_title)
    TextView mTextViewTrackTitle;
    @InjectView(R.id.tv_track_look)
    TextView mTextViewTrackLook;
    @InjectView(R.id.tv_track_shop)
    TextView mTextViewTrackShop;
    @InjectView(R.id.ll_track_shop)
    LinearLayout mLayoutShop;

    public ScanTrackView(Context context) {
        super(context);
    }

    /**
     * Chooses the three map locations from the step id. Id 20 uses the take-car appointment, and
     * id 40 uses the back-car appointment and also sets the single-point flag to 1. Any other id
     * launches the map with all three locations null and the flag at 0. The shop name and url are
     * read for every step, so mOrder.shop must be set.
     */
    private void jumpToLookTrack() {
        Location destLocation = null;
        Location oriLocation = null;
        Location advLoc = null;
        String advName = mOrder.shop.name;
        String advUrl = mOrder.shop.url;

        // The flag is passed to the map screen as an int, 0 or 1, not as a boolean.
        int needShowSinglePoint = 0;

        if(mStep.id == 20){
            //接车途中
            destLocation = mOrder.takeCarAppointment.advisorAppointmentLocation;
            // In both handled steps the origin is the shop's location, and only the destination
            // and the advisor's current position come from the appointment.
            oriLocation = mOrder.shop.location;

            advLoc = mOrder.takeCarAppointment.advisorCurrentLocation;

        }else if(mStep.id == 40){
            //送车途中
            destLocation = mOrder.backCarAppointment.advisorAppointmentLocation;
            oriLocation = mOrder.shop.location;

            advLoc = mOrder.backCarAppointment.advisorCurrentLocation;

            needShowSinglePoint = 1;
        }

        CarlifeTraceMapActivity.launch(getContext(), mStep.name, destLocation,oriLocation,advLoc,advName,advUrl,needShowSinglePoint);
    }

    private void jumpToShop() {
        // A shop without a url makes this tap do nothing, even though the link is still shown.
        if (!TextUtils.isEmpty(mOrder.shop.url)) {
            WebViewActivity.launch(getContext(), mOrder.shop.name, mOrder.shop.url);
        }
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.view_carlife_scan_track, this);
        ButterKnife.inject(this);

        // The underline makes the two texts look like links, because they are the tap targets set
        // up below.
        setTextWithUnderLine(mTextViewTrackLook);
        setTextWithUnderLine(mTextViewTrackShop);

        mTextViewTrackLook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToLookTrack();
            }
        });
        mTextViewTrackShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToShop();
            }
        });
    }

    @Override
    public void setViewGrayStyle() {
        setChildViewGray(this, mTextViewTrackLook, mTextViewTrackShop);
    }

    @Override
    protected void update(CarlifeStep step, CarlifeOrder order) {
        mTextViewTrackTitle.setText(step.desc);
        mTextViewTrackShop.setText(order.shop.name);
        // For example, step 20 gives VISIBLE and step 40 gives GONE, so the shop link can be
        // reached only in step 20.
        mLayoutShop.setVisibility(step.id == 20 ? View.VISIBLE : View.GONE);
    }
}
