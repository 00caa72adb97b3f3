/*
 * Shows one step of the deposit flow with a title in the days view and an optional hint line.
 * Apart from its layout, it works the same as DepositThreeStepFragment: newInstance puts both
 * strings into the arguments bundle, and onViewCreated reads them after inflation.
 */
package com.evnonix.newpage.cash.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.common.fragment.BaseFragment;
import com.evnonix.utils.StringValidator;

public class DepositTwoStepFragment extends BaseFragment {

	private TextView hintTv;
	private TextView daysTv;
	
	public static DepositTwoStepFragment newInstance(String title,String hint) {
		DepositTwoStepFragment fragment = new DepositTwoStepFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("hint", hint);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_diposit_two_steps, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		hintTv = ButterKnife.findById(view, R.id.deposit_hint);
		daysTv = ButterKnife.findById(view, R.id.days);
		// Without arguments, both views keep the text the layout gives them.
		if (getArguments() != null) {
			String hint = getArguments().getString("hint");
			// A blank hint hides the view rather than leaving an empty line on screen.
			if (!StringValidator.isBlank(hint)) {
				hintTv.setText(hint);
				hintTv.setVisibility(View.VISIBLE);
			}else {
				hintTv.setVisibility(View.GONE);
			}
			String title = getArguments().getString("title");
			daysTv.setText(title);
		}
	}

}
