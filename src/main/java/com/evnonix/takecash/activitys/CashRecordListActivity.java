/*
 * Shows a list of cash records, filtered by a type from 0 to 4, inside a fragment container whose
 * header title names the active filter. The starting filter comes from the optional "type" extra.
 * Tapping the header opens a drop-down selector, and the arrow turns 180 degrees while it is open.
 * The selector calls back through onCashSelected and onWindowDismiss. The oldtype field is shared
 * state: it holds the filter now shown, presets the selector and decides whether a new choice
 * reloads the list.
 */
package com.evnonix.takecash.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.takecash.ICashCallBack;
import com.evnonix.takecash.fragments.CashRecordListFragment;
import com.evnonix.takecash.view.CashTypeSelector;

public class CashRecordListActivity extends TTBaseActivity implements View.OnClickListener, ICashCallBack {

    private LinearLayout back;
    private LinearLayout selector;
    private ImageView arrow;
    private TextView title;

    /**
     * Filter now on screen. It starts at 0 and is updated only by initFragments, so it always
     * matches the last fragment loaded.
     */
    private int oldtype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_record);
        initViews();
        setListener();

        // Without a "type" extra the list opens on filter 0, the same value getIntExtra would
        // return as its default.
        if (getIntent().hasExtra("type")) {
            oldtype = getIntent().getIntExtra("type", 0);
            initFragments(oldtype);
        } else {
            initFragments(0);
        }
    }

    private void initViews() {
        back = get(this, R.id.tt_base_left_back);
        selector = get(this, R.id.cash_record_selector);
        arrow = get(this, R.id.cash_record_arrow);
        title = get(this, R.id.cash_record_selector_title);
    }

    private void setListener() {
        back.setOnClickListener(this);
        selector.setOnClickListener(this);
    }

    /**
     * Replaces the list fragment with a fresh one for the type, sets oldtype and shows the
     * matching title. A type outside 0 to 4 still loads a fragment but leaves the title as it was.
     */
    private void initFragments(int type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace, not add, so each switch drops the previous list instead of stacking another on
        // top.
        ft.replace(R.id.cash_record_cotainer, CashRecordListFragment.newInstance(type));
        // Allowing state loss lets the switch commit even after the activity has saved its state,
        // and that switch may be lost on restore.
        ft.commitAllowingStateLoss();

        oldtype = type;
        switch (type) {
            case 0:
                title.setText("全部");
                break;
            case 1:
                title.setText("搭载");
                break;
            case 2:
                title.setText("用车");
                break;
            case 3:
                title.setText("提现");
                break;
            case 4:
                title.setText("其他");
                break;
        }
    }

    /**
     * A new selector is built on each open. It hangs under the back view and highlights the filter
     * now shown.
     */
    private void showWindow() {
        CashTypeSelector cashTypeSelector = new CashTypeSelector(this, this);
        cashTypeSelector.showAsDropDown(back, 0, 0);
        cashTypeSelector.setSelectorPosition(oldtype);
        moveToUp();
    }

    private void moveToUp() {
        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        // Fill-after keeps the arrow at its end angle once the animation finishes. Without it the
        // arrow would snap back to 0 degrees.
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    private void moveToDown() {
        RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    /**
     * Choosing the filter already shown does nothing, so reselecting 2 while on 2 does not rebuild
     * the list.
     */
    @Override
    public void onCashSelected(int type) {
        if (type != oldtype) {
            initFragments(type);
        }
    }

    @Override
    public void onWindowDismiss() {
        moveToDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_record_selector:
                showWindow();
                break;
            case R.id.tt_base_left_back:
                finish();
                break;
        }
    }
}
