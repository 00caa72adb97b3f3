/*
 * Shows a read-only summary of the signed-in driver while their identity is being checked: the
 * family name plus an honorific picked by sex, the first car's colour and model, and a partly
 * masked plate. onCreateView inflates the layout, binds the three text views in initViews, then
 * initData reads the account from AppContainer's account manager and fills them. initViews must
 * run before initData, because initData writes into the fields that initViews assigns.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.model.Car;
import com.evnonix.utils.CollectionUtils;

public class DriverIdentityCheckingFragment extends BaseFragment {
    private TextView name;
    private TextView branch;
    private TextView num;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_identity_checking, null);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        name = (TextView) view.findViewById(R.id.d_name);
        branch = (TextView) view.findViewById(R.id.d_carbranch);
        num = (TextView) view.findViewById(R.id.d_carnumber);
    }

    private void initData() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        name.setText(obatinName(account.user.family_name, account.user.sex));
        // Only the first car in the list is shown. If the list is empty or its first entry is
        // null, the branch and number views keep the text the layout gives them.
        if (!CollectionUtils.isEmpty(account.user.cars)) {
            Car car = account.user.cars.get(0);
            if (car != null) {
                branch.setText(obtainBranch(car));
                num.setText(obtainNumber(car));
            }
        }
    }

    private String obtainNumber(Car car) {
        // The front part is kept and the back part is cut to its last three characters, e.g. front
        // "京A" and back "12345" give "京A***345".
        return car.carnumfront + "***" + getNum(car.carnumback);
    }

    private String obtainBranch(Car car) {
        return car.carcolor + "·" + car.model;
    }

    private String getNum(String old) {
        String num = old;
        // A back part of three characters or fewer is kept whole, e.g. "12" stays "12".
        if (old.length() > 3) {
            num = old.substring(old.length() - 3, old.length());
        }
        return num;
    }

    private String obatinName(String old, int sex) {
        String name = old;
        // Only sex value 2 gets "女士"; every other value, including 0 and 1, gets "先生".
        if (sex == 2) {
            name += "女士";
        } else {
            name += "先生";
        }
        return name;
    }
}
