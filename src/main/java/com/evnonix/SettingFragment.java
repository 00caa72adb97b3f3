/*
 * Settings screen whose rows all route through onClick, which dispatches on view id to navigation,
 * cache clearing, the hotline, an update dialog or logout. On creation it shows the image-cache
 * size and asks SystemService whether a newer version exists. When one does, the URL, content and
 * version are stored in fields, and the check-update row and startUpdate later read them. Logout
 * runs only from the confirm dialog that the logout button opens; logout dismisses it, then clears
 * the session, account and role.
 */
package com.evnonix;

import com.evnonix.deprecated.BaseFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnonix.app.AppContainer;
import com.evnonix.app.BaseInfo;
import com.evnonix.page.activity.DealActivity;
import com.evnonix.activity.HomeActivity;
import com.evnonix.page.activity.IntroductionActivity;
import com.evnonix.page.activity.SettingSuggestionActivity;
import com.evnonix.activity.SettingTimeActivity;
import com.evnonix.service.SystemService;
import com.evnonix.service.UpdateService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.FileUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.utils.StringUtils;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    public SettingFragment() {
    }

    /**
     * These stay empty until the server reports an update; an empty updateUrl makes the
     * check-update row report that the app is current.
     */
    String updateUrl = "";
    String updateContent = "";
    String updateVersion = "";
    /**
     * Base directory under which startUpdate creates the "ttycupdate" folder.
     */
    File storageDir = Environment.getExternalStorageDirectory();

    ImageView updateIcon;
    TextView versionView;

    TextView insuranceView;
    TextView protocolView;
    TextView ratingView;
    TextView suggestionView;
    TextView dealView;
    TextView ttglView;
    TextView settingTimeView;
    Button logoutButton;

    TextView cacheSizeView;
    LinearLayout clearCacheLayout;
    LinearLayout serviceTelLayout;

    LinearLayout checkUpdateLayout;
    /**
     * Kept as a field so logout() can dismiss the dialog that triggered it.
     */
    AlertDialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, null);
        settingTimeView = (TextView) root.findViewById(R.id.setting_time);
        dealView = (TextView) root.findViewById(R.id.deal);
        ttglView = (TextView) root.findViewById(R.id.ttgl);
        suggestionView = (TextView) root.findViewById(R.id.setting_suggestion);
        ratingView = (TextView) root.findViewById(R.id.setting_rating);
        logoutButton = (Button) root.findViewById(R.id.setting_logout);

        protocolView = (TextView) root.findViewById(R.id.setting_ttyc_protocol);
        insuranceView = (TextView) root.findViewById(R.id.setting_about_insurance);

        checkUpdateLayout = (LinearLayout) root.findViewById(R.id.check_update_linner);
        cacheSizeView = (TextView) root.findViewById(R.id.cachesize_text);
        clearCacheLayout = (LinearLayout) root.findViewById(R.id.clearcache_linner);
        serviceTelLayout = (LinearLayout) root.findViewById(R.id.service_tel_linner);

        versionView = (TextView) root.findViewById(R.id.version_now);
        updateIcon = (ImageView) root.findViewById(R.id.update_icon);

        // The size is computed once here and again after the cache is cleared.
        refreshCacheSize();

        dealView.setOnClickListener(this);
        ttglView.setOnClickListener(this);
        settingTimeView.setOnClickListener(this);
        suggestionView.setOnClickListener(this);
        ratingView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        insuranceView.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        serviceTelLayout.setOnClickListener(this);

        versionView.setText("当前版本" + BaseInfo.versionName);

        SystemService systemService = restAdapter.create(SystemService.class);
        // Check for a newer version and show the update icon if one exists
        asyncRequest(() -> systemService.checkUpdate(2, BaseInfo.versionName, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.update) {
                        updateIcon.setVisibility(View.VISIBLE);
                        updateUrl = result.url;
                        updateContent = result.content;
                        updateVersion = result.version;
                    } else {
                        updateIcon.setVisibility(View.GONE);
                    }
                }, e -> {
                    // On failure the fields stay as they were, so with no earlier result a
                    // check-update tap reports the app as current.
                    e.printStackTrace();
                    toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                }));
        return root;
    }

    private void refreshCacheSize() {
        // Measures the disk cache directory of the universal image loader through
        // FileUtils.getFolderSize.
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        long cachesize = FileUtils.getFolderSize(cacheDir);
        String str = "cacheDir:" + cacheDir + ",cacheSize:" + cachesize;
        try {
            // Logging the cache path and size to Crashlytics is best effort; any exception is
            // ignored.
            Crashlytics.log(str);
        } catch (Exception e){
        }
        // Bytes become megabytes with two decimals, e.g. 3145728 / 1024 / 1024 = 3.00.
        String cache = String.format("缓存大小 %.2f M", cachesize / 1024f / 1024f);
        cacheSizeView.setText(cache);
    }

    // Downloads the new version through UpdateService.
    private void startUpdate(Dialog dialog) {
        // The folder is created if absent; the service receives only the download URL.
        File updateDir = new File(storageDir + "/ttycupdate");
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }
        Intent intent = new Intent(getActivity(), UpdateService.class);
        intent.putExtra("url", updateUrl);
        getActivity().startService(intent);
        toast("正在下载更新，请稍等", Toast.LENGTH_SHORT);
        // The update dialog closes once the download service has been started.
        dialog.dismiss();
    }

    private void logout() {
        // The dialog closes first. If any later step throws, the remaining steps are skipped and
        // the exception is only printed.
        confirmDialog.dismiss();
        try {
            AppUtils.clearSession();
            AppContainer.getInstance().getAccountManager().logout();
            AppUtils.resetRole();
            // When attached, finishing the host activity is enough. Otherwise HomeActivity is
            // restarted from the application context with NEW_TASK, CLEAR_TOP and SINGLE_TOP.
            if (getActivity() != null) {
                getActivity().finish();
            } else {
                // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                Intent intent = new Intent(TTYCApplication.mContext, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                TTYCApplication.mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_suggestion:
                // Each navigation case starts its activity only while the fragment is attached.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SettingSuggestionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.setting_time:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SettingTimeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.deal:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), DealActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ttgl:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), IntroductionActivity.class);
                    intent.putExtra("role", "driver");
                    startActivity(intent);
                }
                break;
            case R.id.clearcache_linner:
                // After the disk cache is cleared, the size is recomputed so the label shows the
                // new value.
                ImageLoader.getInstance().clearDiskCache();
                refreshCacheSize();
                toast("清除缓存成功", Toast.LENGTH_SHORT);
                break;
            case R.id.service_tel_linner:
                PhoneCallUtils.callServiceHotline(getActivity());
                break;
            case R.id.check_update_linner:
                // An empty updateUrl means the startup check found no update or failed.
                if (StringUtils.isEmpty(updateUrl)) {
                    toast("当前已是最新版本，无需更新", Toast.LENGTH_SHORT);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View updateView = View.inflate(getActivity(), R.layout.dialog_update, null);
                    final Dialog updateDialog = builder.create();
                    // AlertDialog installs its own layout when first shown, so the custom view is
                    // set on the window after show().
                    updateDialog.show();
                    updateDialog.getWindow().setContentView(updateView);
                    updateDialog.setCanceledOnTouchOutside(false);
                    TextView title = (TextView) updateView.findViewById(R.id.title);
                    title.setText("检查到新版本" + updateVersion);
                    if (!StringUtils.isEmpty(updateContent)) {
                        ((TextView) updateView.findViewById(R.id.message)).setText(updateContent.replace("||", "\n"));
                    }
                    // The left button only closes the dialog; the right one starts the download
                    // and then closes it.
                    updateView.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> updateDialog.dismiss());
                    updateView.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> startUpdate(updateDialog));
                }
                break;
            case R.id.setting_logout:
                // A new confirm dialog is built on each tap and stored in confirmDialog.
                confirmDialog = new AlertDialog.Builder(getActivity()).create();
                confirmDialog.show();
                confirmDialog.getWindow().setContentView(R.layout.dialog_confirm_logout);

                confirmDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(v -> confirmDialog.dismiss());
                confirmDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v -> logout());
                break;
            default:
        }
    }
}
