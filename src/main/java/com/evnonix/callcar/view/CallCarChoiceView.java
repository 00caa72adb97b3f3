/*
 * Holds a car-type picker and a horizontal EnshriendDriver list in one panel, with a text toggle
 * between them. currentState is 0 while the picker is active and 1 while the list is; only
 * setEnshriedViewEnable and setTypeViewEnable change it, each running a slide-and-fade and then
 * reporting onCarTypeChanged. Type toggles from CallCarTypeView arrive through onChanged and are
 * forwarded the same way. Tapping the toggle in state 0 only reports onAppointClicked; state 1
 * begins when a caller invokes setEnshriedViewEnable.
 */
package com.evnonix.callcar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.callcar.model.DriverChoice;
import com.evnonix.model.RoutePrice;
import com.evnonix.utils.PriceFormatter;

public class CallCarChoiceView extends LinearLayout implements View.OnClickListener, CallCarTypeView.ICarTypeChangeListener {

    /**
     * Milliseconds for each of the four animators, so both views move in step.
     */
    private static final long ANIMATION_DURATION = 1000;

    private String ids;
    /**
     * getCurrentState and isShowLuxuryNotice read this value.
     */
    private int currentState;

    private SelecteEnshriesListener mListener;

    private CallCarTypeView typeView;
    private CallCarEnshriedView enshriedView;

    private TextView priceTv;
    private TextView stateTv;

    public CallCarChoiceView(Context context) {
        super(context);

        initViews();
    }

    @TargetApi(11)
    public CallCarChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public CallCarChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Fades outView out while sliding it left by its own measured width, and slides inView in from
     * the right while fading it in; with a width of 720, outView moves 0 to -720 and inView 720 to
     * 0. A view not yet measured has width 0 and only fades.
     */
    private void anim(View inView, View outView) {

        enshriedView.clearAnimation();

        typeView.clearAnimation();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(outView, "alpha", 1, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(outView, "translationX", 0, -outView.getMeasuredWidth());

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(inView, "translationX", inView.getMeasuredWidth(), 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(inView, "alpha", 0, 1);

        animator1.setDuration(ANIMATION_DURATION);
        animator2.setDuration(ANIMATION_DURATION);
        animator3.setDuration(ANIMATION_DURATION);
        animator4.setDuration(ANIMATION_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator4, animator1, animator3, animator2);
        set.start();
    }

    private void callTypeViewChanged() {
        if (mListener != null) {
            mListener.onCarTypeChanged();
        }
    }

    private void enshrineClick() {
        if (mListener != null) {
            mListener.onAppointClicked();
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_callcar_choice, this);

        enshriedView = (CallCarEnshriedView) view.findViewById(R.id.callcar_choice_enshried);
        typeView = (CallCarTypeView) view.findViewById(R.id.callcar_choice_type);
        priceTv = (TextView) view.findViewById(R.id.callcar_choice_price);
        stateTv = (TextView) view.findViewById(R.id.callcar_choice_state);

        stateTv.setOnClickListener(this);

        currentState = 0;

        // A logged-out user sees an empty toggle, and onClick ignores taps on it then as well.
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            stateTv.setText("指定车主");
        } else {
            stateTv.setText("");
        }

        // The arrow reports onAppointClicked in either state, unlike the toggle, which does so
        // only in state 0.
        enshriedView.getArrowImg().setOnClickListener(view1 -> enshrineClick());

        typeView.setCarTypeChangeListener(this);
    }

    public String getCarType() {
        return typeView.getCallType();
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getIds() {
        return ids;
    }

    /**
     * Logs the state and the luxury-only flag to Crashlytics, swallowing any failure so logging
     * cannot break the check. The result is true only while the picker is active and luxury is the
     * sole selection.
     */
    public boolean isShowLuxuryNotice() {
        try {
            Crashlytics.log(currentState + ":" + typeView.isOnlyLuxury());
        } catch (Exception e) {
        }
        return currentState == 0 && typeView.isOnlyLuxury();
    }

    @Override
    public void onChanged() {
        callTypeViewChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.callcar_choice_state:
                if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
                    if (currentState == 0) {
                        enshrineClick();
                    } else if (currentState == 1) {
                        setTypeViewEnable();
                    }
                }

                break;
        }
    }

    public void setEnshriedListener(SelecteEnshriesListener listener) {
        this.mListener = listener;
    }

    /**
     * Switching states also reports onCarTypeChanged, since getCurrentState and isShowLuxuryNotice
     * now answer differently.
     */
    public void setEnshriedViewEnable() {
        currentState = 1;
        stateTv.setText("不指定车主");
        anim(enshriedView, typeView);
        callTypeViewChanged();
    }


    public void setTypeViewEnable() {
        currentState = 0;
        stateTv.setText("指定车主");
        anim(typeView, enshriedView);
        callTypeViewChanged();
    }

    /**
     * choice must be non-null. ids is replaced even when drivers is empty; in that case the list
     * view keeps its previous rows.
     */
    public void update(DriverChoice choice) {
        this.ids = choice.ids;
        enshriedView.update(choice.drivers);
    }

    public void update(RoutePrice price) {
        typeView.update(price);

        // A zero taxi fare clears the label rather than showing a zero price.
        if (price.texi != 0) {
            priceTv.setText("出租车约" + PriceFormatter.format(price.texi) + "元");
        } else {
            priceTv.setText("");
        }
    }

    public interface SelecteEnshriesListener {

        void onAppointClicked();

        void onCarTypeChanged();
    }
}
