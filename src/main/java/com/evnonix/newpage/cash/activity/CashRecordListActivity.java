package com.evnonix.newpage.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.newpage.cash.adapter.UserWalletAdapter;
import com.evnonix.newpage.cash.model.CashBean;
import com.evnonix.newpage.cash.model.ICashCallBack;
import com.evnonix.newpage.cash.util.TakeCashService;
import com.evnonix.newpage.cash.view.CashTypeSelector;

import java.util.List;

import rx.Observable;

/**
 * 收支记录: income and withdrawal records of one type (0 all, 1 搭载, 2 用车, 3 提现, 4 其他), picked
 * from a drop-down opened by the toolbar arrow.
 */
public class CashRecordListActivity extends BaseListViewActivity implements ICashCallBack {

    private static final String[] TYPE_NAMES = {"全部", "搭载", "用车", "提现", "其他"};

    /**
     * Type currently shown, 0 to 4. It is handed to the selector so the current choice is
     * highlighted.
     */
    private int mType;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, CashRecordListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which creates the model. Without the extra the list opens on
        // type 0.
        mType = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE_ICON, typeName(mType), R.drawable.byjh_icon_th_down, v -> showWindow());
        setContentView(R.layout.activity_common_list);
    }

    private String typeName(int type) {
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
    }

    @Override
    protected IModel onCreateModel() {
        return new CashRecordModel();
    }

    @Override
    protected PageListAdapter onCreateAdapter() {
        return new UserWalletAdapter(this);
    }

    private void showWindow() {
        CashTypeSelector cashTypeSelector = new CashTypeSelector(this, this);
        cashTypeSelector.showAsDropDown(getToolbarWrapper().getToolbar(), 0, 0);
        cashTypeSelector.setSelectorPosition(mType);
        rotateArrow(0, 180);
    }

    /**
     * Turns the arrow half a turn about its centre; fillAfter holds it there until it is turned
     * back.
     */
    private void rotateArrow(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        getToolbarWrapper().getRightButton().startAnimation(animation);
    }

    @Override
    public void onCashSelected(int type) {
        // Picking the type already shown does nothing, so the list is not reloaded.
        if (type != mType) {
            mType = type;
            setTitle(typeName(type));
            reload();
        }
    }

    @Override
    public void onWindowDismiss() {
        rotateArrow(180, 0);
    }

    /**
     * Pages of 10 records; the server counts pages from 1.
     */
    private class CashRecordModel extends PageRequestModel<CashBean> {

        public CashRecordModel() {
            super(10);
        }

        @Override
        protected Observable createPageLoadRequest(int page, int pageSize) {
            TakeCashService service = AppProxy.getInstance().getApiRestAdapter().create(TakeCashService.class);
            return service.getCashRecordList(mType, page + 1, pageSize);
        }

        @Override
        protected boolean checkHasNextPage(Object response, List list) {
            // A page with fewer than the page size records is the last one.
            return ((TakeCashService.CashRecordResult) response).size >= mPageSize;
        }

        @Override
        protected List<CashBean> objectsFromResponse(Object response) {
            return ((TakeCashService.CashRecordResult) response).incomes;
        }
    }
}
