/*
 * Shows the companies a user can pick from, fetched from the server, with the title, footer button
 * and exit animation chosen by where the screen was opened from. onCreate calls processIntent
 * first because the type it sets from the "come_from" extra drives the title, whether the footer
 * is added, which companies are listed and the exit animation. initViews must run before
 * loadDataFromNet and setListener, because the response handler sets the adapter on listView and
 * the listener goes on btnRecord from the inflated footer. The fetched list is also handed to
 * CompanyManager.
 */
package com.evnonix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.company.CompanyManager;
import com.evnonix.company.account.SnsAccount;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.adapter.CompanyChoiceAdapter;
import com.evnonix.company.model.CompanyBean;
import com.evnonix.service.CompanyService;
import com.evnonix.utils.CollectionUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CompanyChoiceActivity extends TTBaseActivity
{
	private ListView listView;
	private View footer;
	private Button btnRecord;

    private CompanyService companyService;
    private CompanyChoiceAdapter companyChoiceAdapter;

	/**
	 * 0 by default, 1 when opened with "invite_friend", 2 with "change_company"; a missing extra
	 * or any other value leaves 0.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_choice);
		
		processIntent();
		
		// Type 1 gets its own title and passes 3 rather than 1 as buildTitle's first argument;
		// types 2 and 0 differ only in the title text.
		switch(type)
		{
			case 1:
				buildTitle(3, R.id.company_choice_include,
						"请选择对方所在的公司", null);
				break;
			case 2:
                buildTitle(1, R.id.company_choice_include,
						"请选择您的新公司", null);
				break;
			default:
				buildTitle(1, R.id.company_choice_include,
						"请选择您的公司", null);
				break;
		}

		initViews();
        loadDataFromNet();
		setListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed so the exit always goes through goBack and its type-dependent
		// animation.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void callLeftBackClick()
	{
		super.callLeftBackClick();
		goBack();
	}

	private void goBack()
	{
		finish();
		// overridePendingTransition follows finish so the roll animations replace the default exit
		// transition, and only for type 1.
		if (type == 1)
			overridePendingTransition(R.anim.roll, R.anim.roll_down);
	}
	
	/**
	 * 获取需要在本页使用的数据
	 */
	private void processIntent()
	{
		if (getIntent().hasExtra("come_from"))
		{
			switch (getIntent().getStringExtra("come_from"))
			{
			case "invite_friend":
				type = 1;
				break;
			case "change_company":
				type = 2;
				break;

			default:
				break;
			}
		}
	}

	private void initViews()
	{
		footer = View.inflate(this, R.layout.view_company_choice_footer, null);

		listView = get(this, R.id.company_choice_list);
		btnRecord = get(footer, R.id.btn_record);

		// For type 1 the footer is never added, so its record button is not on screen, although
		// setListener still wires it.
		if (type != 1)
			listView.addFooterView(footer);

	}

    private void loadDataFromNet() {
        // The service is created on first use and reused for later loads.
        if (companyService == null) {
            companyService = restAdapter.create(CompanyService.class);
        }

        showLoadingDialog("", false);
		asyncRequest(() ->
                        needLogin(() -> companyService.companyList())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        data -> {
                                            hideLoadingDialog();
                                            handleCompanyList(data, type);
                                            // CompanyManager receives the full list as returned,
                                            // even for type 2, where the displayed list is
                                            // filtered.
                                            CompanyManager.getInstance().updateCompanyList(data);
                                            return;
                                        },
										error -> hideLoadingDialog()));

    }

    private void handleCompanyList(CompanyService.CompanyList companyList, int type) {
        // A size of zero or less returns before any adapter is set, so the list stays empty.
        if (companyList.size <= 0) {
            return;
        }

        ArrayList<CompanyBean> companyBeans = new ArrayList<>();
        switch (type) {
            case 2:
                SnsAccount snsAccount = SnsAccountManager.getInstance().getSnsAccount();
                if (snsAccount != null && snsAccount.passedEmail != null) {
                    // Leave out the company the user is already verified for
                    for (CompanyBean companyBean : companyList.companys) {
                        // Example: a verified suffix "@a.com" with companies "@a.com" and "@b.com"
                        // leaves only "@b.com"; with no account or no verified email, type 2 shows
                        // an empty list.
                        if (!companyBean.email.equals(snsAccount.passedEmail.email_suffix)) {
                            companyBeans.add(companyBean);
                        }
                    }
                }

                break;

            default:
                // companyBeans was just created, so this check always passes and types 0 and 1
                // show every returned company.
                if (CollectionUtils.isEmpty(companyBeans)) {
                    companyBeans.addAll(companyList.companys);
                }
        }

        companyChoiceAdapter = new CompanyChoiceAdapter(this, companyBeans, type);
        listView.setAdapter(companyChoiceAdapter);
    }

	private void setListener()
	{
		btnRecord.setOnClickListener((View v) ->
        {
            // Starts RecordCompanyActivity without extras and without finishing, so back returns
            // to this list.
            Intent intent = new Intent(this, RecordCompanyActivity.class);
            startActivity(intent);
        });
	}
}
