/*
 * Retrofit interface for the wallet endpoints: paged income and expense records, the income
 * summary, sending a withdrawal, fee detail content and fee quotes for an amount. Each call
 * returns an RxJava Observable. The nested classes are the Serializable response bodies, filled by
 * field name, so renaming a field breaks its match with the server's JSON keys.
 */
package com.evnonix.newpage.cash.util;

import com.evnonix.newpage.cash.model.CashBean;
import com.evnonix.newpage.cash.model.DepositHint;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface TakeCashService {

    /**
     * 收支记录列表
     */
    @GET("/v2/user/income_detail")
    Observable<CashRecordResult> getCashRecordList(@Query("type") int type,
                                                   @Query("page") int page,
                                                   @Query("page_size") int pageSize);

    @GET("/v2/user/income_summary")
    Observable<UserIncomeResult> getIncome();

    /**
     * Sent as a form body that holds the Alipay and the bank card parameters side by side;
     * depositMethod tells which set applies.
     */
    @FormUrlEncoded
    @POST("/v2/user/deposit")
    Observable<DepositResult> getDeposit(@Field("type") int depositMethod,
                                         @Field("deposit_amount") int depositAmount,
                                         @Field("alipay_account") String alipayAccount,
                                         @Field("alipay_name") String alipayName,
                                         @Field("bankcard_id") String bankcardId,
                                         @Field("bankcard_name") String bankName,
                                         @Field("bankcard_username") String bankcardUsername);


    @GET("/v2/user/deposit_detail")
    Observable<DepositDetailResult> getDepositDetail(@Query("id") long id);

    /**
     * One request for an amount returns a separate Charge quote for each payout method, in
     * bank_card and alipay.
     */
    @GET("/v2/user/deposit_charge")
    Observable<DepositBrokageResult> getBrokage(@Query("deposit_amount") int depositAmount);

    class CashRecordResult implements Serializable {
        public boolean has;
        public int size;
        public ArrayList<CashBean> incomes;
    }

    class UserIncomeResult implements Serializable {
        public boolean has;
        public int income;
        public int balance;
        public int deposit;
        public int consume;
        public ArrayList<CashBean> incomes;
    }

    /**
     * code and msg describe the outcome, and deposit_charge holds the fee split for the submitted
     * amount.
     */
    class DepositResult implements Serializable {
        public int code;
        public int income;
        public int account;
        public String msg;
        public String show_text;
        public Charge deposit_charge;

    }


    class Charge implements Serializable {
        public int charge;
        public int charge_from_deposit;
        public int charge_from_balance;
        public int account;
        public int precision; //精度
    }

    class DepositBrokageResult implements Serializable {
        public Charge bank_card;
        public Charge alipay;

        public int code;
        public String msg;
    }

    class DepositDetailResult implements Serializable {
        public String role_ver;
        public ArrayList<DepositHint> content;
    }

}
