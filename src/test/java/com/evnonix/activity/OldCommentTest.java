/*
 * Completes a ride between a passenger and a driver, then exercises each comment screen against
 * what the server stores. The passenger's comment goes straight through CommentService, while the
 * driver's rating goes through the rating screen. Three reading screens and the driver's comment
 * list are then each checked against those two comments. Tapping a list entry must open the
 * dispatch screen for that order in role 1. A second test covers a driver with no comments: the
 * total reads "0人" and the empty view is visible.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.CommentService;
import com.evnonix.stub.server.OrderArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** After a ride the driver rates the passenger; both comments and the driver's list show. */
public class OldCommentTest extends RideTestCase {

    /**
     * Explicit intents built against the Robolectric application for each launched screen.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void driverRatesThePassengerAndSeesBothComments() {
        NewAccount passenger = signIn("13800000041", "钱");
        NewAccount driver = signInDriver("13800000042", "孙");
        // Only the order id is kept; every screen below is opened for this one order.
        long order = rideAs(passenger, driver).id;
        // The comment request is sent while logged in as the passenger; toBlocking().first()
        // blocks until the response arrives, so the comment exists before the account is switched.
        AccountManager.getInstance().login(passenger);
        AppContainer.getInstance().getRestAdapter().create(CommentService.class)
                .passengerComment(order, "准时到达", 5, "", "准时,车内整洁").toBlocking().first();
        // The driver is logged in from here on, so every screen opened below reads as the driver.
        AccountManager.getInstance().login(driver);

        DriverCommentPassengerActivity rate = launch(DriverCommentPassengerActivity.class,
                intent(DriverCommentPassengerActivity.class).putExtra("orderId", order).putExtra("name", "钱先生"));
        // The header names the passenger with the "name" extra passed in the intent.
        assertNotNull(viewWithText(rate.getWindow().getDecorView(), "对钱先生的印象（不会展示给他）"));
        // level_three is the choice whose label is later read back as "印象较差".
        rate.findViewById(R.id.level_three).performClick();
        ((EditText) rate.findViewById(R.id.rating_content_edit)).setText("迟到十分钟");
        rate.findViewById(R.id.action_btn).performClick();
        // Only after the screen finishes is the stored driverComment checked, since the send
        // completes asynchronously.
        waitFor(rate::isFinishing);
        assertEquals("迟到十分钟", server.area(OrderArea.class).order(order).driverComment.get("content").getAsString());

        ShowDriverCommentPassengerActivity mine = launch(ShowDriverCommentPassengerActivity.class,
                intent(ShowDriverCommentPassengerActivity.class).putExtra("orderId", order).putExtra("name", "钱先生"));
        // The reading screen restores the saved level by checking the same radio button, after it
        // loads.
        RadioButton worst = mine.findViewById(R.id.level_three);
        waitFor(worst::isChecked);
        assertEquals("印象较差", worst.getText().toString());
        assertEquals("迟到十分钟", ((EditText) mine.findViewById(R.id.rating_content_edit)).getText().toString());

        ShowPassengerCommentActivity theirs = launch(ShowPassengerCommentActivity.class,
                intent(ShowPassengerCommentActivity.class).putExtra("bookorderid", order).putExtra("name", "孙先生"));
        waitFor(() -> viewWithText(theirs.getWindow().getDecorView(), "准时到达") != null);
        // Rating 5 matches the score the passenger sent, compared with a 0.01 tolerance because
        // getRating returns a float.
        assertEquals(5f, ((RatingBar) theirs.findViewById(R.id.rating)).getRating(), 0.01);
        assertNotNull(viewWithText(theirs.getWindow().getDecorView(), "车内整洁"));

        ShowAppraiseListActivity list = launch(ShowAppraiseListActivity.class,
                intent(ShowAppraiseListActivity.class).putExtra("title", "我的评价"));
        ListView comments = list.findViewById(R.id.comments);
        waitFor(() -> viewWithText(comments, "准时到达") != null);
        // comments_size counts the comments shown, here only the passenger's.
        assertEquals("1", ((android.widget.TextView) list.findViewById(R.id.comments_size)).getText().toString());
        // The impression tag comes from the comma-separated tags "准时,车内整洁" sent by the passenger,
        // shown with its count of 1.
        assertNotNull(viewWithText(list.findViewById(R.id.impressions), "车内整洁(1)"));
        comments.getChildAt(1).findViewById(R.id.item_layout).performClick();
        // The tap does not open the screen by itself; the started intent is read from the shadow
        // and checked for target class, order id and role.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDispatchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(order, open.getLongExtra("id", 0));
        assertTrue(open.getIntExtra("role", 0) == 1);
    }

    @Test
    public void aDriverWithoutCommentsIsToldSo() {
        signInDriver("13800000043", "周");
        ShowAppraiseListActivity list = launch(ShowAppraiseListActivity.class,
                intent(ShowAppraiseListActivity.class).putExtra("title", "我的评价"));
        android.widget.TextView total = list.findViewById(R.id.total_comment_text);
        // The total text reads "0人" once the empty list has loaded, and only then is the empty
        // view checked.
        waitFor(() -> "0人".equals(total.getText().toString()));
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.order_empty).getVisibility());
    }
}
