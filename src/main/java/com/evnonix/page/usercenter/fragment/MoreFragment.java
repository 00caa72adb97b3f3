/*
 * Builds the settings page of the user center. After the layout is inflated, views are bound, and
 * the hotline, disk cache size and current version are shown. An asynchronous update check fills
 * the three update fields that the check-update row reads later. One click listener routes taps by
 * view id to navigation, cache clearing, the hotline call, an update download or a confirmed
 * logout, and the update fields survive recreation through the saved-instance bundle under
 * matching keys.
 */
package com.evnonix.page.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norravia.utils.StringUtils;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.api.FriendService;
import com.evnonix.api.SystemService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.common.fragment.BaseFragment;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.im.activity.FriendsRelationActivity;
import com.evnonix.newpage.mine.activity.AboutActivity;
import com.evnonix.newpage.navigation.UpdateHandler;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.page.activity.DealActivity;
import com.evnonix.page.activity.SettingSuggestionActivity;
import com.evnonix.service.UpdateService;
import com.evnonix.utils.FileUtils;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.view.dialog.CustomDialogFactory;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class MoreFragment extends BaseFragment {

    @InjectView(R.id.tv_shield)
    TextView mTextViewShield;
    @InjectView(R.id.tv_suggestion)
    TextView mTextViewSuggestion;
    @InjectView(R.id.tv_deal)
    TextView mTextViewDeal;
    @InjectView(R.id.tv_cache_size)
    TextView mTextViewCacheSize;
    @InjectView(R.id.tv_version_now)
    TextView mTextViewVersion;
    @InjectView(R.id.iv_update_icon)
    ImageView mImageViewUpdate;
    @InjectView(R.id.btn_logout)
    Button mButtonLogout;
    @InjectView(R.id.ll_clear_cache)
    LinearLayout mLayoutClearCache;
    @InjectView(R.id.ll_service)
    LinearLayout mLayoutService;
    @InjectView(R.id.ll_check_update)
    LinearLayout mLayoutUpdate;
    @InjectView(R.id.tv_about)
    TextView mTextViewAbout;
    @InjectView(R.id.service_tel_text)
    TextView mTextViewHotLine;

    /**
     * An empty string means no known update; these stay empty until the server reports one, so
     * checkUpdate treats an empty URL as already up to date.
     */
    private String updateUrl = "";
    private String updateContent = "";
    private String targetVersion = "";

    /**
     * Captured once when the fragment is constructed; the update download folder is created
     * beneath it.
     */
    private File rootDir = Environment.getExternalStorageDirectory();

    /**
     * Relies on updateUrl being set by checkUpdateInfo's result, so a tap before that result
     * arrives, or after the server reports no update, only shows the already-latest toast.
     */
    private void checkUpdate() {
        if (StringUtils.isEmpty(updateUrl)) {
            showToast("当前已是最新版本，无需更新");
        } else {
            String title = "检查到新版本" + targetVersion;
            // Release notes arrive with "||" as the separator, so "Fix A||Fix B" shows as two
            // lines; null or empty notes give an empty dialog body.
            String content = TextUtils.isEmpty(updateContent) ? "" : updateContent.replace("||", "\n");
            CustomDialogFactory.showConfirmDialog(getActivity(), title, content, "更新", "取消",
                    dialog -> {
                        // The download folder is made before the service is started so that it
                        // exists when the service runs.
                        checkAndCreateDirectory("/ttycupdate");

                        Intent intent = new Intent(getActivity(), UpdateService.class);
                        intent.putExtra("url", updateUrl);
                        getActivity().startService(intent);
                        showToast("正在下载更新，请稍等");
                    });
        }
    }

    /**
     * Shows the installed version at once, then asks the server; the subscription goes through
     * addSubscription, and results are observed on the main thread because they change views.
     */
    private void checkUpdateInfo() {
        mTextViewVersion.setText("当前版本" + BaseInfo.versionName);
        addSubscription(AppProxy.getInstance().getApiRestAdapter().create(SystemService.class)
                .checkUpdate(UpdateHandler.getUpdateArguments())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Both conditions are needed before the badge is shown and the fields are
                    // filled; the else branch hides the badge but leaves any earlier update values
                    // as they were.
                    if (result.update && result.release != null) {
                        mImageViewUpdate.setVisibility(View.VISIBLE);
                        updateUrl = result.release.url;
                        updateContent = result.release.content;
                        targetVersion = result.release.version;
                    } else {
                        mImageViewUpdate.setVisibility(View.GONE);
                    }
                }, throwable -> handleError(throwable)));
    }

    /**
     * Only the image loader's disk cache is cleared; the size label is then recomputed from that
     * same directory so it reflects the deletion.
     */
    private void clearAllCache() {
        ImageLoader.getInstance().clearDiskCache();
        showCacheSize();
        showToast("清除缓存成功");
    }

    private void jumpToAbout() {
        AboutActivity.launch(getActivity());
    }

    private void jumpToDeal() {
        if (getActivity() != null) {
            startActivity((new Intent(getActivity(), DealActivity.class)));
        }
    }

    private void jumpToShield() {
        FriendsRelationActivity.launch(getActivity(), FriendService.FriendRequest.FriendType.BLOCK);
    }

    private void jumpToSuggestion() {
        if (getActivity() != null) {
            startActivity((new Intent(getActivity(), SettingSuggestionActivity.class)));
        }
    }

    /**
     * Account and IM sessions are both ended and the first-launch marker is set before the page is
     * left.
     */
    private void logout() {
        AccountManager.getInstance().logout();
        IMManager.getInstance().logout();
        TtycPreferences.markFirstLaunch();
        // With an attached activity, finishing it is enough. When detached, the navigation screen
        // is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK because that
        // is not an activity context, while CLEAR_TOP and SINGLE_TOP reuse an existing navigation
        // instance instead of stacking a new one.
        if (getActivity() != null) {
            getActivity().finish();
        } else {
            Intent intent = new Intent(TTYCApplication.mContext, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            TTYCApplication.mContext.startActivity(intent);
        }
    }

    /**
     * One shared listener serves every clickable row; the hotline text view is only filled with
     * text and gets no listener.
     */
    private void registerClickListener() {
        MoreClickListener listener = new MoreClickListener();
        mTextViewSuggestion.setOnClickListener(listener);
        mTextViewDeal.setOnClickListener(listener);
        mTextViewShield.setOnClickListener(listener);
        mLayoutClearCache.setOnClickListener(listener);
        mLayoutService.setOnClickListener(listener);
        mLayoutUpdate.setOnClickListener(listener);
        mButtonLogout.setOnClickListener(listener);
        mTextViewAbout.setOnClickListener(listener);

    }

    /**
     * Reads the cache folder size in bytes and logs the directory and size to Crashlytics before
     * formatting the label.
     */
    private void showCacheSize() {
        File file = ImageLoader.getInstance().getDiskCache().getDirectory();
        long cachesize = FileUtils.getFolderSize(file);
        String cacheInfo = "cacheDir:" + file + ",cacheSize:" + cachesize;
        // Any exception from logging is swallowed so that the label is still updated.
        try {
            Crashlytics.log(cacheInfo);
        }catch (Exception e){
            //do nothing
        }
        // Dividing by 1048576 (1024 × 1024) gives megabytes with two decimals, so 5242880 bytes
        // shows as "5.00 M".
        String size = String.format("缓存大小 %.2f M", cachesize / 1048576f);
        mTextViewCacheSize.setText(size);
    }

    private void showServiceNumber() {
        PhoneCallUtils.callServiceHotline(getActivity());
    }

    /**
     * The path is appended to the string form of the external storage root, so dirPath must start
     * with a separator: a root of /sdcard with "/ttycupdate" gives /sdcard/ttycupdate. A folder
     * that already exists is left alone.
     */
    public void checkAndCreateDirectory(String dirPath) {
        File file = new File(rootDir + dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are stored, so any missing key makes onViewStateRestored keep the
        // empty default.
        if (!TextUtils.isEmpty(updateContent)) outState.putString("content", updateContent);
        if (!TextUtils.isEmpty(updateUrl)) outState.putString("url", updateUrl);
        if (!TextUtils.isEmpty(targetVersion)) outState.putString("target", targetVersion);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any view field is used below, since the fields stay null until
        // injection.
        ButterKnife.inject(this, view);
        mTextViewHotLine.setText(AppGlobalManager.getInstance().getGlobalConfig().service_hotline);
        showCacheSize();
        checkUpdateInfo();
        registerClickListener();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so restored values replace the defaults; an update-check
        // result delivered later can still overwrite them.
        if (savedInstanceState != null){
            if (savedInstanceState.containsKey("content"))
                updateContent = savedInstanceState.getString("content");
            if (savedInstanceState.containsKey("url"))
                updateUrl = savedInstanceState.getString("url");
            if (savedInstanceState.containsKey("target"))
                targetVersion = savedInstanceState.getString("target");
        }
    }

    /**
     * Dispatches on the clicked view's id, and ids not listed fall through to the default and do
     * nothing. The private constructor still lets the enclosing fragment create it.
     */
    class MoreClickListener implements View.OnClickListener {

        private MoreClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_suggestion:
                    jumpToSuggestion();
                    break;
                case R.id.tv_deal:
                    jumpToDeal();
                    break;
                case R.id.tv_shield:
                    jumpToShield();
                    break;
                case R.id.ll_clear_cache:
                    clearAllCache();
                    break;
                case R.id.ll_service:
                    showServiceNumber();
                    break;
                case R.id.ll_check_update:
                    checkUpdate();
                    break;
                case R.id.tv_about:
                    jumpToAbout();
                    break;
                case R.id.btn_logout:
                    // Logout is not run directly on the tap; it runs only from the dialog's
                    // confirm callback.
                    CustomDialogFactory.showConfirmDialog(getActivity(), "确认退出登录？", "确认", "取消",
                            dialog -> {
                                logout();
                            });
                    break;
                default:
                    break;
            }
        }
    }
}
