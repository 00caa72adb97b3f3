/*
 * Retrofit endpoint for school search. The hint string is sent as the hint query parameter, and
 * the response wraps the returned schools in a list.
 */
package com.evnonix.usercenter;

import com.evnonix.usercenter.model.SchoolBean;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface SchoolService {

    @GET("/v2/sys/schools")
    Observable<SchoolSerachResult> getSchools(@Query("hint") String hint);

    class SchoolSerachResult implements Serializable {
        public ArrayList<SchoolBean> schools;
    }
}
