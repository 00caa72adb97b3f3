/*
 * Shows a home screen with entry rows for maintenance booking, wash booking and orders, built from
 * home data held by the CarlifeEntryLoader singleton. onCreate sets the toolbar, inflates and
 * binds the layout, and then calls bindUIData. bindUIData picks the maintenance and wash entries
 * and sets row visibility and content. setListener then wires the rows to the booking and order
 * screens. An introduction dialog opens from the toolbar icon, or on its own when TtycPreferences
 * allows it, and onDestroy dismisses it if it is still showing.
 */
package com.evnonix.carlife.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeMiscService;
import com.evnonix.carlife.booking.activity.CarlifeBookingActivity;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.carlife.model.CarlifeKind;
import com.evnonix.carlife.order.activity.CarlifeOrderActivity;
import com.evnonix.carlife.view.ImageDialog;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.view.widget.vo.TTLinearLayout;
import com.evnonix.view.widget.vo.TTTextView;

import java.util.ArrayList;
import java.util.List;

public class CarlifeHomeActivity extends BaseActivity {

    @InjectView(R.id.ll_maintenance_entry)
    TTLinearLayout mLayoutMaintenanceEntry;
    @InjectView(R.id.ll_wash_entry)
    TTLinearLayout mLayoutWashEntry;
    @InjectView(R.id.ll_order_entry)
    TTLinearLayout mLayoutOrderEntry;
    @InjectView(R.id.ll_maintenance_section)
    TTLinearLayout mLayoutMaintenanceSection;
    @InjectView(R.id.view_maintain_split)
    View mViewMaintainSplit;
    @InjectView(R.id.tv_maintenance_discount)
    TTTextView mTextViewMaintainDiscount;
    @InjectView(R.id.tv_wash_discount)
    TTTextView mTextViewWashDiscount;

    /**
     * Holds the last introduction dialog created, so showIntroduce and onDestroy can check whether
     * it is still open.
     */
    private Dialog mIntroduceDialog;

    /**
     * One listener serves all three rows and branches on the clicked view's id. Maintenance and
     * wash both open CarlifeBookingActivity and differ only in the CarlifeKind passed. Any other
     * id does nothing.
     */
    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.ll_order_entry:
                CarlifeOrderActivity.launch(this);
                break;
            case R.id.ll_maintenance_entry:
                CarlifeBookingActivity.launch(this, CarlifeKind.Maintain);
                break;
            case R.id.ll_wash_entry:
                CarlifeBookingActivity.launch(this, CarlifeKind.Wash);
                break;
        }
    };

    /**
     * A null entry list is treated as empty, which hides every entry. If the same kind appears
     * more than once, the later entry wins. An entry whose type names no CarlifeKind is
     * skipped.
     */
    private void bindUIData() {
        setVO(CarlifeEntryLoader.getInstance().getCarlifeHome());

        List<CarlifeMiscService.CarlifeMaintainEntry> entries = CarlifeEntryLoader.getInstance().getCarlifeHome().maintainEntries;
        if (entries == null) {
            entries = new ArrayList<>();
        }

        CarlifeMiscService.CarlifeMaintainEntry maintain = null;
        CarlifeMiscService.CarlifeMaintainEntry wash = null;
        for (int i = 0; i < entries.size(); i++) {
            CarlifeKind kind;
            try {
                // valueOf needs an exact constant name, so "Maintain" matches but "maintain" does
                // not. A null type or a null element also throws here, and the catch skips it.
                kind = CarlifeKind.valueOf(entries.get(i).type);
            } catch (RuntimeException e) {
                continue;
            }
            if (kind == CarlifeKind.Maintain) {
                maintain = entries.get(i);
            } else if (kind == CarlifeKind.Wash) {
                wash = entries.get(i);
            }
        }

        // With only a maintenance entry, its row and the section show while the wash row and
        // divider are hidden. With neither entry, the whole section is hidden.
        mLayoutMaintenanceEntry.setVisibility(maintain == null ? View.GONE : View.VISIBLE);
        mLayoutWashEntry.setVisibility(wash == null ? View.GONE : View.VISIBLE);
        mViewMaintainSplit.setVisibility(maintain != null && wash != null ? View.VISIBLE : View.GONE);
        mLayoutMaintenanceSection.setVisibility(maintain == null && wash == null ? View.GONE : View.VISIBLE);

        // A label shows only when its entry exists and has a non-empty discount. An entry whose
        // discount is "" keeps its row visible but hides the label.
        mTextViewMaintainDiscount.setVisibility(maintain == null || TextUtils.isEmpty(maintain.discount) ? View.GONE : View.VISIBLE);
        mTextViewWashDiscount.setVisibility(wash == null || TextUtils.isEmpty(wash.discount) ? View.GONE : View.VISIBLE);

        // setVO gets null for a missing kind, and that row has already been set to GONE above.
        mLayoutMaintenanceEntry.setVO(maintain);
        mLayoutWashEntry.setVO(wash);

        bindData();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, CarlifeHomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and removes the
        // activities above it, so a second home screen is not stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void setListener() {
        mLayoutOrderEntry.setOnClickListener(mOnClickListener);
        mLayoutMaintenanceEntry.setOnClickListener(mOnClickListener);
        mLayoutWashEntry.setOnClickListener(mOnClickListener);
    }

    private void showIntroduce() {
        // A new dialog is built only when none is showing, so repeated taps on the toolbar icon do
        // not stack dialogs.
        if (mIntroduceDialog == null || !mIntroduceDialog.isShowing()) {
            mIntroduceDialog = ImageDialog.showImageDialog(this,
                    R.drawable.image_carlife_info,
                    CarlifeEntryLoader.getInstance().getCarlifeHome().hintMoreUrl,
                    "天天车管家介绍");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty entry title falls back to the default title "天天车管家".
        String title = CarlifeEntryLoader.getInstance().getCarlifeEntry().title;
        setToolbar(ToolbarStyle.RETURN_TITLE_ICON,
                TextUtils.isEmpty(title) ? "天天车管家" : title,
                R.drawable.icon_carlife_remind,
                v -> showIntroduce());
        // Inflation and injection must come before bindUIData and setListener, which use the
        // injected fields and would otherwise find them null.
        setContentView(R.layout.activity_carlife_home);
        ButterKnife.inject(this);
        bindUIData();
        setListener();
        if (TtycPreferences.isShowCarlifeIntroduce()) {
            showIntroduce();
            // The dialog is recorded as shown as soon as it opens, before the user has dismissed
            // it.
            TtycPreferences.markCarlifeIntroduceDialogShown();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window, and the reference is then dropped.
        if (mIntroduceDialog != null && mIntroduceDialog.isShowing()) {
            mIntroduceDialog.dismiss();
            mIntroduceDialog = null;
        }
        super.onDestroy();
    }
}
