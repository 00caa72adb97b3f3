package com.evnonix.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.newpage.position.activity.PositionSearchActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.order.activity.TemporaryRouteListActivity;
import com.evnonix.order.activity.TemporaryRouteSettingActivity;
import com.evnonix.order.bean.GpsLocation;
import com.evnonix.utils.position.UserLocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A driver's temporary route: the orders along it from the phone's fix, and the route edited. */
public class OldTemporaryRouteTest extends OldOrderTestCase {

    /** The list as the driver's home opens it: from the phone's fix, no destination yet. */
    private TemporaryRouteListActivity openFromHome() {
        bookAlongRoute();
        as(driver);
        locateAt(39.9950, 116.4680);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemporaryRouteListActivity.class);
        intent.putExtra("come_from", "driver_home");
        intent.putExtra("gps_location", new GpsLocation(UserLocationManager.getInstance().getLastLocation()));
        return launch(TemporaryRouteListActivity.class, intent);
    }

    @Test
    public void anOrderNearTheDriverOpensInTheMapDetail() {
        TemporaryRouteListActivity list = openFromHome();
        waitFor(() -> shown(list).contains("望京SOHO"));
        clickRow(list.findViewById(R.id.list), "望京SOHO");
        MapDetailActivity detail = follow(list, MapDetailActivity.class);
        waitFor(() -> shown(detail).contains("李女士"));
    }

    @Test
    public void theDriverSetsADestinationAndTheListFollowsIt() {
        TemporaryRouteListActivity list = openFromHome();
        waitFor(() -> shown(list).contains("（1人顺路）"));
        list.findViewById(R.id.temporary_edit).performClick();
        TemporaryRouteSettingActivity setting = follow(list, TemporaryRouteSettingActivity.class);
        assertEquals("我的位置", ((TextView) setting.findViewById(R.id.DepartureTextView)).getText().toString());
        setting.findViewById(R.id.DestinationTextView).performClick();
        PositionSelActivity picker = follow(setting, PositionSelActivity.class);
        picker.findViewById(R.id.tv_search).performClick();
        PositionSearchActivity search = follow(picker, PositionSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("中关");
        ListView found = (ListView) search.findViewById(R.id.lv_position);
        waitFor(() -> texts(found).contains("中关村"));
        clickRow(found, "中关村");
        returnResult(picker, search);
        waitFor(() -> texts(picker.findViewById(R.id.lv_poi_result)).contains("所选位置:中关村"));
        picker.findViewById(R.id.btn_ok).performClick();
        returnResult(setting, picker);
        setting.findViewById(R.id.SearchButton).performClick();
        returnResult(list, setting);
        waitFor(() -> "中关村".equals(((TextView) list.findViewById(R.id.temporary_to_position)).getText().toString()));
        System.out.println(shown(list));
    }
}
