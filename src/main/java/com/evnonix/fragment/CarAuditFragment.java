/*
 * Lets the user pick two car images, a left and a right one, and submits both for audit. The two
 * URIs start from the account's stored images. Saved state or the preview screen's results can
 * replace them, and each one is shown with Picasso at 800x600. On each resume, processIntent sets
 * the shared CarAuditManager entry type and origin flags from the host intent's come_from extra.
 * upload sends both URIs with that type, then uses the same type and flags to open a result screen
 * or refresh the host's audit level.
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

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.page.activity.ImagePreviewActivity;
import com.evnonix.R;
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

public class CarAuditFragment extends BaseFragment implements View.OnClickListener{
    private ImageView imageLeft, imageRight;
    /**
     * Each URI stays null until an image is known. upload refuses to send while either is null,
     * and onSaveInstanceState stores only the non-null ones.
     */
    private Uri carLeftUri, carRightUri;
    private Button btnSubmit;
    private UserInfoService userInfoService;

    /**
     * Request code 0 is the left image and 1 the right, matching the codes onClick passes to
     * startActivityForResult. A cancelled result, or one without data, leaves the current image
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && intent != null) {
            carLeftUri = intent.getData();
            if (carLeftUri != null) {
                updateCarImg(carLeftUri, null);
            }
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && intent != null) {
            carRightUri = intent.getData();
            if (carRightUri != null) {
                updateCarImg(null, carRightUri);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each image click opens the preview with that side's current URI, which may be null, and
        // an isfromcar extra equal to its request code: 0 for left, 1 for right.
        switch (v.getId()) {
            case R.id.aduit_left_img:
                Intent leftIntent = new Intent(getActivity(), ImagePreviewActivity.class);
                leftIntent.setData(carLeftUri);
                leftIntent.putExtra("isfromcar", 0);
                startActivityForResult(leftIntent, 0);
                break;
            case R.id.aduit_right_img:
                Intent rightIntent = new Intent(getActivity(), ImagePreviewActivity.class);
                rightIntent.setData(carRightUri);
                rightIntent.putExtra("isfromcar", 1);
                startActivityForResult(rightIntent, 1);
                break;
            case R.id.btn_car_audit:
                upload();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initViews must run before restore, which loads into the image views,
        // and before setListener. initData runs before restore so that URIs from a saved bundle
        // override those read from the account.
        View v = inflater.inflate(R.layout.fragment_car_audit, null);
        initViews(v);
        initData();
        restore(savedInstanceState);
        setListener();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The origin flags are cleared whenever the screen leaves the foreground. processIntent
        // sets them again on the next onResume, so they reflect only the current host intent.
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
        if (carLeftUri != null) {
            outState.putParcelable("carLeftUri", carLeftUri);
        }
        if (carRightUri != null) {
            outState.putParcelable("carRightUri", carRightUri);
        }
    }

    private void initData() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();

        String carLeft = null;
        String carRight = null;
        // Both URLs are read only when the account holds exactly two car images, the first as left
        // and the second as right. Any other count leaves both URIs null, and so does an empty
        // URL.
        if (account.user.userCheck.car_image.size() == 2) {
            carLeft = account.user.userCheck.car_image.get(0).url;
        }
        if (account.user.userCheck.car_image.size() == 2) {
            carRight = account.user.userCheck.car_image.get(1).url;
        }
        carLeftUri = (StringUtils.isEmpty(carLeft)) ? null : Uri.parse(carLeft);
        carRightUri = (StringUtils.isEmpty(carRight)) ? null : Uri.parse(carRight);
    }

    private void initViews(View v) {
        imageLeft = (ImageView) v.findViewById(R.id.aduit_left_img);
        imageRight = (ImageView) v.findViewById(R.id.aduit_right_img);
        btnSubmit = (Button) v.findViewById(R.id.btn_car_audit);
    }

    private void processIntent() {
        // Type 1 is the default for a host with no come_from extra or an unrecognised value.
        // take_cash gives 3. Both order values give 5, and the flag each one sets tells them
        // apart.
        CarAuditManager.getInstance().setFromType(1);
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("come_from")) {
            switch (intent.getStringExtra("come_from")) {
                case "take_cash":
                    btnSubmit.setText("下一步");
                    getActivity().setTitle("\t\t完善资料");
                    CarAuditManager.getInstance().setFromType(3);
                    break;
                case "order_intro":
                    btnSubmit.setText("下一步");
                    CarAuditManager.getInstance().setFromOrderIntro(true);
                    CarAuditManager.getInstance().setFromType(5);
                    break;
                case "order_intro_photo":
                    btnSubmit.setText("下一步");
                    CarAuditManager.getInstance().setFromOrderPhoto(true);
                    CarAuditManager.getInstance().setFromType(5);
                    break;
            }
        }
    }

    private void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A side is replaced only when its key was saved, so a side that was null at save time
            // keeps the value initData gave it.
            if (savedInstanceState.containsKey("carLeftUri")) {
                carLeftUri = savedInstanceState.getParcelable("carLeftUri");
            }
            if (savedInstanceState.containsKey("carRightUri")) {
                carRightUri = savedInstanceState.getParcelable("carRightUri");
            }
        }
        // The stored or restored images are loaded, with or without a bundle. Resizing to 800x600
        // with centerCrop fills a 4:3 frame and crops the overflow.
        if (carLeftUri != null && imageLeft != null) {
            Picasso.with(getActivity())
                    .load(carLeftUri)
                    .resize(800, 600)
                    .centerCrop().into(imageLeft);
        }
        if (carRightUri != null && imageRight != null) {
            Picasso.with(getActivity())
                    .load(carRightUri)
                    .resize(800, 600)
                    .centerCrop().into(imageRight);
        }
    }

    private void setListener() {
        imageLeft.setOnClickListener(this);
        imageRight.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void upload() {
        // The service is created on first upload and reused for later taps.
        if (userInfoService == null) {
            userInfoService = restAdapter.create(UserInfoService.class);
        }
        // Both images are required. The first missing one, checked left before right, is reported
        // and nothing is sent.
        if (carLeftUri == null) {
            toast("请上传爱车45度照!", 0);
            return;
        }
        if (carRightUri == null) {
            toast("请上传爱车正面照!", 0);
            return;
        }

        // The list order is fixed with the left image first, matching the order initData reads
        // back from the account.
        final ArrayList<CarImg> list = new ArrayList<>();
        list.add(new CarImg(carLeftUri.toString()));
        list.add(new CarImg(carRightUri.toString()));
        showLoadingDialog("正在上传...", false);
        asyncRequest(new BaseActivity.SubscriptionRequest() {
            @Override
            public Subscription request() {
                // The request carries the JSON list and the current entry type. Results are
                // handled on the main thread because the callbacks touch views and start
                // activities.
                return userInfoService.uploadCarImage(GsonHolder.gson.toJson(list), CarAuditManager.getInstance().getFromType())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<UserInfoService.UpdateResult>() {
                            @Override
                            public void call(UserInfoService.UpdateResult updateResult) {
                                hideLoadingDialog();
                                // If the fragment has been detached, nothing more happens once the
                                // dialog is hidden.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Follow-up navigation happens only inside UserCarAuditActivity.
                                // In any other host a successful upload has no further effect.
                                if (getActivity() instanceof UserCarAuditActivity) {
                                    AppUtils.setAuditing(false);

                                    switch (CarAuditManager.getInstance().getFromType()) {
                                        case 3:
                                            TakeCashManager.getInstance().setNeedPerfect(null);
                                            Intent intent = new Intent(getActivity(), OrderIntroResultActivity.class);
                                            intent.putExtra("come_from", "take_cash_car");
                                            startActivity(intent);
                                            break;
                                        case 5:
                                            // For type 5 the order_intro flag is checked first. If
                                            // neither flag is set, for example after onPause
                                            // cleared them, no screen is started.
                                            if (CarAuditManager.getInstance().isFromOrderIntro()) {
                                                Intent introResult = new Intent(getActivity(), OrderIntroResultActivity.class);
                                                introResult.putExtra("come_from", "order_intro_car_only");
                                                startActivity(introResult);
                                            } else if (CarAuditManager.getInstance().isFromOrderPhoto()) {
                                                Intent introResult = new Intent(getActivity(), OrderIntroResultActivity.class);
                                                introResult.putExtra("come_from", "order_intro_photo_and_car");
                                                startActivity(introResult);
                                            }
                                            break;
                                        // The default branch covers type 1, the plain audit entry,
                                        // and asks the host activity to refresh its audit level.
                                        default:
                                            ((UserCarAuditActivity) getActivity()).updateAuditLever();
                                            break;
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure the dialog is closed and a message derived from the
                                // throwable is shown. The URIs are kept, so the user can tap
                                // submit again.
                                hideLoadingDialog();
                                toast(ErrorMessages.getMessage(throwable), 0);
                            }
                        });
            }
        });
    }

    /**
     * Each side is updated only when its URI is non-null and its view exists, so callers pass null
     * for the side they leave alone. If onCreateView has not run yet, the URI is not stored
     * either.
     */
    public void updateCarImg(Uri left, Uri right) {
        if (left != null && imageLeft != null) {
            carLeftUri = left;
            Picasso.with(getActivity())
                    .load(carLeftUri)
                    .resize(800, 600)
                    .centerCrop().into(imageLeft);
        }
        if (right != null && imageRight != null) {
            carRightUri = right;
            Picasso.with(getActivity())
                    .load(carRightUri)
                    .resize(800, 600)
                    .centerCrop().into(imageRight);
        }
    }
}
