/*
 * Pages the user's deposit records with pageindex and pagesize; the reply carries total,
 * start_index, size and an ArrayList of DepositBean.
 */
package com.evnonix.service;

import com.evnonix.model.DepositBean;

import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface DepositService {

    @GET("/v1/user/deposit_list")
    Observable<DepositResult> getDepositList(@Query("pageindex") int pageIndex, @Query("pagesize") int pageSize);

    public class DepositResult {
        public int total;
        public int start_index ;
        public int size;
        public ArrayList<DepositBean> results;
    }
}
