/*
 * Follows car-care orders after booking: the order list and its rows, the detail steps,
 * cancelling, photos taken during service, and the comment. book() and advance() from
 * CarlifeTestCase create orders on the test server and move them on by a number of stages. Each
 * test therefore sets an order's stage before it opens a screen, and then reads CarlifeArea to
 * check what the server stored.
 */
package com.evnonix.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.carlife.home.activity.CarlifeHomeActivity;
import com.evnonix.carlife.order.activity.CarlifeAdvisorActivity;
import com.evnonix.carlife.order.activity.CarlifeCommentActivity;
import com.evnonix.carlife.order.activity.CarlifeImagesActivity;
import com.evnonix.carlife.order.activity.CarlifeOrderActivity;
import com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity;
import com.evnonix.carlife.order.activity.CarlifeTraceMapActivity;

import com.evnonix.stub.server.CarlifeArea;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CarlifeOrderTest extends CarlifeTestCase {

    @Test
    public void orderListOpensDetailWithStepsAdvisorCardAndTrack() {
        CarlifeHomeActivity home = openHome();
        // Two orders are booked and only the first is advanced. The list shows the newest first,
        // so row 0 is the second booking and row 1 is the one on its way to pick up.
        long taking = book();
        book();
        advance(taking, 2);
        home.findViewById(R.id.ll_order_entry).performClick();
        CarlifeOrderActivity orders = follow(home, CarlifeOrderActivity.class);
        waitFor(() -> orders.getAdapter().getCount() == 2);
        ListView list = orders.getListView();
        View newest = row(list, 0);
        View older = row(list, 1);
        assertTrue(texts(newest).contains("等待车管家确认"));
        assertTrue(texts(older).contains("车管家正在前往取车"));

        orders.findViewById(R.id.btn_call_service).performClick();
        // The service button opens a dialog showing the hotline number.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("400-000-0000"));
        ShadowDialog.getLatestDialog().dismiss();

        older.findViewById(R.id.view_advisor_img).performClick();
        CarlifeAdvisorActivity advisor = follow(orders, CarlifeAdvisorActivity.class);
        assertTrue(texts(advisor.getWindow().getDecorView()).containsAll(Arrays.asList("王师傅", "TT0501", "13900001111")));

        // ListView positions count header rows, so the header count is added to the row index of
        // 1.
        list.performItemClick(older, 1 + list.getHeaderViewsCount(), 1);
        CarlifeOrderDetailActivity detail = follow(orders, CarlifeOrderDetailActivity.class);
        ListView steps = (ListView) detail.findViewById(R.id.lv_order_detail);
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() > 0);
        // Row 0 of the detail steps is the current stage. The step before it is shown below.
        View current = row(steps, 0);
        assertTrue(texts(current).containsAll(Arrays.asList("上门取车", "车管家正在前往取车", "朝阳合作店")));
        assertTrue(texts(row(steps, 1)).contains("预约成功"));
        current.findViewById(R.id.tv_track_look).performClick();
        CarlifeTraceMapActivity map = follow(detail, CarlifeTraceMapActivity.class);
        assertTrue(texts(map.getWindow().getDecorView()).contains("上门取车"));
    }

    @Test
    public void cancelIsRefusedOnceTheAdvisorHasConfirmed() {
        openHome();
        long open = book();
        long confirmedMeanwhile = book();

        CarlifeOrderDetailActivity detail = openDetail(open);
        // The toolbar's right button starts cancelling, and the left button of the dialog confirms
        // it.
        detail.getToolbarWrapper().getRightButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_left).performClick();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("订单已取消"));
        assertTrue(server.area(CarlifeArea.class).order(open).has("cancel"));

        // the screen still offers cancelling, but the advisor confirmed in the meantime (3001)
        CarlifeOrderDetailActivity second = openDetail(confirmedMeanwhile);
        // The order is advanced only after its screen has opened, so the screen still offers
        // cancelling while the server now refuses it.
        advance(confirmedMeanwhile, 1);
        second.getToolbarWrapper().getRightButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_left).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("车管家已经开始为您服务，此时取消订单需要先和车管家沟通哦。"));
        // Choosing to talk to the advisor opens a dialog with the advisor's number. Nothing is
        // recorded as cancelled on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_left).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13900001111"));
        assertFalse(server.area(CarlifeArea.class).order(confirmedMeanwhile).has("cancel"));
    }

    @Test
    public void carImagesDuringServiceThenTwoRatingComment() {
        openHome();
        long id = book();
        // Three stages on, the current step carries car photos. The tap opens the second photo, at
        // position 1.
        advance(id, 3);
        CarlifeOrderDetailActivity detail = openDetail(id);
        ListView steps = (ListView) detail.findViewById(R.id.lv_order_detail);
        GridView images = (GridView) row(steps, 0).findViewById(R.id.gv_carimgs);
        images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);
        CarlifeImagesActivity gallery = follow(detail, CarlifeImagesActivity.class);
        assertTrue(texts(gallery.getWindow().getDecorView()).containsAll(Arrays.asList("仪表盘", "到店检查：里程与故障灯")));

        // Two more stages and full payment, followed by a reload to fetch the steps again, make
        // the current step offer a comment.
        advance(id, 2);
        payInFull(id);
        detail.reload();
        waitFor(() -> texts(row(steps, 0)).contains("立即评价"));
        row(steps, 0).findViewById(R.id.tv_comment_now).performClick();
        CarlifeCommentActivity comment = follow(detail, CarlifeCommentActivity.class);
        EditText content = (EditText) comment.findViewById(R.id.et_comment_content);
        content.setText("很好");
        comment.findViewById(R.id.btn_submit).performClick();
        // "很好" has two characters, below the five-character minimum, so the first submit is
        // refused.
        assertTrue(ShadowToast.showedToast("评价不得少于5字"));
        content.setText("车管家准时，保养专业");
        // Only the third star in the cv_service card is tapped. The server then stores
        // advisor_score 3 and service_score 5, so the untouched rating is sent as five.
        comment.findViewById(R.id.cv_service).findViewById(R.id.iv_star3).performClick();
        comment.findViewById(R.id.btn_submit).performClick();
        waitFor(comment::isFinishing);
        // The detail screen shows the new comment once the comment screen has finished.
        waitFor(() -> texts(row(steps, 0)).contains("车管家准时，保养专业"));
        JsonObject stored = server.area(CarlifeArea.class).order(id).getAsJsonObject("comment");
        assertEquals(3, stored.get("advisor_score").getAsInt());
        assertEquals(5, stored.get("service_score").getAsInt());
    }
}
