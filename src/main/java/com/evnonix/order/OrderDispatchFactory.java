/*
 * Chooses which order-detail fragment to show for a user role and an order's current state code,
 * and records a matching screen title in a static field that getTitle reads. Role 1 takes the
 * driver branch and any other role takes the passenger branch. Each branch first copies the
 * order's state name into the title, then most cases overwrite it through setTitle. A state code
 * that no case matches keeps the default OrderDetailFragment and the state-name title. Because the
 * title is shared static state that each dispatch call overwrites, read getTitle after
 * dispatchOrderInfoFragment and before the next dispatch.
 */
package com.evnonix.order;

import android.support.v4.app.Fragment;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.fragment.PassengerTimeOutFragment;
import com.evnonix.fragment.PassengerWaitAcceptFragment;
import com.evnonix.fragment.WaitDriverNoMatchFragment;
import com.evnonix.model.Order;
import com.evnonix.order.driver.DriverOrderAgreeCancelFragment;
import com.evnonix.order.driver.DriverOrderCarryingFragment;
import com.evnonix.order.driver.DriverOrderOnlyDriverCommentedFragment;
import com.evnonix.order.driver.DriverOrderOnlyPassengerCommentedFragment;
import com.evnonix.order.driver.DriverOrderPassengerApplyCancelFragment;
import com.evnonix.order.driver.DriverOrderPassengerBothCommentedFragment;
import com.evnonix.order.driver.DriverOrderPassengerNoneCommentedFragment;
import com.evnonix.order.driver.DriverOrderPassengerPayCanceledFragment;
import com.evnonix.order.driver.DriverOrderPassengerPayOutOfTimeFragment;
import com.evnonix.order.driver.DriverOrderPassengerPaySuccessFragment;
import com.evnonix.order.driver.DriverOrderPreCarryFragment;
import com.evnonix.order.driver.DriverOrderServiceCancelFragment;
import com.evnonix.order.driver.DriverOrderWaitPayFragment;
import com.evnonix.order.passenger.PassengerOrderAgreeCanceledFragment;
import com.evnonix.order.passenger.PassengerOrderApplyCancelFragment;
import com.evnonix.order.passenger.PassengerOrderCallCarCancelFragment;
import com.evnonix.order.passenger.PassengerOrderCommentFinishedFragment;
import com.evnonix.order.passenger.PassengerOrderNoCommentFragment;
import com.evnonix.order.passenger.PassengerOrderPayCancelFragment;
import com.evnonix.order.passenger.PassengerOrderPaySuccessFragment;
import com.evnonix.order.passenger.PassengerOrderPayTimeOutFragment;
import com.evnonix.order.passenger.PassengerOrderPayWaitDriverFragment;
import com.evnonix.order.passenger.PassengerOrderPrePayFragment;
import com.evnonix.order.passenger.PassengerOrderPreTakeFragment;
import com.evnonix.order.passenger.PassengerOrderServiceCanceledFragment;

public class OrderDispatchFactory {

	/**
	 * Holds this initial value only until the first dispatch call; being static, one value is
	 * shared by every caller.
	 */
	private static String title = "\t\t畅行拼车";

