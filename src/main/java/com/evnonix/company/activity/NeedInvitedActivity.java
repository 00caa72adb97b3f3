/*
 * On create, registers itself as the listener of the shared ContactUploader and starts a contact
 * upload. Each of its three callbacks calls loadFromNet, which fetches invite info, fills the list
 * with SnsInviter entries and shows need_invite in the header. Both the title back button and the
 * hardware back key finish the screen. When the launching intent carried a data URI, they first
 * open OpenCompanyCircleActivity. The listener is cleared in onDestroy.
 */
package com.evnonix.company.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.company.adapter.NeedInvitedAdapter;
import com.evnonix.company.model.SnsInviter;
import com.evnonix.contact.ContactUploader;
import com.evnonix.service.CompanyService;
import com.evnonix.page.user.UserController;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NeedInvitedActivity extends TTBaseActivity implements ContactUploader.ContactUploaderListener {
    /**
     * Created lazily in loadFromNet.
     */
    private CompanyService companyService;
    
	private ListView listView;
	/**
	 * Inflated without a parent and added to the list; holds thirdLinear and numTv.
	 */
	private View header;
	private LinearLayout thirdLinear;
	private TextView numTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_invited);
		buildTitle(1, R.id.need_invited_include, "求邀请", null);
		initViews();
		// The listener is set before uploadContact, so a callback raised by the upload reaches
		// this activity.
		AppContainer.getInstance().getContactUploader().setContactUploaderListener(this);
        AppContainer.getInstance().getContactUploader().uploadContact();
	}

	@Override
	protected void onDestroy() {
		// The uploader comes from AppContainer and outlives this screen, so it must stop calling
		// back into a destroyed activity.
		AppContainer.getInstance().getContactUploader().setContactUploaderListener(null);
		super.onDestroy();
	}

	private void initViews() {
		listView = (ListView) get(this, R.id.need_invited_list);
		header = View.inflate(this, R.layout.view_need_invited_header, null);
		thirdLinear = (LinearLayout) get(header, R.id.third_linear);
		numTv = (TextView) get(header, R.id.need_invited_num);
		// The header is added here, before showInviters sets the adapter, as older Android
		// versions require for ListView headers.
		listView.addHeaderView(header);
	}
	
	@Override
	protected void callLeftBackClick() {
		super.callLeftBackClick();
		checkGoCompanyCircle();
	}
	/**
	 * If the launch intent had a URI, going back opens OpenCompanyCircleActivity, reusing an
	 * instance already on the stack and clearing what lies above it; in every case this activity
	 * then finishes.
	 */
	private void checkGoCompanyCircle() {
		Uri uri = getIntent().getData();
		if (uri != null) {
			Intent intent = new Intent(this, OpenCompanyCircleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it follows the same route as the title back button instead
		// of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkGoCompanyCircle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Can run more than once, because every uploader callback calls it; each call shows the
	 * loading dialog again.
	 */
	private void loadFromNet() {
		if (companyService == null) {
			companyService = restAdapter.create(CompanyService.class);
		}
		showLoadingDialog("", true);
		asyncRequest(new BaseActivity.SubscriptionRequest() {

			@Override
			public Subscription request() {
				return needLogin(new UserController.ObservableProvider() {
					
					@Override
					public Observable create() {
						return companyService.getInviteInfo();
					}
				}).observeOn(AndroidSchedulers.mainThread())
		          .subscribe(new Action1<CompanyService.InviteResult>() {
					@Override
					public void call(CompanyService.InviteResult result) {
						hideLoadingDialog();
						// With null invites no adapter is set, but need_invite is still shown.
						if(result.invites!=null){
						    showInviters(result.invites);
						}
						// Concatenating with "" passes text, because setText given an int would
						// treat it as a resource id.
						numTv.setText(""+result.need_invite);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hideLoadingDialog();
						toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
					}
				});
			}
		});
	}
	/**
	 * thirdLinear is only shown for a non-empty list and never hidden here; the adapter is set
	 * even for an empty list, so the header stays visible.
	 */
	private void showInviters(ArrayList<SnsInviter> list){
	    if(!CollectionUtils.isEmpty(list)){
	        thirdLinear.setVisibility(View.VISIBLE);
	    }
	    listView.setAdapter(new NeedInvitedAdapter(this, list));
	}

    /**
     * Upload, error and success callbacks all reload, so the invite info loads whatever the upload
     * outcome.
     */
    @Override
    public void onUploaded() {
        loadFromNet();

    }

    @Override
    public void onError(Throwable e) {
        loadFromNet();

    }

    @Override
    public void onSuccess() {
        loadFromNet();
    }

}
