package com.evnonix;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.page.activity.ImagePreviewActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.app.AppContainer;
import com.evnonix.service.DriverService;
import com.evnonix.service.UserService;
import com.evnonix.user.model.UserBean;
import com.evnonix.utils.ErrorMessages;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Shows the review state of the two document photos (licence and drivebook), and lets the user
 * pick and submit them.
 */
public class TipPaperWorkFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout topLayout;

    LinearLayout uploadLayout;

    ImageView statusImage;
    TextView statusText;
    TextView statusTextBelow;

    LinearLayout centerLayout;
    ImageView licenceImage;
    ImageView drivebookImage;

    TextView licenceText;
    TextView drivebookText;

    Button uploadButton;

    private DriverService driverService;
    UserService userService;
    private Uri licenceUri;
    private Uri drivebookUri;
    private Subscription uploadSubscription;
    private ProgressDialog uploadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mypaperwork, container, false);
        topLayout = (LinearLayout) view.findViewById(R.id.paperwork_top);
        centerLayout = (LinearLayout) view.findViewById(R.id.paperwork_center);
        statusImage = (ImageView) view.findViewById(R.id.status_image);
        licenceImage = (ImageView) view.findViewById(R.id.licence_image);
        drivebookImage = (ImageView) view.findViewById(R.id.drivebook_image);
        statusText = (TextView) view.findViewById(R.id.status_text);
        statusTextBelow = (TextView) view.findViewById(R.id.status_text_below);
        licenceText = (TextView) view.findViewById(R.id.licence_tv);
        drivebookText = (TextView) view.findViewById(R.id.drivebook_tv);
        uploadButton = (Button)view.findViewById(R.id.upload);
        uploadLayout = (LinearLayout) view.findViewById(R.id.upload_layout);
        loadUserDetail();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        loadUserDetail();
    }
    @Override
    public void onDestroyView() {
        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
        }
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        super.onDestroyView();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        driverService = restAdapter.create(DriverService.class);
        userService = restAdapter.create(UserService.class);
    }
    private void loadUserDetail() {
        // Covers a call to loadUserDetail before onCreate has created the service.
        if(userService == null){
            userService = restAdapter.create(UserService.class);
        }
        // Both outcomes redraw from the stored user, so a failed refresh still shows the last
        // known state.
        asyncRequest(() -> userService.getUserDetail(15)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UserBean bean) -> {
                    AppContainer.getInstance().getAccountManager().updateAccount(bean);
                    updateViewByState();
                }, throwable -> {
                    toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    updateViewByState();
                }));
    }
    final void updateViewByState() {
        // Assumes getUser() is non-null here. States: 0 none uploaded, 1 under review, 2 approved,
        // 3 rejected. Any other value leaves the views unchanged.
        switch (userController.getUser().licenceState) {
            case 0:
                bindClickListeners();
                statusImage.setImageResource(R.drawable.publish_route_failed);
                statusText.setText(R.string.none_upload);
                statusTextBelow.setText(R.string.none_upload_below);
                hideFileLabels();
                // States 0 and 3 keep a photo already picked through showPhotos and use the stored
                // URL only when nothing was picked.
                if (licenceUri == null) {
                    licenceUri = (userController.getUser() != null &&
                                  !TextUtils.isEmpty(userController.getUser().drivelicen)) ?
                            Uri.parse(userController.getUser().drivelicen) : null;
                }
                if (licenceUri == null) {
                    licenceImage.setImageResource(R.drawable.drive_lience);
                } else {
                    Picasso.with(getActivity()).load(licenceUri).into(licenceImage);
                }
                if (drivebookUri == null) {
                    drivebookUri = (userController.getUser() != null &&
                                    !TextUtils.isEmpty(userController.getUser().drivebook)) ?
                            Uri.parse(userController.getUser().drivebook) : null;
                }
                if (drivebookUri == null) {
                    drivebookImage.setImageResource(R.drawable.drive_book);
                } else {
                    Picasso.with(getActivity()).load(drivebookUri).into(drivebookImage);
                }
                break;
            case 1:
                bindClickListeners();
                showChecking();
                break;
            case 2:
                bindClickListeners();
                statusImage.setImageResource(R.drawable.publish_route_success);
                statusText.setText("证件审核通过！");
                statusTextBelow.setText("现在就可以提现啦！");
                // Approved and under-review states always overwrite picked photos with the stored
                // URLs.
                licenceUri = (userController.getUser() != null &&
                              !TextUtils.isEmpty(userController.getUser().drivelicen)) ?
                        Uri.parse(userController.getUser().drivelicen) : null;
                drivebookUri = (userController.getUser() != null &&
                                !TextUtils.isEmpty(userController.getUser().drivebook)) ?
                        Uri.parse(userController.getUser().drivebook) : null;
                if (licenceUri != null) {
                    Picasso.with(getActivity()).load(licenceUri).into(licenceImage);
                } else {
                    licenceImage.setImageResource(R.drawable.drive_lience);
                }
                if (drivebookUri != null) {
                    Picasso.with(getActivity()).load(drivebookUri).into(drivebookImage);
                } else {
                    drivebookImage.setImageResource(R.drawable.drive_book);
                }
                uploadLayout.setVisibility(View.GONE);
                hideFileLabels();
                break;
            case 3:
                bindClickListeners();
                statusImage.setImageResource(R.drawable.publish_route_failed);
                statusText.setText("证件审核失败!");
                // "||" separates the rejection reasons, so each one appears on its own line.
                // reasonLicence must be non-null.
                statusTextBelow.setText(userController.getUser().reasonLicence.replace("||", "\n"));
                uploadButton.setText("重新提交审核");
                if (licenceUri == null) {
                    licenceUri = (userController.getUser() != null &&
                                  !TextUtils.isEmpty(userController.getUser().drivelicen)) ?
                            Uri.parse(userController.getUser().drivelicen) : null;
                }
                if (licenceUri == null) {
                    licenceImage.setImageResource(R.drawable.drive_lience);
                } else {
                    Picasso.with(getActivity()).load(licenceUri).into(licenceImage);
                }
                if (drivebookUri == null) {
                    drivebookUri = (userController.getUser() != null &&
                                    !TextUtils.isEmpty(userController.getUser().drivebook)) ?
                            Uri.parse(userController.getUser().drivebook) : null;
                }
                if (drivebookUri == null) {
                    drivebookImage.setImageResource(R.drawable.drive_book);
                } else {
                    Picasso.with(getActivity()).load(drivebookUri).into(drivebookImage);
                }
                break;
        }
    }

    private void hideFileLabels() {
        licenceText.setVisibility(View.GONE);
        drivebookText.setVisibility(View.GONE);
    }

    /**
     * 显示证件审核中的状态
     */
    final void showChecking() {
        statusImage.setImageResource(R.drawable.publish_route_checking);
        statusText.setText("证件已上传，审核中...");
        statusText.setTextColor(getResources().getColor(R.color.circle_orange));
        statusTextBelow.setText("客服MM阿敏会在2个工作日内审核完毕，\n请耐心等待！");
        licenceUri = (userController.getUser() != null &&
                      !TextUtils.isEmpty(userController.getUser().drivelicen)) ?
                Uri.parse(userController.getUser().drivelicen) : null;
        drivebookUri = (userController.getUser() != null &&
                        !TextUtils.isEmpty(userController.getUser().drivebook)) ?
                Uri.parse(userController.getUser().drivebook) : null;
        if (licenceUri != null) {
            Picasso.with(getActivity()).load(licenceUri).into(licenceImage);
        } else {
            licenceImage.setImageResource(R.drawable.drive_lience);
        }
        if (drivebookUri != null) {
            Picasso.with(getActivity()).load(drivebookUri).into(drivebookImage);
        } else {
            drivebookImage.setImageResource(R.drawable.drive_book);
        }
        uploadLayout.setVisibility(View.GONE);
        hideFileLabels();
    }

    private void bindClickListeners() {
        uploadButton.setOnClickListener(this);
        licenceImage.setOnClickListener(this);
        drivebookImage.setOnClickListener(this);
        licenceText.setOnClickListener(this);
        drivebookText.setOnClickListener(this);
    }


    /**
     * Null arguments, or views not yet created, are skipped. A stored pick is what the upload
     * later compares with the user's saved URL.
     */
    public final void showPhotos(Uri licence, Uri drive) {
        if (licence != null && licenceImage != null) {
            licenceUri = licence;
            Picasso.with(getActivity()).load(licence).into(licenceImage);
        }
        if (drive != null && drivebookImage != null) {
            drivebookUri = drive;
            Picasso.with(getActivity()).load(drive).into(drivebookImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.licence_image:
            case R.id.licence_tv:
                Intent toLicenceIntent = new Intent(getActivity(), ImagePreviewActivity.class);
                toLicenceIntent.setData(licenceUri);
                toLicenceIntent.putExtra("isfrompaper", 0);
                // States 1 and 2 open the preview read-only. Request code 0 matches isfrompaper 0
                // for the licence, and 1 matches 1 for the drivebook.
                if (userController.getUser().licenceState == 1 ||
                    userController.getUser().licenceState == 2) {
                    toLicenceIntent.putExtra("readOnly", true);
                }
                // Started through the activity, so the result goes to the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(toLicenceIntent, 0);
                break;
            case R.id.drivebook_image:
            case R.id.drivebook_tv:
                Intent toDrivebookIntent = new Intent(getActivity(), ImagePreviewActivity.class);
                toDrivebookIntent.setData(drivebookUri);
                toDrivebookIntent.putExtra("isfrompaper", 1);
                if (userController.getUser().licenceState == 1 ||
                    userController.getUser().licenceState == 2) {
                    toDrivebookIntent.putExtra("readOnly", true);
                }
                getActivity().startActivityForResult(toDrivebookIntent, 1);
                break;
            case R.id.upload:
                Uri oldLicenceUri = (userController.getUser() != null &&
                                     !TextUtils.isEmpty(userController.getUser().drivelicen)) ?
                        Uri.parse(userController.getUser().drivelicen) : null;
                // True only when a photo was picked and it differs from the saved URL, meaning a
                // new licence photo exists.
                boolean licenceDir = licenceUri != null && !licenceUri.equals(oldLicenceUri);
                Uri oldDrivebookUri = (userController.getUser() != null &&
                                       !TextUtils.isEmpty(userController.getUser().drivebook)) ?
                        Uri.parse(userController.getUser().drivebook) : null;
                boolean drivebookDir = drivebookUri != null
                                       && !drivebookUri.equals(oldDrivebookUri);
                // The checks run in order: each document needs a saved or picked photo, and at
                // least one must be new. Example: saved A and B, picked licence C, so licenceDir
                // is true and the upload sends C and B.
                if (oldLicenceUri == null && licenceUri == null) {
                    toast("请上传驾驶证正本", Toast.LENGTH_SHORT);
                } else if (oldDrivebookUri == null && drivebookUri == null) {
                    toast("请上传行驶本正本", Toast.LENGTH_SHORT);
                } else if (!licenceDir && !drivebookDir) {
                    toast("请上传照片后再提交", Toast.LENGTH_SHORT);
                } else if (licenceUri != null && drivebookUri != null) {
                    final ProgressDialog dialog = new ProgressDialog(getActivity());
                    // The dialog is cancelable. Cancelling it unsubscribes below, so neither
                    // callback runs afterwards.
                    dialog.setCancelable(true);
                    dialog.show();
                    final Subscription s = driverService.uploadLicence(licenceUri.toString(),
                            drivebookUri.toString(),
                            3)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                dialog.dismiss();
                                if (result.success) {
                                    // On success the view switches to the review state locally,
                                    // without reloading the user.
                                    showChecking();
                                    toast(getString(R.string.submit_success), Toast.LENGTH_SHORT);
                                } else {
                                    toast(result.ret_msg, Toast.LENGTH_SHORT);
                                }
                            }, throwable -> {
                                dialog.dismiss();
                                toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                            });
                    dialog.setOnCancelListener(dialogInterface -> s.unsubscribe());
                    uploadSubscription = s;
                    uploadDialog = dialog;
                }
                break;
        }
    }
}
