/*
 * Shows the withdrawal screen's checklist of four account checks (avatar, real name, documents,
 * car photo), each as a pass or fail icon with a status label. onCreate first draws the checklist
 * from the cached account and may hide the action button based on the launching intent. Each
 * onResume then fetches fresh user details, stores them in the shared account manager and redraws.
 * The action button walks through the pending-step list held by the TakeCashManager singleton,
 * opening one step at a time.
 */
package com.evnonix.takecash.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.service.UserService;
import com.evnonix.takecash.TakeCashManager;
import com.evnonix.usercenter.RealNameSwitcher;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class TakeCashNeedPerfectActivity extends TTBaseActivity {

    /**
     * Created lazily on the first onResume and reused on later resumes.
     */
    UserService userService;

    private LinearLayout realNameLinear;
    private Button btnAction;
    
    private ImageView imgPhoto;
    private ImageView imgRealName;
    private ImageView imgPaper;
    private ImageView imgCar;
    
    private TextView tvPhoto;
    private TextView tvRealName;
    private TextView tvPaper;
    private TextView tvCar;

    /**
     * Only ever hides views and never makes them visible again, so a button hidden by prcessIntent
     * stays hidden after each refresh.
     */
    private void bindData() {
        // Only the real-name row is hidden; handleRealName still updates its icon and label even
        // though they are not shown.
        if (!RealNameSwitcher.isOpen(RealNameSwitcher.RealNameFrom.Deposit)) {
            realNameLinear.setVisibility(View.GONE);
        }
        
        if(!TakeCashManager.getInstance().isNeedPerfect()){
            btnAction.setVisibility(View.GONE);
        }

        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // The four handlers run only when the account is not reported empty; otherwise the rows
        // keep whatever they last showed.
        if (!CollectionUtils.isEmpty(account)) {
            handlePhoto(account);
            handleRealName(account);
            handlePaper(account);
            handleCar(account);
        }
    }
    
    /**
     * Each handler maps a state code to an icon and label: 0 not uploaded, 1 under review, 2
     * passed (the only "yes" icon) and 3 rejected. Any other code leaves the row unchanged.
     */
    private void handleCar(Account account) {
        switch (account.user.userCheck.car_image_state) {
                      case 0:
                           imgCar.setImageResource(R.drawable.need_perfect_no);
                           tvCar.setText("车照—未上传");
                           break;
                      case 1:
                           imgCar.setImageResource(R.drawable.need_perfect_no);
                           tvCar.setText("车照—审核中");
                           break;
                      case 2:
                           imgCar.setImageResource(R.drawable.need_perfect_yes);
                           tvCar.setText("车照—已通过审核");
                           break;
                      case 3:
                           imgCar.setImageResource(R.drawable.need_perfect_no);
                           tvCar.setText("车照—未通过审核");
                           break;
                      default:
                           break;
                      }
    }
    
    private void handlePaper(Account account) {
        switch (account.user.userCheck.licence_state) {
                       case 0:
                            imgPaper.setImageResource(R.drawable.need_perfect_no);
                            tvPaper.setText("证件—未上传");
                            break;
                       case 1:
                            imgPaper.setImageResource(R.drawable.need_perfect_no);
                            tvPaper.setText("证件—审核中");
                            break;
                       case 2:
                            imgPaper.setImageResource(R.drawable.need_perfect_yes);
                            tvPaper.setText("证件—已通过审核");
                            break;
                       case 3:
                            imgPaper.setImageResource(R.drawable.need_perfect_no);
                            tvPaper.setText("证件—未通过审核");
                            break;
                       default:
                            break;
             }
    }
    
    private void handlePhoto(Account account) {
        int status = account.user.userCheck.headimg_check_state;
        // A non-empty checked avatar value counts as passed whatever the state code says; for
        // example, state 1 with a checked value still shows "passed".
        if (!StringUtils.isEmpty(account.user.userCheck.headimg_checked)) {
            imgPhoto.setImageResource(R.drawable.need_perfect_yes);
            tvPhoto.setText("头像—已通过审核");
        }
        else {
            switch(status){
                    case 0:
                         imgPhoto.setImageResource(R.drawable.need_perfect_no);
                         tvPhoto.setText("头像—未上传");
                         break;
                    case 1:
                         imgPhoto.setImageResource(R.drawable.need_perfect_no);
                         tvPhoto.setText("头像—审核中");
                         break;
                    case 2:
                         imgPhoto.setImageResource(R.drawable.need_perfect_yes);
                         tvPhoto.setText("头像—已通过审核");
                         break;
                    case 3:
                         imgPhoto.setImageResource(R.drawable.need_perfect_no);
                         tvPhoto.setText("头像—未通过审核");
                         break;
                    default:
                         break;
            }
        }
    }
    
    private void handleRealName(Account account) {
        switch(account.user.userCheck.auth_state){
            case 0:
                 imgRealName.setImageResource(R.drawable.need_perfect_no);
                 tvRealName.setText("实名—未认证");
                 break;
            case 1:
                 imgRealName.setImageResource(R.drawable.need_perfect_no);
                 tvRealName.setText("实名—认证中");
                 break;
            case 2:
                 imgRealName.setImageResource(R.drawable.need_perfect_yes);
                 tvRealName.setText("实名—已通过认证");
                 break;
            case 3:
                 imgRealName.setImageResource(R.drawable.need_perfect_no);
                 tvRealName.setText("实名—未通过认证");
                 break;
            default:
                 break;
        }
    }

    /**
     * Must run before bindData and prcessIntent, because both use these view fields.
     */
    private void initViews() {
        realNameLinear = get(this, R.id.takecash_linear_realname);
        
        imgPhoto = get(this, R.id.takecash_linear_photo_icon);
        imgRealName = get(this, R.id.takecash_linear_realname_icon);
        imgPaper = get(this, R.id.takecash_linear_paper_icon);
        imgCar = get(this, R.id.takecash_linear_car_icon);
        
        tvPhoto = get(this, R.id.takecash_linear_photo_tv);
        tvRealName = get(this, R.id.takecash_linear_realname_tv);
        tvPaper = get(this, R.id.takecash_linear_paper_tv);
        tvCar = get(this, R.id.takecash_linear_car_tv);
        
        btnAction = get(this, R.id.btn_action);
    }
    
    private void prcessIntent(){
        Intent intent = getIntent();
        // The extra is checked first, so a launch without "come_from" leaves the button as
        // bindData set it.
        if(intent.hasExtra("come_from")){
            if(intent.getStringExtra("come_from").equals("driver_checking")){
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Despite its name, this also refreshes the account, because onResume calls it every time the
     * screen returns to the foreground.
     */
    private void setListener() {
        if (userService == null) {
            userService = restAdapter.create(UserService.class);
        }
        // The loading dialog is dismissed on both the success path and the error path.
        showLoadingDialog("加载中···", false);
        // The request is wrapped in needLogin and its result is delivered on the main thread,
        // because the callbacks touch views.
        asyncRequest(() -> needLogin(() -> userService.getUserDetail(15))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    hideLoadingDialog();
                    // The cached account is updated here, and the status icons are redrawn
                    // from it.
                    AppContainer.getInstance().getAccountManager().updateAccount(bean);
                    bindData();
                    // The listener is attached only when steps remain; setOnClickListener replaces
                    // any listener set on an earlier resume.
                    if(TakeCashManager.getInstance().isNeedPerfect()){
                        // Open the first remaining step that still needs completing
                        btnAction.setOnClickListener(v -> {
                            // The list is re-read at click time, so steps removed elsewhere since
                            // the refresh are respected.
                            if(!CollectionUtils.isEmpty(TakeCashManager.getInstance().getNeedPerfect())){
                                // Each entry is used as the target class of an explicit Intent,
                                // and the first entry is the next step.
                                Intent intent = new Intent(this, TakeCashManager.getInstance().getNeedPerfect().get(0));
                                intent.putExtra("come_from", "take_cash");
                                startActivity(intent);
                                // Removing the entry from the shared singleton list advances the
                                // checklist. For example, with pending steps [A, B], one click
                                // starts A and leaves [B], so the next visit opens B.
                                TakeCashManager.getInstance().getNeedPerfect().remove(0);
                                // This screen closes, so returning from the step activity does not
                                // land back here.
                                finish();
                            }
                        });
                    }
                }, e -> {
                    // On failure the checklist keeps the cached-account binding done in onCreate,
                    // and no click listener is set.
                    e.printStackTrace();
                    hideLoadingDialog();
                    toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takecash_need_perfect);
        buildTitle(1, R.id.takecash_need_perfect_include, "提现", null);
        initViews();
        // Draws from the cached account immediately, so the rows are filled before the network
        // refresh in onResume completes.
        bindData();
        // Runs after bindData, so the intent can only add to the hiding already done there.
        prcessIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setListener();
    }
}
