/*
 * Checks that a GPS location becomes the current city. The app keeps the city locally, writes it
 * to the user's server record and uses it to load the city config that the home screen caches. The
 * test waits for each step, since none of them is done when the home screen opens.
 */
package com.evnonix.newpage.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.home.cache.HomeBalanceCache;
import com.evnonix.newpage.order.RideTestCase;

import org.junit.After;
import org.junit.Test;

public class CityTest extends RideTestCase {

    /**
     * The mock location is set through a static call, so this puts a fixed network location back
     * for later tests.
     */
    @After
    public void backToBeijing() {
        LocationClient.setMockLocation(new BDLocation(39.915119, 116.403963, 40f, BDLocation.TypeNetWorkLocation));
    }

    @Test
    public void theLocatedCityIsKeptReportedAndHeardByTheHomeScreen() {
        NewAccount me = signIn("13800000081", "陈乘客");
        LocationClient.setMockLocation(new BDLocation(31.2317, 121.4726, 30f, BDLocation.TypeGpsLocation));
        home();
        waitFor(() -> CityManager.getInstance().getCurrentCity() != null
                && CityManager.getInstance().getCurrentCity().citycode == 289
                && user(me).get("city_id").getAsInt() == 289);

        assertEquals("上海", CityManager.getInstance().getCurrentCityName());
        assertTrue(CityManager.getInstance().isCurrentCityOpened());
        // The cached config's first passenger banner must point under the code-289 path, which
        // shows the config was fetched for the new city.
        waitFor(() -> HomeBalanceCache.loadCachedCityConfig() != null
                && HomeBalanceCache.loadCachedCityConfig().banner.passengers.get(0).url.contains("/city/289/"));
    }
}
