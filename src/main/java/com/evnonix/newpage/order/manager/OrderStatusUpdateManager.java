/*
 * Polls the server for the state of orders that registered observers are watching, with drivers
 * and passengers handled separately. addObserver starts a shared timer that, every ten seconds
 * after an initial ten-second delay, sends one request for each role. Each request merges the
 * order ids of every observer with that role, removes duplicates, and sends them as a comma-joined
 * JSON body. The response is delivered on the Android main thread, and each observer gets only the
 * states whose ids it asked for. Removing the last observer stops the timer and cancels both
 * pending requests.
 */
package com.evnonix.newpage.order.manager;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.evnonix.api.OrderService;
import com.evnonix.app.AppProxy;
import com.evnonix.model.OrderStateBean;
import com.evnonix.model.Role;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.http.JsonBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderStatusUpdateManager
{
	/**
	 * The manager asks each observer for its role and ids again on every request, so the ids it
	 * returns may change between ticks; onUpdate runs on the main thread.
	 */
	public interface OrderStatusObserver
	{
		Role getRole();
		
		List<Long> getOrderIds();
		
		void onUpdate(List<OrderStateBean> orderStateList);
	}
	
	/**
	 * Used both as the first delay and as the repeat period of the polling timer, in milliseconds.
	 */
	private static long UPDATE_INTERVAL_MILLS = 10 * 1000;
	private static OrderStatusUpdateManager mInstance = null;
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static OrderStatusUpdateManager getInstance()
	{
		if(null == mInstance)
			mInstance = new OrderStatusUpdateManager();
		return mInstance;
	}
	

	/**
	 * Non-null exactly while polling is scheduled; isUpdateTimerTaskStarted relies on this.
	 */
	private Timer mTimer = null;
	private OrderService mOrderService = null;
	/**
	 * Copy-on-write, so the loops in getUnDuplicateOrderIds and notifyObservers are not disturbed
	 * when observers are added or removed from other threads.
	 */
	private CopyOnWriteArrayList<OrderStatusObserver> mObservers = new CopyOnWriteArrayList<OrderStatusUpdateManager.OrderStatusObserver>();
	/**
	 * One pending request per role, so a new request for a role can cancel the previous one first.
	 */
	private Subscription mDriverSubscription;
	private Subscription mPassengerSubscription;
	
	// ––––––– Constructors –––––––
	
	private OrderStatusUpdateManager()
	{
	}
	
	// ––––––– Public Methods –––––––
	
	public synchronized void addObserver(OrderStatusObserver observer, boolean executeUpdate)
	{
		// Adding the same observer twice keeps a single entry, so one removeObserver call removes
		// it.
		if(!mObservers.contains(observer))
			mObservers.add(observer);
		// Requests the observer's role at once instead of waiting up to ten seconds for the next
		// tick.
		if(executeUpdate)
			request(observer.getRole());
		// Only the first observer to arrive starts the timer; later ones join the running poll.
		if(!isUpdateTimerTaskStarted())
			startUpdateTimerTask();
	}
	
	public synchronized void removeObserver(OrderStatusObserver observer)
	{
		if(null != observer)
			mObservers.remove(observer);
		// Runs even when the observer was never registered, so any call that leaves the list empty
		// stops polling and drops pending responses.
		if(CollectionUtils.isEmpty(mObservers))
		{
			stopUpdateTimerTask();
			unsubscribe(mDriverSubscription);
			unsubscribe(mPassengerSubscription);
		}
	}
	
	// ––––––– Private Methods –––––––
	
	private String createUpdateRequestParams(Role role)
	{
		// Stays null when no ids are collected, and request then skips the network call.
		String jsonParams = null;
		List<Long> orderIds = getUnDuplicateOrderIds(role);
		if(CollectionUtils.isNotEmpty(orderIds))
		{
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < orderIds.size(); i++)
			{
				// Puts a comma before every id except the first, so ids 5, 9 and 12 become
				// "5,9,12".
				buffer.append(0 == i ? "" : ",");
				buffer.append(String.valueOf(orderIds.get(i)));
			}
			
			OrderService.OrderStateRequest stateRequest = new OrderService.OrderStateRequest();
			stateRequest.ids = buffer.toString();
			stateRequest.role = role.toString();
			
			jsonParams = GsonHolder.gson.toJson(stateRequest);
		}
		return jsonParams;
	}
	
	/**
	 * Returns null when there are no observers, and an empty list when no observer of this role
	 * has ids.
	 */
	private List<Long> getUnDuplicateOrderIds(Role curRole)
	{
		List<Long> orderIds = null;
		if(CollectionUtils.isNotEmpty(mObservers))
		{
			orderIds = new ArrayList<Long>();
			for(OrderStatusObserver observer:mObservers)
			{
				if(observer.getRole() == curRole)
				{
					List<Long> ids = observer.getOrderIds();
					if(CollectionUtils.isNotEmpty(ids))
					{
						for(Long id:ids)
						{
							if(!orderIds.contains(id))
								orderIds.add(id);
						}
					}
				}
			}
			
		}
		return orderIds;
	}
	
	private boolean isUpdateTimerTaskStarted()
	{
		return null != mTimer;
	}
	
	private void notifyObservers(Role role, List<OrderStateBean> orderStateList)
	{
		if(CollectionUtils.isNotEmpty(mObservers))
		{
			for(OrderStatusObserver observer:mObservers)
			{
				if(observer.getRole() == role)
				{
					List<Long> orderIds = observer.getOrderIds();
					if(CollectionUtils.isNotEmpty(orderIds))
					{
						// Built in the order of the observer's own ids; an observer whose id list
						// is empty is not called.
						List<OrderStateBean> notifyStateList = new ArrayList<OrderStateBean>();
						for(Long id:orderIds)
						{
							for(OrderStateBean stateBean:orderStateList)
							{
								if(id.longValue() == stateBean.id)
									notifyStateList.add(stateBean);
							}
						}
						observer.onUpdate(notifyStateList);
					}
				}
			}
		}
	}

	private synchronized void request(final Role role)
	{
		String jsonParams = createUpdateRequestParams(role);
		if(!TextUtils.isEmpty(jsonParams))
		{
			// The service is created on first use and reused afterwards.
			if(null == mOrderService)
				mOrderService = AppProxy.getInstance().getApiRestAdapter().create(OrderService.class);
			if(role == Role.DRIVER)
			{
				// Cancels the earlier driver request, so only the latest response reaches
				// observers.
				unsubscribe(mDriverSubscription);
				// The callbacks compare against this holder, which gets this call's subscription,
				// and clear the field only if no newer request has replaced it.
				final Subscription[] driverHolder = new Subscription[1];
				mDriverSubscription = mOrderService.getOrdersState(new JsonBody(jsonParams))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<OrderService.OrderStatusResult>()
				{
					@Override
					public void call(OrderService.OrderStatusResult t)
					{
						synchronized(OrderStatusUpdateManager.this)
						{
							if(mDriverSubscription == driverHolder[0])
								mDriverSubscription = null;
						}
						notifyObservers(role, t.stateBeans);
					}
				}, new Action1<Throwable>()
				{
					@Override
					public void call(Throwable e)
					{
						synchronized(OrderStatusUpdateManager.this)
						{
							if(mDriverSubscription == driverHolder[0])
								mDriverSubscription = null;
						}
						// Failures are only logged; observers get no callback, and any exception
						// from the logging itself is ignored.
						String content = e.getMessage();
						try
						{
							Crashlytics.log(content);
						}catch(Exception ex){}
					}
				});
				driverHolder[0] = mDriverSubscription;
			}else if(role == Role.PASSENGER)
			{
				unsubscribe(mPassengerSubscription);
				// Unlike the driver branch, the field is not cleared when the request finishes;
				// unsubscribe later skips it because it is already unsubscribed.
				mPassengerSubscription = mOrderService.getOrdersState(new JsonBody(jsonParams))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<OrderService.OrderStatusResult>()
				{
					@Override
					public void call(OrderService.OrderStatusResult t)
					{
						notifyObservers(role, t.stateBeans);
					}
				}, new Action1<Throwable>()
				{
					@Override
					public void call(Throwable e)
					{
						String content = e.getMessage();
						try
						{
							Crashlytics.log(content);
						}catch(Exception ex){}
					}
				});
			}
		}
	}
	
	/**
	 * The task runs on the timer's own background thread; request synchronizes on the manager, and
	 * a role with no ids sends nothing.
	 */
	private void startUpdateTimerTask()
	{
		mTimer = new Timer();
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				request(Role.DRIVER);
				request(Role.PASSENGER);
			}
		};
		mTimer.schedule(task, UPDATE_INTERVAL_MILLS, UPDATE_INTERVAL_MILLS);
	}
	
	private void stopUpdateTimerTask()
	{
		if(isUpdateTimerTaskStarted())
		{
			mTimer.cancel();
			// A cancelled Timer cannot be scheduled again, so clearing it lets a later addObserver
			// create a new one.
			mTimer = null;
		}
	}
	
	/**
	 * Skips a null subscription and one that is already unsubscribed.
	 */
	private void unsubscribe(Subscription subscription)
	{
		if(null != subscription && !subscription.isUnsubscribed())
			subscription.unsubscribe();
	}

}
