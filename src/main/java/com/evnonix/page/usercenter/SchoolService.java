/*
 * Retrofit endpoint that looks up schools for a hint string sent as a query parameter and returns
 * the matches in SchoolSerachResult.
 */
package com.evnonix.page.usercenter;

import com.evnonix.page.usercenter.model.SchoolBean;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface SchoolService {

    @GET("/v2/sys/schools")
    Observable<SchoolSerachResult> getSchools(@Query("hint") String hint);

    public static class SchoolSerachResult implements Serializable {
        public ArrayList<SchoolBean> schools;
    }
}
