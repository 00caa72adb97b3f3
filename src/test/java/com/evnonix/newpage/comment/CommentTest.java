/*
 * Covers rating a finished ride from the order details screen, once as the passenger and once as
 * the driver. openFinished logs the viewer in and opens the order as a status push would, waiting
 * until it shows 待评价. The passenger's text must pass a minimum length and a word filter before it
 * is stored, and a good rating then opens a web page. The driver's bad rating keeps its text as
 * typed and opens nothing.
 */
package com.evnonix.newpage.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.model.NewOrder;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.stub.server.OrderArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CommentTest extends RideTestCase {

    private OrderDetailsActivity openFinished(NewAccount viewer, NewOrder order) {
        AccountManager.getInstance().login(viewer);
        OrderDetailsActivity details = launch(OrderDetailsActivity.class,
                OrderDetailsActivity.createIntentForPushOrderStatusChanged(RuntimeEnvironment.getApplication(), order.id));
        waitFor(() -> shown(details).contains("待评价"));
        return details;
    }

    @Test
    public void passengersWordsForTheDriverAreFilteredAndTheGoodCommentOpensItsLink() {
        NewAccount passenger = signIn("13800000061", "王乘客");
        NewAccount driver = signInDriver("13800000062", "张车主");
        NewOrder ride = rideAs(passenger, driver);
        OrderDetailsActivity details = openFinished(passenger, ride);
        details.findViewById(R.id.btn_comment).performClick();
        CommentActivity comment = follow(details, CommentActivity.class);
        assertTrue(shown(comment).contains("对车主张车主的印象"));

        EditText content = (EditText) comment.findViewById(R.id.et_comment_content);
        // Four characters, one short of the five the form requires.
        content.setText("司机很好");
        comment.findViewById(R.id.btn_submit).performClick();
        assertEquals("评价不得少于5字", lastToast());

        content.setText("司机师傅很准时");
        comment.findViewById(R.id.btn_submit).performClick();
        // The filter replaces both 司机 and 师傅 with 车主, so 司机师傅很准时 is stored as 车主车主很准时, after a
        // dialog warns about the word.
        assertTrue(dialogTexts(), dialogTexts().contains("“司机”的称呼可能会让张车主感到难过哦"));
        clickInDialog("好");
        waitFor(comment::isFinishing);

        assertEquals("车主车主很准时", server.area(OrderArea.class).order(ride.id).passengerComment.get("content").getAsString());
        // After a good rating, the comment screen starts WebViewActivity.
        assertTrue(shadowOf(comment).getNextStartedActivity().getComponent().getClassName().equals(WebViewActivity.class.getName()));
        waitFor(() -> shown(details).contains("车主车主很准时"));
        assertTrue(shown(details).contains("搭乘完成"));
    }

    @Test
    public void driverCommentsAsTypedWithABadScore() {
        NewAccount passenger = signIn("13800000063", "王乘客");
        NewAccount driver = signInDriver("13800000064", "张车主");
        NewOrder ride = rideAs(passenger, driver);
        OrderDetailsActivity details = openFinished(driver, ride);
        details.findViewById(R.id.btn_comment).performClick();
        CommentActivity comment = follow(details, CommentActivity.class);
        comment.findViewById(R.id.ll_comment_bad).performClick();
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("乘客迟到了司机等了很久");
        comment.findViewById(R.id.btn_submit).performClick();
        waitFor(comment::isFinishing);

        // The bad choice is stored as score -1. The text is kept as typed even though it contains
        // 司机, unlike the passenger's.
        assertEquals(-1, server.area(OrderArea.class).order(ride.id).driverComment.get("score").getAsInt());
        assertEquals("乘客迟到了司机等了很久", server.area(OrderArea.class).order(ride.id).driverComment.get("content").getAsString());
        assertEquals(null, shadowOf(comment).getNextStartedActivity());
    }
}