	/**
	 * order and order.bookorder are dereferenced in both branches before any check, so either
	 * being null throws NullPointerException.
	 */
	public static Fragment dispatchOrderInfoFragment(int user_role,
			Order order) {
		// Returned as-is when no case matches, e.g. a driver order in state -1, 0, 1, 2 or 3,
		// since the driver switch has none of those cases.
		BaseFragment fragment = new OrderDetailFragment();
		if (user_role == 1) { // 司机查看订单
			// Assigned directly rather than through setTitle; it stays the title only when no case
			// below replaces it.
			title = order.bookorder.statename;
			switch (order.bookorder.currentstate) {
			case 20:
				setTitle("\t\t准备去接乘客");
				fragment = DriverOrderPreCarryFragment.newInstance(order);
				break;

			case 4:
				// The wait-pay fragment needs payOrderMillis strictly greater than
				// getRemail_millis(); equal values, e.g. 60000 and 60000, fall to the timeout
				// fragment.
				if (order.payOrderMillis > order.getRemail_millis()) {
					// 等待乘客支付中。
					setTitle("\t\t等待乘客支付");
					fragment = DriverOrderWaitPayFragment.newInstance(order);
				} else {
					setTitle("\t\t支付超时");
					fragment = DriverOrderPassengerPayOutOfTimeFragment
							.newInstance(order);
				}
				break;

			// State 5 shows the timeout fragment without comparing the millisecond values.
			case 5:
				setTitle("\t\t支付超时");
				fragment = DriverOrderPassengerPayOutOfTimeFragment
						.newInstance(order);
				break;

			case 6:
				setTitle("\t\t支付取消");
				fragment = DriverOrderPassengerPayCanceledFragment
						.newInstance(order);
				break;

			case 7:
				// 服务取消
				setTitle("\t\t" + order.bookorder.statename);
				fragment = DriverOrderServiceCancelFragment.newInstance(order);
				break;

			// States 21 and 22 fall through to the same title and fragment.
			case 21:
			case 22: // 时间到， 一路顺风
				setTitle("\t\t时间到，一路顺风");
				fragment = DriverOrderCarryingFragment.newInstance(order);
				break;

			case 23:
				setTitle("\t\t搭乘完成");

				// Both flags are compared only with 1 and 2; any other combination, e.g. comment
				// 0, matches no branch, so the title is set but the fragment stays
				// OrderDetailFragment.
				if (order.bookorder.comment == 1
						&& order.bookorder.driver_comment_passenger == 1) {
					fragment = DriverOrderPassengerBothCommentedFragment
							.newInstance(order);
				} else if (order.bookorder.comment == 1
						&& order.bookorder.driver_comment_passenger == 2) {
					fragment = DriverOrderOnlyPassengerCommentedFragment
							.newInstance(order);
				} else if (order.bookorder.comment == 2
						&& order.bookorder.driver_comment_passenger == 1) {
					fragment = DriverOrderOnlyDriverCommentedFragment
							.newInstance(order);
				} else if (order.bookorder.comment == 2
						&& order.bookorder.driver_comment_passenger == 2) {
					fragment = DriverOrderPassengerNoneCommentedFragment
							.newInstance(order);
				}
				break;

			case 8:
				setTitle("\t\t已支付");
				fragment = DriverOrderPassengerPaySuccessFragment
						.newInstance(order);
				break;

			case 91: // 91 取消申请， 92 取消成功。
				// 乘客申请取消
				setTitle("\t\t乘客申请取消");
				fragment = DriverOrderPassengerApplyCancelFragment
						.newInstance(order);
				break;

			case 92:
				// 订单已经取消
				setTitle("\t\t订单已取消");
				fragment = DriverOrderAgreeCancelFragment.newInstance(order);
				break;
			}
		} else {
			// 乘客打车
			title = order.bookorder.statename;
			switch (order.bookorder.currentstate) {
			case -1:
				// 乘客没有顺路车主
				setTitle("\t\t暂无顺路车主");
				fragment = WaitDriverNoMatchFragment.getInstance(order);
				break;

			// States 0 and 1 share the waiting fragment.
			case 0:
			case 1:
				// 等待车主接单
				setTitle("\t\t等待车主接单");
				fragment = PassengerWaitAcceptFragment.getInstance(order);
				break;

			case 2:
				// 叫车超时
				setTitle("\t\t叫车超时");
				fragment = PassengerTimeOutFragment.getInstance(order);
				break;

			case 3:
				// 乘客叫车取消
				setTitle("\t\t叫车取消");
				fragment = PassengerOrderCallCarCancelFragment.newInstance(order);
				break;

			case 21:
			case 22: // 时间到， 一路顺风
				setTitle("\t\t时间到，一路顺风");
				fragment = PassengerOrderPreTakeFragment.newInstance(order);
				break;

			case 23:
				setTitle("\t\t搭乘完成");
				// Only comment == 2 selects the no-comment fragment; every other value, including
				// 0, gives the finished fragment.
				if (order.bookorder.comment == 2) { // 没有评价
					fragment = PassengerOrderNoCommentFragment
							.newInstance(order);
				} else {
					fragment = PassengerOrderCommentFinishedFragment
							.newInstance(order);
				}
				break;

			case 4:
				// Written as the inverse of the driver check, so ties also mean timeout here:
				// 60000 against 60000 shows the pay-timeout fragment on both sides.
				if (order.getRemail_millis() >= order.payOrderMillis) {
					// 支付超时
					setTitle("\t\t支付超时");
					fragment = PassengerOrderPayTimeOutFragment
							.newInstance(order);

				} else {
					// 待支付
					setTitle("\t\t待支付");
					fragment = PassengerOrderPrePayFragment.newInstance(order);
				}
				break;

			case 5:
				// 支付超时
				setTitle("\t\t支付超时");
				fragment = PassengerOrderPayTimeOutFragment.newInstance(order);
				break;

			case 6:
				setTitle("\t\t支付取消");
				fragment = PassengerOrderPayCancelFragment.newInstance(order);
				break;

			case 7:
				setTitle("\t\t" + order.bookorder.statename);
				fragment = PassengerOrderServiceCanceledFragment
						.newInstance(order);
				break;

			case 8:
				setTitle("\t\t已支付");
				fragment = PassengerOrderPaySuccessFragment.newInstance(order);
				break;

			case 20:
				setTitle("\t\t等待车主接您");
				fragment = PassengerOrderPayWaitDriverFragment
						.newInstance(order);
				break;

			case 91:
				setTitle("\t\t取消中");
				fragment = PassengerOrderApplyCancelFragment.newInstance(order);
				break;

			case 92:
				setTitle("\t\t订单已取消");
				fragment = PassengerOrderAgreeCanceledFragment
						.newInstance(order);
				break;
			}
		}

		return fragment;
	}

	/**
	 * Returns the title from the most recent dispatch call, or the initial value if none has run.
	 */
	public static String getTitle() {
		return title;
	}

	/**
	 * The parameter shadows the field, so the class-qualified name is needed to assign the static
	 * field.
	 */
	private static void setTitle(String title) {
		OrderDispatchFactory.title = title;
	}
}
