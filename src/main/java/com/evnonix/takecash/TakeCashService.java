/*
 * Retrofit 1 interface whose calls each return an RxJava Observable. It covers the income summary,
 * paged income records, the charge for a withdrawal amount, submitting a deposit and fetching one
 * deposit's detail. The result classes are plain Serializable holders that Gson fills from the
 * JSON replies. CashBean and DepositHint lists nest inside them, and Charge is shared by the fee
 * query and the deposit reply.
 */
package com.evnonix.takecash;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface TakeCashService {

    @GET("/v2/user/income_summary")
    Observable<UserIncomeResult> getIncome();

    /**
     * type, page and page_size are sent as query parameters; CashRecordResult returns the records
     * along with size and has.
     */
    @GET("/v2/user/income_detail")
    Observable<CashRecordResult> getCashRecordList(@Query("type") int type,
                                                   @Query("page") int page, @Query("page_size") int size);

    /**
     * The amount goes as the int deposit_amount query parameter; the reply gives a separate Charge
     * for alipay and for bank_card.
     */
    @GET("/v2/user/deposit_charge")
    Observable<DepositBrokageResult> getBrokage(@Query("deposit_amount") int deposit_amount);

    /**
     * Form-encoded POST that carries both the Alipay and the bank card fields in every request,
     * whatever the type.
     */
    @FormUrlEncoded
    @POST("/v2/user/deposit")
    Observable<DepositResult> getDeposit(@Field("type") int type,
                                         @Field("deposit_amount") int depositAmount,
                                         @Field("alipay_account") String alipayAccount,
                                         @Field("alipay_name") String alipayName,
                                         @Field("bankcard_id") String bankcardId,
                                         @Field("bankcard_name") String bankcardName,
                                         @Field("bankcard_username") String bankcardUserName);

    /**
     * The id is a long, matching CashBean.target_id, which CashAdapter passes to
     * DepositDetailActivity.
     */
    @GET("/v2/user/deposit_detail")
    Observable<DepositDetailResult> getDepositDetail(@Query("id") long id);

    class UserIncomeResult implements Serializable {
        public int income;

        public int deposit;

        public int consume;

        public int balance;

        public ArrayList<CashBean> incomes;

        public boolean has;
    }

    class CashRecordResult implements Serializable {
        public ArrayList<CashBean> incomes;

        public int size;

        public boolean has;
    }

    class DepositBrokageResult implements Serializable {
        public int code;
        public String msg;
        public Charge alipay;
        public Charge bank_card;

    }

    class Charge implements Serializable {
        public int account; //提现金额(分)
        public int charge_from_balance;
        public int charge_from_deposit;
        public int charge;
        public int precision; //精确度
    }

    /**
     * deposit_charge reuses Charge, the same shape that the fee query returns.
     */
    class DepositResult implements Serializable {
        public int code;
        public String msg;
        public int account;
        public int income;
        public Charge deposit_charge;
        public String show_text;
    }

    class DepositDetailResult implements Serializable {
        public String role_ver;
        public ArrayList<DepositHint> content;
    }

}
