/*
 * Shows the driver's licence and vehicle-book photos and the rejection reasons stored on the
 * current account, lets the user pick replacements, and resubmits them. onCreateView finds the
 * views, fills the photos and reason text from the account, makes this class the click listener
 * and brings back saved picks. onResume then sets the shared audit state. Tapping a photo or its
 * label opens ImagePreviewActivity with request code 0 or 1, and onActivityResult stores the
 * returned URI and reloads that image. The submit button runs upload, which compares the picked
 * URIs with the stored ones, sends both with the audit state through DriverService, and routes by
 * that state on success.
 */
package com.evnonix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.page.activity.ImagePreviewActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.UserPaperAuditActivity;
import com.evnonix.audit.AuditStateManager;
import com.evnonix.order.introduction.OrderIntroResultActivity;
import com.evnonix.service.DriverService;
import com.evnonix.service.UserService;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 司机认证建档  资料上传（驾驶证 行驶证）  审核失败界面
 */
public class DriverPaperAuditFailedFragment extends BaseFragment implements View.OnClickListener {

    private TextView reasonTv;
    private TextView leftTv;
    private TextView rightTv;
    private ImageView imageLeft;
    private ImageView imageRight;
    private Button btnSubmit;
    /**
     * URIs now chosen for the licence (request code 0) and vehicle book (request code 1). They
     * start as the account's stored URLs and are replaced by picks, and upload compares them with
     * those stored URLs.
     */
    private Uri licenceUri;
    private Uri driveBookUri;
    private DriverService driverService;
    private UserService userService;
    /**
     * Held so onDestroyView can unsubscribe the pending upload and dismiss its dialog.
     */
    private Subscription uploadSubscription;
    private ProgressDialog uploadDialog;

    /**
     * Loads each stored photo at 700x500, center-cropped, only when the account has a non-empty
     * URL for it; otherwise the matching URI field stays null. Must run before obtainData,
     * setListener and restore, which all use the views found here.
     */
    private void initViews(View ret) {
        reasonTv = (TextView) ret.findViewById(R.id.d_reason);

        leftTv = (TextView) ret.findViewById(R.id.licence_tv);
        rightTv = (TextView) ret.findViewById(R.id.drivebook_tv);

        imageLeft = (ImageView) ret.findViewById(R.id.licence_image);
        imageRight = (ImageView) ret.findViewById(R.id.drivebook_image);

        btnSubmit = (Button) ret.findViewById(R.id.btn_car_audit_failed);

        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        String driveLicenceUrl = account.user.userCheck.drive_licence;
        String driveBookUrl = account.user.userCheck.drive_book;

        if (!StringUtils.isEmpty(driveLicenceUrl)) {
            licenceUri = Uri.parse(driveLicenceUrl);
            Picasso.with(getActivity()).load(licenceUri).resize(700, 500).centerCrop()
                    .into(imageLeft);
        }
        if (!StringUtils.isEmpty(driveBookUrl)) {
            driveBookUri = Uri.parse(driveBookUrl);
            Picasso.with(getActivity()).load(driveBookUri).resize(700, 500).centerCrop()
                    .into(imageRight);
        }
    }

    /**
     * Splits reason_licence on the literal "||". With four or more parts, the first two and the
     * next two are comma-joined on two lines and any rest goes on a third, so "a||b||c||d||e||f"
     * becomes "a,b\nc,d\ne,f". With fewer parts, each goes on its own line, so "a||b" becomes
     * "a\nb". An empty reason leaves the text view as inflated.
     */
    private void obtainData() {
        String reason = AppContainer.getInstance().getAccountManager()
                .getAccount().user.userCheck.reason_licence;

        if (!StringUtils.isEmpty(reason)) {
            String[] reasons = reason.split("\\|\\|");
            String reasonText = "";
            if (reasons.length >= 4) {
                reasonText = reasons[0] + "," + reasons[1] + "\n" + reasons[2] + ","
                        + reasons[3];
                String reasonText2 = "";
                for (int i = 4; i < reasons.length; i++) {
                    reasonText2 += reasons[i] + ",";
                }
                // Only the fifth part onward lands here; the substring drops the comma the loop
                // adds after the last part.
                if (!StringUtils.isEmpty(reasonText2)) {
                    reasonText = reasonText + "\n"
                            + reasonText2.substring(0, reasonText2.length() - 1);
                }
            } else {
                for (int i = 0; i < reasons.length; i++) {
                    reasonText += reasons[i] + "\n";
                }
                // Drops the newline added after the last part.
                reasonText = reasonText.substring(0, reasonText.length() - 1);
            }
            reasonTv.setText(reasonText);
        }
    }

