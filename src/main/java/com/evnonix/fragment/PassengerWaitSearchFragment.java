/*
 * Shows a spinning search image while the passenger's new order waits for its first driver match.
 * Restoring the view state reads the order from the fragment arguments, hides the action bar and
 * starts a poll that asks PassengerService for the match status and queues itself again every 10
 * seconds. onResume starts the rotation, which restarts each time it ends. A response with
 * match_num of zero or more stops the polling and the spin and calls
 * OrderDispatchActivity.updateOrder, while the close button calls cancelCallOrder; onDestroy
 * clears pending polls and shows the action bar again.
 */
package com.evnonix.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.PassengerService;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class PassengerWaitSearchFragment extends BaseFragment {

	/**
	 * Created with the fragment, so it runs on the looper of the constructing thread.
	 */
	WaitHandler handler = new WaitHandler();
	ImageView img;
	public Order bookOrder;
	public PassengerService passengerService;
	
	private AlertDialog alertDialogWaitCancel;
	private boolean matchFound;
	
	/**
	 * Spins about the image centre from -10800 to 10800 degrees, 60 full turns per run.
	 */
	Animation anim = new RotateAnimation(-180 * 60, 180 * 60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	
	public static PassengerWaitSearchFragment getInstance(Order order){
		TTYCApplication.waitFlag = false;
		PassengerWaitSearchFragment f = new PassengerWaitSearchFragment();
		Bundle bundle = new Bundle();
		// Kept in the arguments Bundle so onViewStateRestored can read it again after the fragment
		// is recreated.
		bundle.putSerializable("order", order);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_passenger_wait_search, container, false);
		img = (ImageView) v.findViewById(R.id.wait_search_img);
		v.findViewById(R.id.close).setOnClickListener(v1->{
			((OrderDispatchActivity)getActivity()).cancelCallOrder();
		});
		return v;
	}
	
	@Override
	public void onDestroy() {
		try{
			// Loops until no poll is queued; the try also covers the activity cast, so
			// super.onDestroy still runs if it fails.
			while(handler.hasMessages(WaitHandler.Wait_Order_Detial))
				handler.removeMessages(WaitHandler.Wait_Order_Detial);
			((OrderDispatchActivity) getActivity()).getSupportActionBar().show();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initAnimation();
	}
	
	@Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Every call here restarts polling with an immediate poll.
        bookOrder = (Order) getArguments().getSerializable("order");
        handleOrder(bookOrder);
        try{
			((OrderDispatchActivity) getActivity()).getSupportActionBar().hide();
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	
	private void handleOrder(Order order) {
		// Clears any queued poll first so that repeated restores never run two loops at once.
		handler.removeMessages(WaitHandler.Wait_Order_Detial);
		Message msg = handler.obtainMessage(WaitHandler.Wait_Order_Detial);
		handler.sendMessage(msg);
	}
	
	private void initAnimation(){
		 LinearInterpolator lir = new LinearInterpolator();  
		 anim.setInterpolator(lir);
		 // Three minutes for 60 turns gives one turn every 3 seconds, at a steady rate from the
		 // linear interpolator.
		 anim.setDuration(3 * 60 * 1000);
		 // Keeps the last angle after the run ends, so a stopped spin does not jump back.
		 anim.setFillAfter(true);
		 anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// restart the rotation so it keeps spinning until a match is found
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!matchFound)
					initAnimation();
			}
		});
		img.startAnimation(anim);
	}

	private void obtainOrderDetail() {
		if(passengerService == null)
			passengerService = restAdapter.create(PassengerService.class);
		try{
			asyncRequest(()->passengerService.waitOrderMatch(bookOrder.bookorder.id)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(waitResult->{
					// Any match_num of zero or more counts as a result and ends the search.
					if(waitResult.match_num>=0){
						while(handler.hasMessages(WaitHandler.Wait_Order_Detial))
							handler.removeMessages(WaitHandler.Wait_Order_Detial);
						// Set before cancel so the end listener sees it and does not restart the
						// spin.
						matchFound = true;
						if(anim!=null)
							anim.cancel();
						if(getActivity()!=null){
							((OrderDispatchActivity)getActivity()).updateOrder();
						}
					}
				},throwable->{
					toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
				}));
		}catch(Exception e){
			// Exceptions thrown while starting the request are only logged to Crashlytics, and a
			// failure of that logging is ignored.
			String line = e.getMessage();
			try{
				Crashlytics.log(line);
			}catch(Exception e1){}
		}
	}
	
	class WaitHandler extends Handler{
		public static final int Wait_Order_Detial = 1;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message polls whatever its what code, then queues the next poll in 10 seconds.
			obtainOrderDetail();
			Message msg1 = handler.obtainMessage(Wait_Order_Detial);
			handler.sendMessageDelayed(msg1, 10*1000);
		}
	}
	
}
