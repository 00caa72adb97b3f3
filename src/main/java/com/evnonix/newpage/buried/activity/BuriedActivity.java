/*
 * Developer settings screen that shows the risk-check flag and the current API host. Tapping the
 * flag icon sends the opposite of the cached flag to the server. On success it caches the new
 * value, redraws the icon and then crashes the app on purpose. Tapping the host row opens
 * BuriedHostActivity, and onResume reloads the host label so a choice made there appears on
 * return.
 */
package com.evnonix.newpage.buried.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.SystemService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.buried.BuriedCache;

import rx.android.schedulers.AndroidSchedulers;

public class BuriedActivity extends BaseActivity{
    @InjectView(R.id.iv_fzb)
    ImageView mImageViewFzb;
    @InjectView(R.id.ll_host)
    LinearLayout mLayoutHost;
    @InjectView(R.id.tv_host)
    TextView mTextViewHost;

    private SystemService systemService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "研发配置");
        setContentView(R.layout.activity_burid);
        // The views must be injected before handleDefault writes to them.
        ButterKnife.inject(this);
        handleDefault();
        initApi();
        registerClickListener();
    }

    private void handleDefault(){
        notifyFzb();
        notifyHost();
    }

    private void initApi(){
        systemService = AppProxy.getInstance().getApiRestAdapter().create(SystemService.class);
    }

    private void registerClickListener(){
        mImageViewFzb.setOnClickListener( v->{
            // The new value is the inverse of the cached flag, not of the icon that is shown.
            if(BuriedCache.loadFZB()){
                updateFZB(false);
            } else {
                updateFZB(true);
            }
        });

        mLayoutHost.setOnClickListener(v -> BuriedHostActivity.launch(BuriedActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyHost();
    }

    private void notifyHost(){
        // The label reads the host from the app config, not from BuriedCache.
        mTextViewHost.setText(AppProxy.getInstance().getAppConfig().getApiHostUrl());
    }

    private void notifyFzb(){
        mImageViewFzb.setImageResource(BuriedCache.loadFZB() ? R.drawable.check_on : R.drawable.check_off);
    }

    /**
     * Nested so the request carries the flag under risk_center, as enable.
     */
    private class BuriedRequest{
        public BuriedFzbRequest risk_center;
    }
    private class BuriedFzbRequest{
        public int enable;
    }
    private void updateFZB(boolean enable){
        BuriedFzbRequest request = new BuriedFzbRequest();
        // Sent as 1 for enabled and 0 for disabled.
        request.enable = enable ? 1 : 0;
        BuriedRequest buriedRequest = new BuriedRequest();
        buriedRequest.risk_center = request;
        this.addSubscription(systemService.updateOptions(buildHttpString(buriedRequest))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    showToast("设置成功");
                    // The cache and icon change only after the server accepts. On error both keep
                    // the old value and handleError runs.
                    BuriedCache.cacheFZB(enable);
                    notifyFzb();
                    // Posting runs the throw in a later main-thread message, after this callback
                    // has cached the flag and updated the icon.
                    mImageViewFzb.post(this::letAppCrash);
                }, e->{
                    handleError(e);
                }));
    }

    // Deliberately crashes so the app restarts with the new config
    private void letAppCrash(){
        throw new UnsupportedOperationException("App config changed, i need crash ......");
    }

    /**
     * Starts the screen from any Context.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, BuriedActivity.class);
        context.startActivity(intent);
    }
}
