/*
 * Adds an ak query parameter and output=json to each Retrofit request it intercepts, choosing the
 * ak value at random from the list held by AppGlobalManager, or a fixed string when that list is
 * null or empty.
 */
package com.evnonix.view.widget;

import com.evnonix.app.AppGlobalManager;

import java.util.List;

import retrofit.RequestInterceptor;

public class MapRequestIntercptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        List<String> baiduAks = AppGlobalManager.getInstance().getBaiduAks();
        if(baiduAks != null&&baiduAks.size()>0){
            try{
                // Math.random() is below 1, so the cast yields an index from 0 to size - 1; any
                // exception here is printed and the request goes on without ak.
                request.addQueryParam("ak", baiduAks.get(((int) (Math.random()*baiduAks.size()))));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else{
            request.addQueryParam("ak", "YOUR_BAIDU_MAP_AK");
        }
        request.addQueryParam("output", "json");
    }
}
