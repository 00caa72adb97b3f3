/*
 * Lets the user set two photos, the left one for the driving licence and the right one for the
 * vehicle licence, replace each through ImagePreviewActivity, and submit both as strings through
 * DriverService. The starting URIs come from the stored account's userCheck record. Photos
 * returned in onActivityResult replace them, and onSaveInstanceState and restore carry them across
 * recreation. Each resume writes the shared AuditStateManager state, which is sent with the upload
 * and then picks the next screen: state 3 steps through TakeCashManager's pending list, and any
 * other state asks a UserPaperAuditActivity host to refresh. The live upload subscription and its
 * dialog are kept so onDestroyView can tear them down.
 */
package com.evnonix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DriverPaperAuditFragment extends BaseFragment implements View.OnClickListener {

    private ImageView imageLeft;
    private ImageView imageRight;
    private Button btnSubmit;

    private DriverService driverService;

    /**
     * Current licence photo. It is null until the account or a pick supplies one, and upload will
     * not submit while it is null.
     */
    private Uri licenceUri;
    private Uri driveBookUri;
    /**
     * Latest upload request and its dialog, kept so onDestroyView can cancel and close them; each
     * submit overwrites both.
     */
    private Subscription uploadSubscription;
    private ProgressDialog uploadDialog;

    private void initViews(View view) {
        imageLeft = (ImageView) view.findViewById(R.id.aduit_left_img);
        imageRight = (ImageView) view.findViewById(R.id.aduit_right_img);
        btnSubmit = (Button) view.findViewById(R.id.btn_car_audit);
    }

    /**
     * Seeds both URIs from the account, and an empty string leaves the URI null so upload asks for
     * that photo. Nothing is drawn here: images are loaded only in restore, when there is saved
     * state, or in updatePaperWork after a pick.
     */
    private void initData() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        String licence = account.user.userCheck.drive_licence;
        String book = account.user.userCheck.drive_book;
        this.licenceUri = StringUtils.isEmpty(licence) ? null : Uri.parse(licence);
        this.driveBookUri = StringUtils.isEmpty(book) ? null : Uri.parse(book);
    }

    private void setListener() {
        imageLeft.setOnClickListener(this);
        imageRight.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.evnonix.R.layout.fragment_driver_paper_audit, null);
        initViews(view);
        initData();
        setListener();
        // Runs after initData so that URIs saved before recreation override the account values.
        restore(savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the state is reset to 1 and raised to 3 again each time, as
        // long as the host intent still says it came from take_cash.
        processIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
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

    /**
     * Reads the host activity's intent, and without a come_from extra the state stays 1. For
     * "take_cash" the button text and activity title change and the state becomes 3, which upload
     * both sends and uses to route after success.
     */
    private void processIntent(){
        AuditStateManager.getInstance().setState(1);
        Intent intent = getActivity().getIntent();
        if (!intent.hasExtra("come_from")){
            return;
        }
        switch (intent.getStringExtra("come_from")){
            case "take_cash":{
                btnSubmit.setText("下一步");
                getActivity().setTitle("\t\t完善资料");
                AuditStateManager.getInstance().setState(3);
            }
        }
    }

    /**
     * Takes each URI from the bundle only when its key is present, keeping initData's value
     * otherwise. It then draws each non-null URI at 700x500, center-cropped, into its view.
     */
    private void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("driveBookUri")) {
                driveBookUri = savedInstanceState.getParcelable("driveBookUri");
            }

            if (savedInstanceState.containsKey("licenceUri")) {
                licenceUri = savedInstanceState.getParcelable("licenceUri");
            }

            if (licenceUri != null && imageLeft != null) {
                Picasso.with(TTYCApplication.mContext).load(licenceUri).resize(700, 500).centerCrop().into(imageLeft);
            }
            if (driveBookUri != null && imageRight != null) {
                Picasso.with(TTYCApplication.mContext).load(driveBookUri).resize(700, 500).centerCrop().into(imageRight);
            }
        }
    }

    /**
     * An image tap opens the preview with the current URI, which is null if no photo exists yet.
     * Request code 0 is used for the left image and 1 for the right, and these codes are what
     * onActivityResult checks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aduit_left_img: {
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                Uri uri = licenceUri;
                intent.setData(uri);
                intent.putExtra("isfrompaper", 0); // 0 代表 驾驶证
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.aduit_right_img: {
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                Uri uri = driveBookUri;
                intent.setData(uri);
                intent.putExtra("isfrompaper", 1); // 1 代表 行驶证
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.btn_car_audit:
                upload();
                break;
        }

    }

    /**
     * Only RESULT_OK results that carry data are used. A result whose URI is null clears the
     * stored one, so upload will ask for that photo again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            licenceUri = data.getData();
            if (licenceUri != null) {
                updatePaperWork(licenceUri, null);
            }
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            driveBookUri = data.getData();
            if (driveBookUri != null) {
                updatePaperWork(null, driveBookUri);
            }
        }

    }

    /**
     * Creates DriverService from the inherited restAdapter on the first submit only. It checks the
     * left URI and then the right one, showing one toast for the first that is missing. Only when
     * both are set does it send both strings with the current audit state.
     */
    private void upload() {
        if (this.driverService == null) {
            this.driverService = restAdapter.create(DriverService.class);
        }

        if (licenceUri == null) {
            toast("请上传驾驶证!", Toast.LENGTH_SHORT);
        } else if (this.driveBookUri == null) {
            toast("请上传行驶本!", Toast.LENGTH_SHORT);
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("上传中···");
            progressDialog.setCancelable(true);
            progressDialog.show();
            // Results are observed on the main thread because the handlers dismiss dialogs, show
            // toasts and start activities.
            final Subscription subscription = driverService.uploadLicence(licenceUri.toString(),
                    driveBookUri.toString(), AuditStateManager.getInstance().getState())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseModel -> {
                        progressDialog.dismiss();
                        if (baseModel.success) {
                            // The state is read again when the response arrives rather than
                            // captured at submit time.
                            switch (AuditStateManager.getInstance().getState()){
                                case 3:{
                                    // Take-cash path: when no pages are left to complete, it goes
                                    // to the result screen. Otherwise it opens the first pending
                                    // class and removes it from the list, so each success moves
                                    // one step forward. Either way this activity finishes.
                                    if (CollectionUtils.isEmpty(TakeCashManager.getInstance().getNeedPerfect())){
                                        Intent intent = new Intent(getActivity(), OrderIntroResultActivity.class);
                                        intent.putExtra("come_from","take_cash_paper");
                                        startActivity(intent);
                                        getActivity().finish();
                                    }else{

                                        Intent intent = new Intent(getActivity(),
                                                (Class) TakeCashManager
                                                        .getInstance()
                                                        .getNeedPerfect().get(0));
                                        intent.putExtra("come_from","take_cash");
                                        startActivity(intent);
                                        TakeCashManager.getInstance().getNeedPerfect().remove(0);
                                        getActivity().finish();
                                    }
                                    break;
                                }
                                default:{
                                    // Outside the take-cash flow, only a UserPaperAuditActivity
                                    // host is told to refresh; any other host gets just the toast.
                                    if (getActivity() != null){
                                        if (getActivity() instanceof UserPaperAuditActivity){
                                            ((UserPaperAuditActivity)getActivity()).updateAuditLever();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        toast(getString(R.string.submit_success), Toast.LENGTH_SHORT);
                    }, throwable -> {
                        progressDialog.dismiss();
                        toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    });

            // Cancelling the dialog drops the subscription, so a late response is ignored. The
            // fields below let onDestroyView do the same when the view goes away.
            progressDialog.setOnCancelListener(dialog -> subscription.unsubscribe());
            uploadSubscription = subscription;
            uploadDialog = progressDialog;
        }
    }

    /**
     * A null argument leaves that side untouched. A field is updated and drawn only when its view
     * exists, so a call made before onCreateView changes nothing.
     */
    public void updatePaperWork(Uri licenceUri, Uri driveBookUri) {
        if (licenceUri != null && imageLeft != null) {
            this.licenceUri = licenceUri;
            Picasso.with(TTYCApplication.mContext).load(licenceUri).resize(700, 500).centerCrop().into(imageLeft);
        }

        if (driveBookUri != null && imageRight != null) {
            this.driveBookUri = driveBookUri;
            Picasso.with(TTYCApplication.mContext).load(driveBookUri).resize(700, 500).centerCrop().into(imageRight);
        }
    }

    /**
     * Only non-null URIs are written, and restore checks for the keys, so a side with no photo
     * falls back to initData's value.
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
