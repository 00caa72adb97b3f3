/*
 * Shows a dialog-style prompt for a push message about a matched ride order and hands the user on
 * to the map detail screen. onCreate reads the Message extra and takes matchId from either of two
 * message types. With no message or no matchId, it closes before any view is built. The order
 * comes from an "order" extra when present, or is otherwise fetched by matchId through
 * BookOrderService. combineOrder and handleAd then fill the views from that order. Every tap on
 * the card, avatar or confirm button runs jump, which reports the open and starts
 * MapDetailActivity.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.BaseDialogActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.model.AdBean;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDetailSource;
import com.evnonix.push.message.AtOnceGoMessage;
import com.evnonix.push.message.Message;
import com.evnonix.push.message.NewOrderMessage;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MatchOrderNotifyActivity extends BaseDialogActivity {
    private BookOrderService bookOrderService;
    /**
     * Set once in onCreate from the push message. 0 means no match was found, and the activity
     * finishes before setContentView. jump later forwards it as the "push" extra.
     */
    private long matchId = 0;

    /**
     * Fills the header views from a loaded order. The date, start and end texts get a leading tab.
     * The total price is cast to long before formatCents formats it.
     */
    private void combineOrder(Order order) {
        RoundUserHeadView imageAvatar = (RoundUserHeadView) findViewById(R.id.avatar_passenger);
        imageAvatar.updateWithPerson(order.passenger);
        ((TextView) findViewById(R.id.time)).setText("\t" +
                DateUtils.formatDateTimeShort(order.bookorder.usetime));
        ((TextView) findViewById(R.id.title)).setText(order.passenger.name + "与您顺路，求搭车");
        ((TextView) findViewById(R.id.start)).setText("\t" + order.bookorder.startname);
        ((TextView) findViewById(R.id.end)).setText("\t" + order.bookorder.endname);
        ((TextView) findViewById(R.id.push_price)).setText("" + PriceFormatter.formatCents((long) order.bookorder.show_totalprice));
    }

    /**
     * Only the first ad in the order's list is used. An empty list hides the whole ad row. An ad
     * without an icon keeps its text but hides the image view.
     */
    private void handleAd(Order order) {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_linear);
        if (CollectionUtils.isEmpty(order.ad)) {
            adLayout.setVisibility(View.GONE);
        } else {
            ImageView adIcon = (ImageView) findViewById(R.id.ad_icon);
            TextView adText = (TextView) findViewById(R.id.ad_text);
            AdBean ad = order.ad.get(0);
            if (ad != null) {
                if (!StringUtils.isEmpty(ad.icon)) {
                    adIcon.setVisibility(View.VISIBLE);
                    // Picasso loads the image asynchronously, so the icon may appear after the
                    // dialog is already visible.
                    Picasso.with(this).load(ad.icon).into(adIcon);
                } else {
                    adIcon.setVisibility(View.GONE);
                }
                adText.setText(ad.content);
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookOrderService = AppContainer.getInstance().getRestAdapter().create(BookOrderService.class);

        // With no message there is nothing to show or report, so the dialog closes before any
        // window setup.
        final Message message = (Message) getIntent().getSerializableExtra("message");
        if (message == null) {
            finish();
            return;
        }
        // Only these two message types carry a matchId. Any other Message leaves it at 0, and the
        // check below closes the activity.
        if (message instanceof AtOnceGoMessage) {
            matchId = ((AtOnceGoMessage) message).matchId;
        } else if (message instanceof NewOrderMessage) {
            matchId = ((NewOrderMessage) message).matchId;
        }
        if (matchId == 0) {
            finish();
            return;
        }

        // requestFeature must run before setContentView or Android throws. The transparent
        // background lets the dialog float over the screen beneath it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);

        setContentView(R.layout.activity_match_order_notify_new);

        // Tapping the top area dismisses the dialog without reporting an open or navigating.
        findViewById(R.id.rela_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The confirm button, avatar and card all route through jump, so each produces the same
        // report and the same navigation.
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump(message);
            }
        });

        findViewById(R.id.avatar_passenger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(message);
            }
        });

        findViewById(R.id.match_order_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(message);
            }
        });

        // A sender that already holds the order can pass it as an extra and skip the network call.
        // Otherwise the order is requested by matchId, with the second argument fixed at 2.
        if (getIntent().hasExtra("order")) {
            Order order = (Order) getIntent().getSerializableExtra("order");
            combineOrder(order);
            handleAd(order);
        } else {
            asyncRequest(new SubscriptionRequest() {
                @Override
                public Subscription request() {
                    // observeOn delivers the result on the main thread because combineOrder and
                    // handleAd touch views. On failure a toast is shown and the fields stay as the
                    // layout left them.
                    return bookOrderService.getBookOrder(matchId, 2)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Order>() {
                                @Override
                                public void call(Order order) {
                                    combineOrder(order);
                                    handleAd(order);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    showToast(throwable);
                                }
                            });
                }
            });
        }

        // This report is sent as soon as the dialog is created, whether or not the order load
        // later succeeds.
        report(message.id, "app_inner", null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the menu key while the notification is shown
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports "open_source" with source "4" before navigating. It then passes matchId, the push id
     * and the PUSH order source to MapDetailActivity. finish removes the dialog, so Back does not
     * return to it.
     */
    private void jump(Message message) {
        final Map<String, String> map = new HashMap<>();
        map.put("source", "4");
        report(message.id, "open_source", map);

        Intent intent = new Intent(this, MapDetailActivity.class);
        intent.setAction("detail.map.push");
        intent.putExtra("push", matchId);
        intent.putExtra("openFrom","4");
        intent.putExtra("pushId", message.id);
        intent.putExtra("order_source", OrderDetailSource.PUSH.value());
        startActivity(intent);
        finish();
    }

    /**
     * Sends each event to two places: TCAgent, and the app's analyse controller tagged with the
     * push id. param may be null, as the "app_inner" calls pass.
     */
    private void report(long pushId, String id, Map<String, String> param) {
        TCAgent.onEvent(this, id, null, param);
        AppContainer.getInstance().getAnalyseController()
                .pushReport(pushId, id, (Map) param);
    }
}