    /**
     * Resets the shared audit state to 1 on every resume. When the host was opened with come_from
     * equal to take_cash, it then switches to state 3, relabels the button and retitles the
     * screen. The state chosen here is sent with the upload and picks the branch taken after
     * success.
     */
    private void processIntent() {
        Intent intent = getActivity().getIntent();
        AuditStateManager.getInstance().setState(1);

        if (intent.hasExtra("come_from")) {
            String comeFrom = intent.getStringExtra("come_from");
            if (comeFrom.equals("take_cash")) {
                btnSubmit.setText("下一步");
                getActivity().setTitle("\t\t完善资料");
                AuditStateManager.getInstance().setState(3);
                return;
            }
        }
    }

    /**
     * Brings back URIs picked before the fragment was recreated, overriding those initViews took
     * from the account, and reloads them. Runs after initViews so the image views exist.
     */
    private void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("driveBookUri")) {
                this.driveBookUri = savedInstanceState.getParcelable("driveBookUri");
            }

            if (savedInstanceState.containsKey("licenceUri")) {
                this.licenceUri = savedInstanceState.getParcelable("licenceUri");
            }

            if (licenceUri != null && imageLeft != null) {
                Picasso.with(TTYCApplication.mContext).load(licenceUri).resize(700, 500)
                        .centerCrop().into(imageLeft);
            }

            if (this.driveBookUri != null && imageRight != null) {
                Picasso.with(TTYCApplication.mContext).load(driveBookUri).resize(700, 500)
                        .centerCrop().into(imageRight);
            }
        }
    }

    /**
     * All five views route to onClick, which tells them apart by id.
     */
    private void setListener() {
        btnSubmit.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        imageLeft.setOnClickListener(this);
        imageRight.setOnClickListener(this);
    }

    /**
     * A side counts as changed when its picked URI is non-null and differs from the one parsed
     * from the account. Each side needs a stored or picked URI, and at least one side must have
     * changed; otherwise a toast explains and nothing is sent.
     */
    private void upload() {
        // Created lazily from the inherited restAdapter and reused on later submits.
        if (driverService == null)
            driverService = restAdapter.create(DriverService.class);

        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        final String driveLicenceUrl = account.user.userCheck.drive_licence;
        final String driveBookUrl = account.user.userCheck.drive_book;
        Uri licenceUriOld = null;
        Uri driveBookUriOld = null;
        if (!StringUtils.isEmpty(driveLicenceUrl)) {
            licenceUriOld = Uri.parse(driveLicenceUrl);
        }
        if (!StringUtils.isEmpty(driveBookUrl)) {
            driveBookUriOld = Uri.parse(driveBookUrl);
        }
        boolean licenceChanged = false;
        boolean driveBookChanged = false;
        if (licenceUri != null && !licenceUri.equals(licenceUriOld)) {
            licenceChanged = true;
        }
        if (driveBookUri != null && !driveBookUri.equals(driveBookUriOld)) {
            driveBookChanged = true;
        }
        if (licenceUriOld == null && licenceUri == null) {
            toast("请上传驾驶证正本", Toast.LENGTH_SHORT);
            return;
        }
        if (driveBookUriOld == null && driveBookUri == null) {
            toast("请上传行驶本正本", Toast.LENGTH_SHORT);
            return;
        }

        if (!licenceChanged && !driveBookChanged) {
            toast("请修改照片后再提交", Toast.LENGTH_SHORT);
            return;
        }

        // Both URIs are sent even when only one changed, so both local fields must be set;
        // otherwise the method stops without a message.
        if (licenceUri == null || driveBookUri == null) {
            return;
        }

        // The dialog is cancelable, and cancelling it unsubscribes, so the result callbacks no
        // longer run.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(true);
        dialog.show();
        final Subscription subscription = driverService.uploadLicence(licenceUri.toString(),
                driveBookUri.toString(), AuditStateManager.getInstance().getState())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DriverService.LicenceUploadResult>() {
                    @Override
                    public void call(DriverService.LicenceUploadResult result) {
                        // Results arrive on the main thread, so the dialog and navigation can be
                        // touched here. A result with success false only closes the dialog.
                        dialog.dismiss();
                        if (result.success) {
                            Intent intent = null;
                            switch (AuditStateManager.getInstance().getState()) {
                                // From the cash flow: with nothing left in the need-perfect list,
                                // go to OrderIntroResultActivity tagged take_cash_paper. Otherwise
                                // open the first class in the list tagged take_cash and remove it,
                                // so each later step takes the next one.
                                case 3:
                                    if (CollectionUtils.isEmpty(TakeCashManager.getInstance()
                                            .getNeedPerfect())) {
                                        intent = new Intent(getActivity(),
                                                OrderIntroResultActivity.class);
                                        intent.putExtra("come_from", "take_cash_paper");
                                        startActivity(intent);
                                    } else {
                                        intent = new Intent(getActivity(), (Class) TakeCashManager
                                                .getInstance().getNeedPerfect().get(0));
                                        intent.putExtra("come_from", "take_cash");
                                        startActivity(intent);
                                        TakeCashManager.getInstance().getNeedPerfect().remove(0);
                                    }
                                    break;
                                // Any other state refreshes the host's audit level, but only when
                                // the host is a UserPaperAuditActivity.
                                default:
                                    if (getActivity() != null
                                            && getActivity() instanceof UserPaperAuditActivity) {
                                        ((UserPaperAuditActivity) getActivity())
                                                .updateAuditLever();
                                    }
                                    break;
                            }

                            toast(getString(R.string.submit_success), Toast.LENGTH_SHORT);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        toast(getString(R.string.net_error), Toast.LENGTH_SHORT);
                    }
                });
        // Kept so onDestroyView can stop this upload; each new submit replaces the stored pair.
        uploadSubscription = subscription;
        uploadDialog = dialog;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                subscription.unsubscribe();
            }
        });
    }

    /**
     * Request code 0 is the licence and 1 the vehicle book, matching onClick. The field is
     * assigned before the null check, so a RESULT_OK result with no data URI clears that side.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                licenceUri = data.getData();
                if (licenceUri != null) {
                    updatePaperWork(licenceUri, null);
                }
            }
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                driveBookUri = data.getData();
                if (driveBookUri != null) {
                    updatePaperWork(null, driveBookUri);
                }
            }
        }
    }

    /**
     * A null argument leaves that side alone, and a field is set only when its image view exists.
     * Loads use the application context rather than the activity.
     */
    public void updatePaperWork(Uri newLicenceUri, Uri newDriveBookUri) {
        if (newLicenceUri != null && imageLeft != null) {
            this.licenceUri = newLicenceUri;
            Picasso.with(TTYCApplication.mContext).load(licenceUri).resize(700, 500).centerCrop()
                    .into(imageLeft);
        }
        if (newDriveBookUri != null && imageRight != null) {
            this.driveBookUri = newDriveBookUri;
            Picasso.with(TTYCApplication.mContext).load(driveBookUri).resize(700, 500).centerCrop()
                    .into(imageRight);
        }
    }

    @Override
    public void onClick(View v) {
        // The preview gets the current URI, which may be null, plus isfrompaper set to the same
        // number as the request code, so its result lands in the matching branch of
        // onActivityResult.
        switch (v.getId()) {
            case R.id.licence_tv:
            case R.id.licence_image: {
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                intent.setData(licenceUri);
                intent.putExtra("isfrompaper", 0);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.drivebook_tv:
            case R.id.drivebook_image: {
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                intent.setData(driveBookUri);
                intent.putExtra("isfrompaper", 1);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.btn_car_audit_failed:
                upload();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. Each later step relies on views found by initViews, and
        // restore runs last so saved picks replace the account photos.
        View ret = inflater.inflate(R.layout.fragment_driver_paper_audit_failed, null);
        initViews(ret);
        obtainData();
        setListener();
        restore(savedInstanceState);
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops the pending upload and closes its dialog so no callback runs against a destroyed view.
     */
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

    /**
     * processIntent runs on each resume, so the audit state is rebuilt from the host's intent
     * every time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        processIntent();
    }

    /**
     * Saves only non-null URIs; restore checks each key before reading it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (licenceUri != null) {
            outState.putParcelable("licenceUri", licenceUri);
        }
        if (driveBookUri != null) {
            outState.putParcelable("driveBookUri", driveBookUri);
        }
    }
}
