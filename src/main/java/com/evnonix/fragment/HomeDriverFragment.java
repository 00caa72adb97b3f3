/*
 * Hosts one child fragment chosen by the account's driver_state. The child is built by
 * HomeDriverGuideFactory and swapped in on resume only when the state differs from the last one
 * shown.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.fragment.home.HomeDriverGuideFactory;
import com.evnonix.utils.CollectionUtils;

public class HomeDriverFragment extends BaseFragment {

    /**
     * Bundle key for lasttype. Its starting value of -1 matches no state, so the first resume
     * always adds a child.
     */
    private String TYPE = "type";
	private int lasttype = -1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_driver, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After recreation the saved lasttype is restored, so resume replaces the child only if
		// driver_state has changed since then.
		if(savedInstanceState != null){
			lasttype = savedInstanceState.getInt(TYPE);
		}
	}

	private void changeFragment(int type){
		Fragment fragment = HomeDriverGuideFactory.newInstance(type);

		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.replace(R.id.home_driver_container, fragment);
		// Committing while allowing state loss lets the swap proceed from onResume even after
		// state has been saved, instead of throwing.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void checkType(){
		int type = 0;
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		// With no account the type stays 0.
		if (!CollectionUtils.isEmpty(account)){
			type = account.user.userCheck.driver_state;
		}

		if (type != lasttype){
			lasttype = type;
			changeFragment(lasttype);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(TYPE, lasttype);
	}

	@Override
	public void onResume() {
		super.onResume();
		checkType();

	}
}
