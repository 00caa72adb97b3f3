/*
 * Abstract ActivityGroup base that sets up a screen in onCreate: it opens private shared
 * preferences named by BaseApplication.mAppName, hides the title bar unless disabled, then calls
 * the subclass hooks setContentLayout and findViewById in that order. On each resume it pushes
 * itself onto the application's activity manager and on destroy pops itself, each gated by its own
 * flag, all three flags defaulting to true.
 */
package com.norravia.framework;

import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A BaseActivityGroup object is an abstract Android Activity yet to be
 * expanded. Future classes will extend this class and implement the abstract
 * methods.
 * 
 */
public abstract class BaseActivityGroup extends ActivityGroup implements View.OnClickListener {
	public SharedPreferences mSharedPreferences;
	private boolean isPushStack = true;
	private boolean isPopStack = true;
	private boolean isNoTitle = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPreferences = getSharedPreferences(BaseApplication.mAppName,
				MODE_PRIVATE);
		// The title feature has to be requested before setContentLayout sets the content, so
		// setNoTitle(false) only takes effect if called before super.onCreate.
		if (isNoTitle)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentLayout();
		findViewById();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPushStack)
			((BaseApplication) getApplication()).getActivityManager()
					.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isPopStack)
			((BaseApplication) getApplication()).getActivityManager()
					.popActivity(this);
	}

	public abstract void setContentLayout();

	public abstract void findViewById();

	public abstract void getDataFromServer();

	public boolean isPushStack() {
		return isPushStack;
	}

	public void setPushStack(boolean isPushStack) {
		this.isPushStack = isPushStack;
	}

	public boolean isPopStack() {
		return isPopStack;
	}

	public void setPopStack(boolean isPopStack) {
		this.isPopStack = isPopStack;
	}

	public boolean isNoTitle() {
		return isNoTitle;
	}

	public void setNoTitle(boolean isNoTitle) {
		this.isNoTitle = isNoTitle;
	}
}
