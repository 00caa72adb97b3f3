/*
 * Shows the logged-in account's car as a "color·model" line and a masked plate that keeps the
 * prefix and the last three characters of the suffix. onCreate injects the views, then handleCar
 * reads the account and fills both text views. When there is no account or no car, the labels stay
 * as the layout sets them.
 */
package com.evnonix.page.usercenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.account.user.UserCar;

/**
 * 车辆信息
 *
 */
public class UserCarInfoActivity extends BaseActivity {
    @InjectView(R.id.tv_car_type)
    TextView mTextViewCarType;
    @InjectView(R.id.tv_car_number)
    TextView mTextViewCarNumber;

    /**
     * 获取车牌的后三位
     */
    private String getLastNum(String number){
        // Null or empty input gives an empty string. A value of three or more characters is cut to
        // its last three, so "12345" becomes "345"; a shorter one such as "7A" is kept whole.
        String result = "";
        if(!TextUtils.isEmpty(number)){
            if(number.length()>=3){
                number = number.substring(number.length()-3);
            }
            result = number;
        }
        return result;
    }

    /**
     * 处理车辆信息
     */
    private void handleCar(){
        NewAccount account =  AccountManager.getInstance().getAccount();
        if(account!=null){
            UserCar userCar = account.user.car;
            if(userCar!=null){
                mTextViewCarType.setText(obtainBranch(userCar));
                mTextViewCarNumber.setText(obtainNumber(userCar));
            }
        }

    }

    /**
     * 获取汽车牌子信息
     */
    private String obtainBranch(UserCar userCar){
        return userCar.color+"·"+userCar.model;
    }

    /**
     * 获取汽车牌号
     */
    private String obtainNumber(UserCar userCar){
        // With prefix "X" and suffix "12345" this yields "X***345".
        return userCar.number_prefix + "***" +getLastNum(userCar.number_suffix);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "车辆信息");
        setContentView(com.evnonix.R.layout.activity_user_car_info);
        // Views must be injected before handleCar writes to them.
        ButterKnife.inject(this);
        handleCar();
    }
}
