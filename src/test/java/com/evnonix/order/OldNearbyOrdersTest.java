/*
 * Opens a driver's go-now and nearby order lists after a booking near the driver's position and
 * follows the 望京SOHO row into the map detail. It also checks that the go-now list pages without
 * repeats. Paging is driven by calling the list's scroll callbacks by hand. The order count leaves
 * out header and footer views so only order rows are counted.
 */
package com.evnonix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.order.activity.AtOnceGoActivity;
import com.evnonix.order.activity.NearbyBookOrdersActivity;
import com.evnonix.view.RefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A driver's go-now and nearby order lists, each opening an order in the map detail. */
public class OldNearbyOrdersTest extends OldOrderTestCase {

    @Test
    public void aGoNowOrderOpensInTheMapDetail() {
        bookAlongRoute();
        as(driver);
        // Places the driver at a fixed point before the list is launched, so the list loads from
        // that position.
        locateAt(39.9950, 116.4680);
        AtOnceGoActivity goNow = launch(AtOnceGoActivity.class, new Intent(RuntimeEnvironment.getApplication(), AtOnceGoActivity.class));
        ListView rows = goNow.findViewById(R.id.list);
        waitFor(() -> shown(goNow).contains("望京SOHO"));
        clickRow(rows, "望京SOHO");
        MapDetailActivity detail = follow(goNow, MapDetailActivity.class);
        waitFor(() -> shown(detail).contains("李女士"));
    }

    @Test
    public void aNearbyOrderOpensInTheMapDetail() {
        bookAlongRoute();
        as(driver);
        locateAt(39.9950, 116.4680);
        NearbyBookOrdersActivity nearby = launch(NearbyBookOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbyBookOrdersActivity.class));
        waitFor(() -> shown(nearby).contains("望京SOHO"));
        assertTrue(shown(nearby).contains("附近订单"));
        clickRow(nearby.findViewById(R.id.RefreshListView), "望京SOHO");
        MapDetailActivity detail = follow(nearby, MapDetailActivity.class);
        waitFor(() -> shown(detail).contains("李女士"));
    }

    @Test
    public void theGoNowListLoadsItsNextPageWithoutRepeats() {
        bookAlongRoute();
        // With the booking above these make eleven orders on one route, one more than the first
        // page of ten shows.
        for (int i = 0; i < 10; i++) {
            bookAs(passenger, WANGJING, ZHONGGUANCUN);
        }
        as(driver);
        locateAt(39.9950, 116.4680);
        AtOnceGoActivity goNow = launch(AtOnceGoActivity.class, new Intent(RuntimeEnvironment.getApplication(), AtOnceGoActivity.class));
        RefreshListView rows = goNow.findViewById(R.id.list);
        waitFor(() -> orders(rows) == 10);
        // the driver scrolls down to the end of the first page
        rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        rows.onScroll(rows, 0, rows.getAdapter().getCount(), rows.getAdapter().getCount());
        waitFor(() -> orders(rows) > 10);
        // Exactly 11 means the next page added the one remaining order and repeated none of the
        // first ten.
        assertEquals(11, orders(rows));
    }

    /**
     * Returns 0 while the adapter is null; an adapter of 12 entries with one header and one footer
     * gives 12 - 1 - 1 = 10 orders.
     */
    private static int orders(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
