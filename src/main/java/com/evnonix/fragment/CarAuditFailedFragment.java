/*
 * Shows a rejected car-photo audit with its two stored photos and the rejection reason, lets the
 * user replace either photo, then resubmits both. Two fields hold the Uris on screen: they start
 * from the account's stored URLs, may be replaced from saved state, and are replaced by
 * ImagePreviewActivity results under request code 0 (45-degree photo) or 1 (front photo). On
 * submit, upload compares them with the stored URLs and posts both through UserInfoService. The
 * CarAuditManager singleton holds the entry type and order-intro flags; they are set in onResume,
 * cleared in onPause, and read by onUploadSuccess to pick the next screen.
 */
package com.evnonix.fragment;

import android.app.Activity;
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
import com.evnonix.activity.UserCarAuditActivity;
import com.evnonix.car.CarAuditManager;
import com.evnonix.model.CarImg;
import com.evnonix.order.introduction.OrderIntroResultActivity;
import com.evnonix.service.UserInfoService;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CarAuditFailedFragment extends BaseFragment implements View.OnClickListener {

    private Button btnSubmit;
    private ImageView imageLeft;
    private ImageView imageRight;
    private TextView reasonTv;
    private TextView leftTv;
    private TextView rightTv;
    /**
     * Uris currently shown for the 45-degree photo (licenceUri) and the front photo
     * (driveBookUri). These fields, not the stored URLs, are what gets uploaded.
     */
    private Uri driveBookUri, licenceUri;
    private UserInfoService userInfoService;

    private void initViews(View v) {
        reasonTv = (TextView) v.findViewById(R.id.d_reason);
        leftTv = (TextView) v.findViewById(R.id.licence_tv);
        rightTv = (TextView) v.findViewById(R.id.drivebook_tv);
        imageLeft = (ImageView) v.findViewById(R.id.licence_image);
        imageRight = (ImageView) v.findViewById(R.id.drivebook_image);
        btnSubmit = (Button) v.findViewById(R.id.btn_car_audit_failed);

        String validityUri = null;
        String driveBookUri = null;
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // Index 0 is the 45-degree photo and index 1 the front photo, matching the order upload
        // sends. Anything other than exactly two stored images leaves both fields null.
        if (account.user.userCheck.car_image.size() == 2) {
            validityUri = account.user.userCheck.car_image.get(0).url;
        }
        if (account.user.userCheck.car_image.size() == 2) {
            driveBookUri = account.user.userCheck.car_image.get(1).url;
        }
        licenceUri = StringUtils.isEmpty(validityUri) ? null : Uri.parse(validityUri);
        this.driveBookUri = StringUtils.isEmpty(driveBookUri) ? null : Uri
                .parse(driveBookUri);

        if (licenceUri != null)
            Picasso.with(getActivity()).load(licenceUri).resize(800, 600).centerCrop()
                    .into(imageLeft);
        if (this.driveBookUri != null)
            Picasso.with(getActivity()).load(this.driveBookUri).resize(800, 600).centerCrop()
                    .into(imageRight);
    }

    /**
     * Called on the main thread when the upload emits a result. Routing happens only while the
     * host is a UserCarAuditActivity: type 3 opens the result page for the cash flow, type 5 opens
     * it only if an order-intro flag is still set, and any other type, including the default 1,
     * asks the activity to update its audit level.
     */
    void onUploadSuccess(final UserInfoService.UpdateResult result) {
        hideLoadingDialog();
        if (getActivity() != null && getActivity() instanceof UserCarAuditActivity) {
            AppUtils.setCarAuditInProgress(false);
            switch (CarAuditManager.getInstance().getFromType()) {
                case 3:
                    TakeCashManager.getInstance().setNeedPerfect(null);
                    Intent intent = new Intent(getActivity(), OrderIntroResultActivity.class);
                    intent.putExtra("come_from", "take_cash_car");
                    startActivity(intent);
                    break;
                case 5:
                    // Both flags are cleared in onPause, so if the response arrives while the
                    // fragment is paused, neither branch runs and no page opens.
                    if (CarAuditManager.getInstance().isFromOrderIntro()) {// 车身照
                        intent = new Intent(getActivity(), OrderIntroResultActivity.class);
                        intent.putExtra("come_from", "order_intro_car_only");
                        startActivity(intent);
                    } else if (CarAuditManager.getInstance().isFromOrderPhoto()) {
                        intent = new Intent(getActivity(), OrderIntroResultActivity.class);
                        intent.putExtra("come_from", "order_intro_photo_and_car");
                        startActivity(intent);
                    }
                    break;
                default:
                    ((UserCarAuditActivity) getActivity()).updateAuditLever();
                    break;
            }
        }
    }

    /**
     * Hides the dialog and shows a short toast with the message ErrorMessages maps from the
     * failure.
     */
    void onUploadError(final Throwable error) {
        hideLoadingDialog();
        toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
    }

    /**
     * Sends the list as a JSON string together with the current entry type. Results arrive on the
     * main thread and go to onUploadSuccess or onUploadError.
     */
    Subscription uploadImages(final ArrayList<CarImg> imgUrls) {
        return userInfoService.uploadCarImage(GsonHolder.gson.toJson(imgUrls),
                CarAuditManager.getInstance().getFromType())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfoService.UpdateResult>() {
                    @Override
                    public void call(UserInfoService.UpdateResult updateResult) {
                        onUploadSuccess(updateResult);
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        onUploadError(throwable);
                    }
                });
    }

    /**
     * Formats the rejection reason, whose items are separated by ||. With four or more items, the
     * first four go two to a line and the rest share a third line: a||b||c||d||e||f gives a,b then
     * c,d then e,f. With fewer items, each goes on its own line: a||b gives a and b on two lines.
     */
    private void obtainData() {
        String reason = AppContainer.getInstance().getAccountManager().getAccount().user.userCheck.reason_carimage;
        if (!StringUtils.isEmpty(reason)) {
            String[] reasons = reason.split("\\|\\|");
            String everyPapar = "";
            String contentTv = "";
            if (reasons.length >= 4) {
                everyPapar = reasons[0] + "," + reasons[1] + "\n" + reasons[2] + "," + reasons[3];
                String leftPaper = "";
                for (int i = 4; i < reasons.length; i++) {
                    leftPaper = leftPaper + reasons[i] + ",";
                }
                // The loop leaves a trailing comma, which is trimmed here. With exactly four items
                // there is no third line.
                if (!StringUtils.isEmpty(leftPaper)) {
                    contentTv = everyPapar + "\n" + leftPaper.substring(0, leftPaper.length() - 1);
                } else {
                    contentTv = everyPapar;
                }
            } else {
                for (int i = 0; i < reasons.length; i++) {
                    contentTv = contentTv + reasons[i] + "\n";
                }
                // Drops the newline appended after the last item.
                contentTv = contentTv.substring(0, contentTv.length() - 1);
            }
            reasonTv.setText(contentTv);
        }
    }

    /**
     * Runs on every resume. It resets the entry type to 1, then overrides it from the come_from
     * extra: both order-intro values set type 5 and their own flag, and take_cash sets type 3 and
     * retitles the activity. Each of these three relabels the submit button; any other value keeps
     * type 1.
     */
    private void processIntent() {
        CarAuditManager.getInstance().setFromType(1);
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("come_from")) {
            String from = intent.getStringExtra("come_from");
            switch (from) {
                case "order_intro":// 从行程预览拿车而来的
                    btnSubmit.setText("下一步");
                    CarAuditManager.getInstance().setFromOrderIntro(true);
                    CarAuditManager.getInstance().setFromType(5);
                    break;
                case "order_intro_photo":// 从行程预览拍照
                    btnSubmit.setText("下一步");
                    CarAuditManager.getInstance().setFromOrderPhoto(true);
                    CarAuditManager.getInstance().setFromType(5);
                    break;
                case "take_cash":// 从拿现金拿车而来的
                    btnSubmit.setText("下一步");
                    getActivity().setTitle("\t\t完善资料");
                    CarAuditManager.getInstance().setFromType(3);
                    break;
            }
        }
    }

    /**
     * Called last in onCreateView, so saved Uris replace the ones initViews took from the account
     * and are reloaded into the views. A key missing from the bundle leaves that field unchanged.
     */
    private void restore(Bundle b) {
        if (b != null) {
            if (b.containsKey("driveBookUri"))
                driveBookUri = b.getParcelable("driveBookUri");
            if (b.containsKey("licenceUri"))
                licenceUri = b.getParcelable("licenceUri");
            if (licenceUri != null&&imageLeft!=null) {
                Picasso.with(TTYCApplication.mContext).load(licenceUri).resize(800, 600).centerCrop().into(imageLeft);
            }
            if (driveBookUri != null&&imageRight!=null) {
                Picasso.with(TTYCApplication.mContext).load(driveBookUri).resize(800, 600).centerCrop().into(imageRight);
            }
        }
    }

    private void setListener() {
        btnSubmit.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        imageLeft.setOnClickListener(this);
        imageRight.setOnClickListener(this);
    }

    /**
     * Each side needs either a stored URL or a picked Uri, and at least one side must differ from
     * its stored URL. Example: with stored A and B, the user picks X for the left; update1 is true
     * because X differs from A, update2 is false because B equals B, and the list sent is X then
     * B.
     */
    private void upload() {
        if (userInfoService == null)
            userInfoService = restAdapter.create(UserInfoService.class);

        String validityUri = null;
        String driveBookUri = null;
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (account.user.userCheck.car_image.size() == 2) {
            validityUri = account.user.userCheck.car_image.get(0).url;
        }
        if (account.user.userCheck.car_image.size() == 2) {
            driveBookUri = account.user.userCheck.car_image.get(1).url;
        }
        Uri licenceUri = StringUtils.isEmpty(validityUri) ? null : Uri.parse(validityUri);
        boolean update1 = false;
        // A side counts as changed only when its field is set and differs from the parsed stored
        // URL; a null field never counts.
        if (this.licenceUri != null) {
            update1 = this.licenceUri.equals(licenceUri) ? false : true;
        }
        Uri licenceUri2 = StringUtils.isEmpty(driveBookUri) ? null : Uri.parse(driveBookUri);
        boolean update2 = false;
        if (this.driveBookUri != null) {
            update2 = this.driveBookUri.equals(licenceUri2) ? false : true;
        }

        if (licenceUri == null && this.licenceUri == null) {
            toast("请上传爱车45度照", Toast.LENGTH_SHORT);
        } else {
            if (licenceUri2 == null && this.driveBookUri == null) {
                toast("请上传爱车正面照", Toast.LENGTH_SHORT);
            } else {
                if (!update1 && !update2) {
                    toast("请修改照片后再提交", Toast.LENGTH_SHORT);
                } else {
                    // Two entries in fixed order, the 45-degree photo then the front photo, built
                    // from the fields rather than the stored URLs.
                    ArrayList<CarImg> imgUrls = new ArrayList<>();
                    CarImg licence = new CarImg(this.licenceUri.toString());// 45度照
                    imgUrls.add(licence);
                    CarImg drivebook = new CarImg(this.driveBookUri.toString());// 正面照
                    imgUrls.add(drivebook);
                    showLoadingDialog("正在上传...", false);
                    // The loading dialog shown here is hidden by both result handlers.
                    asyncRequest(() -> uploadImages(imgUrls));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes back from the left picker and 1 from the right. A cancelled result
        // or a null intent leaves the current Uri in place.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                licenceUri = data.getData();
                if (licenceUri != null) {
                    updatePaperWork(licenceUri, null);
                }
            }
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                driveBookUri = data.getData();
                if (driveBookUri != null) {
                    updatePaperWork(null, driveBookUri);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each photo and its label open the preview with the current Uri, which may be null. They
        // pass isfromcar 0 or 1, matching the request code, so onActivityResult updates the right
        // side.
        switch (v.getId()) {
            case R.id.licence_image:
            case R.id.licence_tv:
                intent = new Intent(getActivity(), ImagePreviewActivity.class);
                intent.setData(licenceUri);
                intent.putExtra("isfromcar", 0);
                startActivityForResult(intent, 0);
                break;
            case R.id.drivebook_image:
            case R.id.drivebook_tv:
                intent = new Intent(getActivity(), ImagePreviewActivity.class);
                intent.setData(driveBookUri);
                intent.putExtra("isfromcar", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_car_audit_failed:
                upload();
                break;
        }
    }

    /**
     * Views must exist before listeners and the reason text are set, and restore runs after
     * initViews so saved Uris win.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_audit_failed, null);
        initViews(v);
        setListener();
        obtainData();
        restore(savedInstanceState);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        CarAuditManager.getInstance().setFromOrderPhoto(false);
        CarAuditManager.getInstance().setFromOrderIntro(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        processIntent();
    }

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

    /**
     * Either argument may be null to leave that side untouched. A side is updated only once its
     * view exists, and loading uses the application context rather than the activity.
     */
    public void updatePaperWork(Uri license, Uri driveBook) {
        if (license != null&&imageLeft!=null) {
            licenceUri = license;
            Picasso.with(TTYCApplication.mContext).load(license).resize(800, 600).centerCrop().into(imageLeft);
        }
        if (driveBook != null&&imageRight!=null) {
            driveBookUri = driveBook;
            Picasso.with(TTYCApplication.mContext).load(driveBook).resize(800, 600).centerCrop().into(imageRight);
        }
    }
}
