/*
 * Shows a small popup menu of actions on an order: cancel order, rules, call, favorite, shield and
 * report. Which entries appear depends on the screen that opened it (MenuFrom), the role value and
 * the order's mask and enshrine flags. The constructor inflates the layout, then handleMenu sets
 * each entry's visibility and attaches click listeners only to the entries it shows. Each action
 * first dismisses the popup. It then starts the report or shield screen with role, id and from
 * extras, or calls back into the hosting activity cast to OrderDispatchActivity. Favoriting
 * instead opens a confirm dialog and then calls RelationActionService, and on success it updates
 * order.mask and order.enshrine in place.
 */
package com.evnonix.order.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.app.AppContainer;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.page.relation.ReportReasonActivity;
import com.evnonix.page.relation.ShieldReasonActivity;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class MenuActionPopupWindow extends PopupWindow {
    private View mMenuView;
    private BaseActivity activity;

    private Order order;

    /**
     * Identifies the screen that opened the menu; its int value (1 to 4) is what goReport and
     * shieldOrderDialog send as the "from" extra.
     */
    public static enum MenuFrom
    {
        PayCancel(1),
        PayTimeOut(2),
        OrderDetail(3),
        AcceptOrder(4);



        int value;
        MenuFrom(int value)
        {
            this.value = value;
        }
        public final int getValue()
        {
            return value;
        }
    }
    private MenuFrom from;

    //role: 角色
    private int role;

    //菜单布局
    private LinearLayout orderLinear;// 订单
    private LinearLayout ruleLinear; // 规则
    private LinearLayout callLinear; // 打电话
    private LinearLayout enshrinesLinear; // 收藏
    private LinearLayout shieldLinear; // 屏蔽
    private LinearLayout reportLinear; // 举报


    /**
     * Requires a non-null order. handleMenu reads order.passenger when role is 1, order.driver
     * otherwise, and order.bookorder on the OrderDetail path when role is not 1. initViews must
     * run before handleMenu because handleMenu uses the views it looks up.
     */
    public MenuActionPopupWindow(BaseActivity activity,  Order order, int role, MenuFrom from)
    {
        super();
        this.activity = activity;
        this.order = order;
        this.role = role;
        this.from = from;

        initViews();
        handleMenu();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the popup's own width and height set below decide its
        // size.
        mMenuView = inflater.inflate(R.layout.view_action_menu, null);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        this.setContentView(mMenuView);
        // 宽度为屏幕的三分之一
        this.setWidth(screenWidth / 3);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0);
        // A background drawable is set, even though colour 0 is fully transparent, so that the
        // focusable popup can be dismissed by touching outside it.
        this.setBackgroundDrawable(dw);

        //init viewgroup
        orderLinear = (LinearLayout) mMenuView.findViewById(R.id.action_order);
        ruleLinear = (LinearLayout) mMenuView.findViewById(R.id.action_rule);
        callLinear = (LinearLayout) mMenuView.findViewById(R.id.action_call);
        enshrinesLinear = (LinearLayout) mMenuView.findViewById(R.id.action_enshrines);
        shieldLinear = (LinearLayout) mMenuView.findViewById(R.id.action_shield);
        reportLinear = (LinearLayout) mMenuView.findViewById(R.id.action_report);

        ruleTv = (TextView) mMenuView.findViewById(R.id.action_rule_tv);
        shieldTv = (TextView) mMenuView.findViewById(R.id.action_shield_tv);
    }

    private TextView ruleTv;
    private TextView shieldTv;

    /**
     * Runs three steps in order. First comes the branch for the opening screen. Then comes a step
     * that applies whatever from is: it sets the shield label's pronoun and the favorites entry. A
     * from of null skips the first step entirely, leaving only those final settings.
     */
    private void handleMenu()
    {
        if (from == MenuFrom.AcceptOrder || from == MenuFrom.PayCancel || from == MenuFrom.PayTimeOut)
        {
            // Values 0 and 2 fall through to default, so every mask other than 1 shows both shield
            // and report.
            switch (order.mask)
            {
                case 1://对方被屏蔽, 只能举报
                    orderLinear.setVisibility(View.GONE);
                    ruleLinear.setVisibility(View.GONE);
                    callLinear.setVisibility(View.GONE);
                    shieldLinear.setVisibility(View.GONE);

                    reportLinear.setVisibility(View.VISIBLE);
                    clickReport();

                    break;
                case 2:
                case 0:
                default://可屏蔽, 可举报
                    orderLinear.setVisibility(View.GONE);
                    ruleLinear.setVisibility(View.GONE);
                    callLinear.setVisibility(View.GONE);

                    shieldLinear.setVisibility(View.VISIBLE);
                    reportLinear.setVisibility(View.VISIBLE);
                    clickReport();
                    clickShield();

                    break;
            }

        }
        else if (from == MenuFrom.OrderDetail)
        {
            //1. 规则
            ruleLinear.setVisibility(View.VISIBLE);
            if (role == 1)
            {
                ruleTv.setText("车主规范");
                orderLinear.setVisibility(View.GONE);
            }
            else
            {
                ruleTv.setText("乘客规范");
                // For a non-1 role, the cancel-order entry shows unless the booking's currentstate
                // is 7, 23, 91 or 92. For example, state 5 shows it and wires clickOrder.
                switch (order.bookorder.currentstate)
                {
                    case 7:
                    case 23:
                    case 91:
                    case 92:
                        orderLinear.setVisibility(View.GONE);
                        break;
                    default:
                        orderLinear.setVisibility(View.VISIBLE);
                        clickOrder();
                        break;
                }
            }
            clickRule();

            //2. 电话
            callLinear.setVisibility(View.VISIBLE);
            clickCall();

            //3. 判断是否被屏蔽
            switch (order.mask)
            {
                case 1://对方被屏蔽, 不能再屏蔽
                    shieldLinear.setVisibility(View.GONE);
                    break;
                case 0:
                case 2:
                default:
                    shieldLinear.setVisibility(View.VISIBLE);
                    clickShield();
                    break;
            }

            //4. 举报
            reportLinear.setVisibility(View.VISIBLE);
            clickReport();
        }

        // The pronoun is chosen from the counterpart's name: the passenger's name for role 1, the
        // driver's name otherwise. A name containing 女士 gets the feminine label.
        if(role == 1){
            if(order.passenger.name.contains("女士")){
                shieldTv.setText("屏蔽她");
            }else{
                shieldTv.setText("屏蔽他");
            }
            //隐藏 收藏
            enshrinesLinear.setVisibility(View.GONE);
        }else{
            if(order.driver.name.contains("女士")){
                shieldTv.setText("屏蔽她");
            }else{
                shieldTv.setText("屏蔽他");
            }
            //未收藏时 显示 收藏
            if(order.enshrine == 0) {
                enshrinesLinear.setVisibility(View.VISIBLE);
                clickEnshrines();
            }else{
                enshrinesLinear.setVisibility(View.GONE);
            }
        }




    }


    /**
     * Created lazily from the app's REST adapter on the first favorite request and then reused for
     * later ones.
     */
    private RelationActionService relationActionService;
    /**
     * Sends the driver id and booking id, and observes the result on the main thread so the
     * dialogs and toasts touch UI safely. On success it clears mask and sets enshrine to 1,
     * matching the confirm text that favoriting removes a shield. A true result.first opens the
     * success dialog, otherwise a toast is shown.
     */
    private void enshrines(){
        if(relationActionService == null) relationActionService = AppContainer.getInstance().getRestAdapter().create(RelationActionService.class);
        //收藏
        relationActionService.enshrines(order.driver.id, order.bookorder.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            order.mask = 0;
                            order.enshrine = 1;//收藏标志 0:未收藏 1:收藏
                            //弹框
                            if (result.first) showEnshrineSuccess();
                        else activity.toast(activity.getString(R.string.enshrine_success),Toast.LENGTH_SHORT);
                        },
                        e -> {
                            if(e instanceof  HttpIssueException){
                                int errorCode = ((HttpIssueException) e).code;
                                String errorBody = ((HttpIssueException) e).message;
                                // Only error code 1101 gets a dialog, with the server's message as
                                // its title. Other HTTP codes and non-HTTP errors fall back to a
                                // toast from ErrorMessages.
                                switch (errorCode){
                                    case 1101:
                                        showEnshrineEnoughDialog(errorBody);
                                        break;
                                    default:
                                        activity.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                                        break;
                                }
                            }else {
                                activity.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                            }
                        });
    }

    /**
     * Each click helper only attaches a listener. handleMenu calls them just for the entries it
     * makes visible, so hidden entries stay unwired.
     */
    private void clickOrder()
    {
        orderLinear.setOnClickListener(v -> cancelOrderDialog());
    }

    private void clickShield()
    {
        shieldLinear.setOnClickListener(v -> shieldOrderDialog());
    }

    private void clickEnshrines(){
        enshrinesLinear.setOnClickListener(v -> showEnshrineSureDialog());
    }

    private void clickCall()
    {
        callLinear.setOnClickListener(v -> showCallDialog());
    }

    private void clickRule()
    {
        ruleLinear.setOnClickListener(v -> showRuleDialog());
    }

    private void clickReport()
    {
        reportLinear.setOnClickListener(v -> goReport());
    }


    /*************************功能方法*************************/

    private void showEnshrineSureDialog()
    {
        // Closes the popup before the dialog opens. The extra sentence appears only when mask is
        // 1. For example, a shielded driver whose name contains 女士 gets the feminine pronoun and
        // the note that favoriting cancels the shield.
        dismiss();
        String message = "";
        if(order != null){
            if(order.mask == 1){//已屏蔽
                message = "叫车时可以指定已收藏车主接单" + "\n" + "您已屏蔽" ;
                if(order.driver.name.contains("女士")){
                    message += "她";
                }else {
                    message += "他";
                }
                message += "，收藏后将自动取消屏蔽";
            }else {
                message = "叫车时可以指定已收藏车主接单";
            }
        }else {
            message = "叫车时可以指定已收藏车主接单";
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its content is replaced; the findViewById lookups below only
        // resolve after setContentView installs the custom layout.
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_can_delete_route);
        ((TextView)(alertDialog.getWindow().findViewById(R.id.title))).setText("确定收藏？");
        ((TextView)(alertDialog.getWindow().findViewById(R.id.message))).setText(message);
        ((TextView)(alertDialog.getWindow().findViewById(R.id.left_cancel_btn))).setText("取消");
        ((TextView)(alertDialog.getWindow().findViewById(R.id.right_cancel_btn))).setText("确定");
        alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(v -> alertDialog.dismiss());
        // The confirm button closes the dialog first and then starts the network request; the
        // cancel button only closes it.
        alertDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            //网络访问
            alertDialog.dismiss();
            enshrines();
        });
    }
    /**
     * Single-button dialog that reuses the no-delete-route layout with its texts overridden.
     */
    private void showEnshrineSuccess(){
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_no_delete_route);
        ((TextView)(alertDialog.getWindow().findViewById(R.id.title))).setText("收藏成功");
        ((TextView)(alertDialog.getWindow().findViewById(R.id.message))).setText("可在我收藏的车主页进行管理");
        ((TextView)(alertDialog.getWindow().findViewById(R.id.left_cancel_btn))).setText("我知道了");

        // 设置监听
        alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * The parameter carries the server message from the 1101 error and becomes the dialog title.
     */
    private void showEnshrineEnoughDialog(String g_cur_count){
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_no_delete_route);
        ((TextView)(alertDialog.getWindow().findViewById(R.id.title))).setText(g_cur_count);
        ((TextView)(alertDialog.getWindow().findViewById(R.id.message))).setText("可在我收藏的车主页进行管理");
        ((TextView)(alertDialog.getWindow().findViewById(R.id.left_cancel_btn))).setText("我知道了");


        // 设置监听
        alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * go to report
     */
    private void goReport()
    {
        // The id sent is always the counterpart's: the passenger's for role 1, the driver's
        // otherwise. The from extra is the enum value, for example 3 for OrderDetail.
        dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, ReportReasonActivity.class);
        intent.putExtra("role",role);
        intent.putExtra("id",(role == 1?order.passenger.id:order.driver.id));
        intent.putExtra("from",from.getValue());
        activity.startActivity(intent);
    }

    /**
     * 屏蔽
     */
    private void shieldOrderDialog()
    {
        // Unlike goReport, this also sends the counterpart's name and the current enshrine flag to
        // the shield screen.
        dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, ShieldReasonActivity.class);
        intent.putExtra("name",role == 1? order.passenger.name:order.driver.name);
        intent.putExtra("role",role);
        intent.putExtra("enshrine",order.enshrine);
        intent.putExtra("id",( role == 1 ? order.passenger.id:order.driver.id));
        intent.putExtra("from",from.getValue());
        activity.startActivity(intent);
    }

    private void cancelOrderDialog()
    {
        // Requires the host to be an OrderDispatchActivity; any other BaseActivity makes this cast
        // throw ClassCastException.
        dismiss();
        //to cancel order
        ((OrderDispatchActivity)activity).cancelPaidOrder();
    }

    private void showCallDialog()
    {
        // Same host requirement as cancelOrderDialog applies here.
        dismiss();
        ((OrderDispatchActivity)activity).callService();
    }

    private void showRuleDialog()
    {
        dismiss();

        // Role 1 gets the driver rules, matching the label handleMenu set; every other role gets
        // the passenger rules.
        if(role == 1)
        {
            ((OrderDispatchActivity)activity).showDriverRule();
        }
        else
        {
            ((OrderDispatchActivity)activity).showPassengerRule();
        }
    }
}
