/*
 * Declares one Retrofit GET for place suggestions by query text and region; Gson fills
 * PlaceResult's status, message and PlaceBean list.
 */
package com.evnonix.api;

import com.evnonix.model.PlaceBean;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface PlaceService {

    @GET("/place/v2/suggestion")
    public Observable<PlaceResult> getPlace(@Query("query") String query, @Query("region") String region);

    public class PlaceResult {
        public int status;
        public String message;
        public List<PlaceBean> result;
    }
}
