/*
 * Shows a passenger how their booked order is progressing while drivers are asked to accept it.
 * Restoring the view state starts a poll loop on the handler: message 1 fetches the wait status
 * from PassengerService and queues itself again every 10 seconds. The first response also starts a
 * message-2 loop that redraws the auto-cancel countdown once a second from that same response. A
 * state other than 0 or 1 ends the poll loop and passes control to
 * OrderDispatchActivity.updateOrder, and onDestroy drops both queued message types.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.PassengerService;
import com.evnonix.service.PassengerService.PassengerWaitResult;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class PassengerWaitAcceptFragment extends BaseFragment {
	/**
	 * Static, so it is shared by every instance; the last getInstance call decides which order is
	 * polled.
	 */
	static Order bookOrder;
	private TextView push,notify,toptime,topmessage,bottomtime,bottommessage;
	PassengerService passengerService;

	/**
	 * Built when the fragment is constructed, so it is bound to the looper of the constructing
	 * thread and its messages run there.
	 */
	WaitHandler handler = new WaitHandler();
	/**
	 * Guards the countdown so only the first response starts a message-2 loop; later polls update
	 * the static texts only.
	 */
	private boolean isFirst = true;
	
	/**
	 * Resets the application-wide waitFlag and stores the order statically rather than in fragment
	 * arguments.
	 */
	public static PassengerWaitAcceptFragment getInstance(Order order){
		TTYCApplication.waitFlag = false;
		PassengerWaitAcceptFragment f = new PassengerWaitAcceptFragment();
		bookOrder = order;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_passenger_wait_accept, container, false);
		initViews(v);
		return v;
	}
	
	@Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no order stored, nothing polls and the labels stay as inflated.
        if(bookOrder!=null){
        	handleOrder(bookOrder);
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handler!=null){
			// Both loops queue themselves again, so removing their pending messages is what stops
			// callbacks after destruction.
			handler.removeMessages(WaitHandler.Wait_Order_Detial);
			handler.removeMessages(2);
		}
	}

	/**
	 * The argument is not read; the poll uses the static bookOrder.
	 */
	private void handleOrder(Order order) {
		Message msg = handler.obtainMessage(WaitHandler.Wait_Order_Detial);
		handler.sendMessage(msg);
	}

	private void initViews(View view) {
		push = (TextView) view.findViewById(R.id.wait_accept_push);
		notify  = (TextView)view.findViewById(R.id.wait_accept_notify);
		toptime  = (TextView)view.findViewById(R.id.wait_accept_top_time);
		topmessage  = (TextView)view.findViewById(R.id.wait_accept_top_message);
		bottomtime  = (TextView)view.findViewById(R.id.wait_accept_bottom_time);
		bottommessage  = (TextView)view.findViewById(R.id.wait_accept_bottom_message);
		
	}


	private void obtainOrderDetail() {
		if(passengerService == null)
			passengerService = restAdapter.create(PassengerService.class);
		
		// The response is observed on the main thread, so the TextViews can be set directly in the
		// callback.
		asyncRequest(()->passengerService.waitOrderMatch(bookOrder.bookorder.id)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(waitResult->{
					if(isFirst){
						isFirst = false;
						showText(waitResult);
						showChangeText(waitResult);
					}else{
						showText(waitResult);
					}
					// any state other than 0 or 1: stop polling and refresh the order
					if(waitResult.current_state!=0&&waitResult.current_state!=1){
						handler.removeMessages(WaitHandler.Wait_Order_Detial);
						if(getActivity()!=null){
							((OrderDispatchActivity)getActivity()).updateOrder();
						}
					}
				},throwable->{
					// A failure only shows a toast; the loop continues because message 1 was
					// already queued again.
					toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
				}));
		
	}
	
	private void showChangeText(PassengerWaitResult obj) {
		// Remaining time is the allowed wait minus the time elapsed since start_time, e.g. 300000
		// - (now - start) with 120000 elapsed gives 180000 ms, shown as "3" minutes; each tick
		// recomputes from the clock, so no new fetch is needed.
		long time = (obj.compete_order_millis-(TimeUtils.currentTimeMillis()-obj.start_time));
		String ss = getMinute(time);
		// Matches getMinute: below one whole minute the number is seconds, so the unit is 秒.
		if(time/60000 == 0){
			SpannableString sp = new SpannableString(ss+"秒");
			// The span covers only the unit characters, one for 秒 and two for 分钟, and sets them to
			// 28 px.
			sp.setSpan(new AbsoluteSizeSpan(28), ss.length(),ss.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			bottomtime.setText(sp);
			bottommessage.setText(ss+"秒内无车主接单\n订单将自动取消");
		}else{
			SpannableString sp = new SpannableString(ss+"分钟");
			sp.setSpan(new AbsoluteSizeSpan(28), ss.length(),ss.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			bottomtime.setText(sp);
			bottommessage.setText(ss+"分钟内无车主接单\n订单将自动取消");
		}
		Message msg = handler.obtainMessage(2);
		msg.obj = obj;
		// Queues the next tick with the same response one second later, keeping the countdown
		// going until onDestroy.
		handler.sendMessageDelayed(msg, 1*1000);
	}

	private String getMinute(long account){
		// Whole minutes first; 150000 ms gives "2". If that is 0 it falls back to seconds, so
		// 45000 ms gives "45".
		int timeWithMinuts = (int) (account/(1000*60));
        
        if(timeWithMinuts==0)
        	timeWithMinuts = (int) (account/(1000));
        int hours = timeWithMinuts;
        // Negative remainders show as "0", e.g. -5000 ms gives -5 seconds, clamped to 0.
        if(hours<0)
        	hours=0;
        return String.valueOf(hours);
	}
	private void showText(PassengerWaitResult result){
		// No drivers pushed yet shows a matching message instead of a count.
		if(result.push_num<=0){
			push.setText("正在为您匹配车主...");
		}else{
			push.setText("已推送给"+result.push_num+"位车主，请耐心等待...");
		}
		
		notify.setText("接单成功后，我们会"+result.notify_hint+"您！");
		
		// This label uses the same unit that getMinute chose.
		long time = result.avg_accept_time_millis;
		String ss = getMinute(time);
		String unit = time/60000 == 0 ? "秒" : "分钟";
		SpannableString sp = new SpannableString(ss+unit);
		sp.setSpan(new AbsoluteSizeSpan(28), ss.length(),ss.length()+unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		toptime.setText(sp);
		topmessage.setText("上周车主平均接单时间\n为"+ss+unit);
		
	}
	
	class WaitHandler extends Handler{
		public static final int Wait_Order_Detial = 1;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case Wait_Order_Detial:
				// Polls, then queues the next poll 10 seconds later; a later response may remove
				// that pending message to end the loop.
				obtainOrderDetail();
				Message msg1 = handler.obtainMessage(Wait_Order_Detial);
				handler.sendMessageDelayed(msg1, 10*1000);
				break;
			case 2:
				PassengerWaitResult obj = (PassengerWaitResult)msg.obj;
				showChangeText(obj);
				break;
			}
		}
		
	}
}
