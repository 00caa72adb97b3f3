/*
 * Adds a ride-booking item to the RongIM conversation input's extension panel, with its icon and
 * title taken from resources. A click opens PassengerOrderActivity aimed at the conversation's
 * target user when FriendManager lists that user as a friend, and otherwise shows a centered
 * toast.
 */
package com.evnonix.newpage.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evnonix.R;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.utils.ActivityStack;
import com.evnonix.utils.ToastUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * IM会话界面扩展约车功能
 */
public class OrderExtendProvider extends InputProvider.ExtendProvider {

    public OrderExtendProvider(RongContext context) {
        super(context);
    }

    /**
     * 绘制展示在扩展区域当中的 Drawable。
     * @param context 应用上下文。
     * @return 可绘制的 Drawable 对象。
     */
    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_yc_up);
    }

    /**
     * 获取展示在扩展区域当中的标题
     * @param context 应用上下文。
     * @return 标题
     */
    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.order_car);
    }

    /**
     * 当扩展项被点击时，返回此扩展项的 OnClickListener
     * @param view 当前扩展项的视图。
     */
    @Override
    public void onPluginClick(View view) {
        //跳转到预约界面
        if (FriendManager.getInstance().isFriend(Long.valueOf(getCurrentConversation().getTargetId()))) {
            // The current top activity from ActivityStack launches the booking screen, and the
            // target id is passed as the original string. The friend check reads FriendManager's
            // cached list, so a friend not yet fetched gets the toast instead.
            PassengerOrderActivity.launchAsTargetDriver(ActivityStack.getTopActivity(), getCurrentConversation().getTargetId());
        } else {
            ToastUtils.showCenterToast(getContext(), "加为好友才能使用约车功能");
        }
    }
}
