package com.evnonix.view;

import com.evnonix.keys.AkKeyManager;
import com.evnonix.service.PlaceService;

import java.util.ArrayList;

import retrofit.RequestInterceptor;

/**
 * Adds an "ak" key and output=json to every request.
 */
public class MapRequestIntercptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        ArrayList<PlaceService.AKBean> akBeans = AkKeyManager.getInstance().getAkBeans();
        // An empty list falls back to the default key, as a null list does.
        if (akBeans != null && !akBeans.isEmpty()) {
            try {
                // pick a random key from the list
                request.addQueryParam("ak", akBeans.get((int) (Math.random() * akBeans.size())).ak);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            request.addQueryParam("ak", "YOUR_MAP_AK");
        }
        // This is added even when adding "ak" failed.
        request.addQueryParam("output", "json");
    }
}
