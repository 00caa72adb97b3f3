/*
 * Base activity that puts each subclass's content inside a vertical LinearLayout, with an optional
 * toolbar as its first child and the content wrapped in a FrameLayout that the ViewStateHandler
 * uses for loading, empty, error and loaded states. onCreate builds the container and pulls the
 * shared RestAdapter, Bus and CacheProxy from AppProxy, so subclasses must call setToolbar, then
 * setContentView, after super.onCreate. Each lifecycle callback logs to Crashlytics.
 * onStart/onStop register and unregister the push handler on the Bus, and onCreate/onDestroy push
 * and pop the ActivityStack. Rx subscriptions, the loading dialog and the result-waiting fragment
 * are owned here and released on destroy or on first use. handleError sends failures to a
 * callback, a toast, ticket invalidation or Crashlytics.
 */
package com.evnonix.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.ApiCallBack;
import com.evnonix.common.cache.CacheProxy;
import com.evnonix.common.swipeback.SwipeBackActivityHelper;
import com.evnonix.common.swipeback.SwipeBackLayout;
import com.evnonix.common.view.ViewState;
import com.evnonix.common.view.ViewStateHandler;
import com.evnonix.log.EventReportFacade;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.push.PushMessageHandler;
import com.evnonix.utils.ActivityStack;
import com.evnonix.utils.AppForegroundMonitor;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.LoadingDialog;
import com.evnonix.utils.ToastUtils;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.vo.ViewGroupVO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * normal activity
 */
public class BaseActivity extends AppCompatActivity implements ViewGroupVO {

    /**
     * Subscriptions registered through addSubscription; clearAllSubscription unsubscribes every
     * one in onDestroy, so their callbacks stop once the activity is destroyed.
     */
    private List<Subscription> mSubscriptions = new ArrayList<>();

    /**
     * These three are filled by initInstances during onCreate and stay null before it.
     */
    public RestAdapter mRestAdapter;
    public CacheProxy mCacheProxy;
    public Bus mBus;

    /**
     * Fragment waiting for a result; set only by startActivityFromFragment and cleared after it
     * receives one onActivityResult.
     */
    private Fragment mInteractiveFragment;
    private SwipeBackActivityHelper mSwipeBackHandler;
    /**
     * Root view given to super.setContentView; children appear in call order, so a toolbar added
     * by setToolbar sits above the content wrapper.
     */
    public LinearLayout mLayoutContainer;
    /**
     * Set by every setContentView overload; setToolbar throws once it is true because the toolbar
     * must be added before the content.
     */
    private boolean mIsSetContentView = false;
    private View mContentView;
    private PushMessageHandler mPushMessageHandler;
    private LoadingDialog mLoadingDialog;
    private ViewStateHandler mViewStateHandler;
    private ToolbarWrapper mToolbarWrapper;

    public static <T> JsonBody buildHttpString(T value) {
        return new JsonBody(buildJsonString(value));
    }

    public static <T> String buildJsonString(T value) {
        return GsonHolder.gson.toJson(value);
    }

    /**
     * Reuses a fragment already found by tag and only then needs the factory; with no match and a
     * null factory it throws IllegalArgumentException. commitAllowingStateLoss lets this run after
     * onSaveInstanceState without throwing, at the cost of the transaction possibly not being
     * restored.
     */
    protected Fragment attachFragment(int containerId, String fragmentTag, FragmentFactory fragmentFactory) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (f == null) {
            if (fragmentFactory != null) {
                f = fragmentFactory.createFragment();
            } else {
                throw new IllegalArgumentException("参数factory不能为空");
            }
        }

        getSupportFragmentManager().beginTransaction().replace(containerId, f).commitAllowingStateLoss();
        return f;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // The view goes into the container rather than the window, and the container is then set
        // again as the window content.
        mLayoutContainer.addView(view, params);
        super.setContentView(mLayoutContainer, createMatchParentLayoutParams());
    }

    public void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    @Override
    public void bindData() {
        // Each ViewGroupVO method forwards to the content view when it implements ViewGroupVO and
        // otherwise does nothing or returns null.
        ViewGroupVO contentViewVO = getContentViewVO();
        if (contentViewVO != null) {
            contentViewVO.bindData();
        }
    }

    protected void clearAllSubscription() {
        for (Subscription mSubscription : mSubscriptions) {
            mSubscription.unsubscribe();
        }

        mSubscriptions.clear();
    }

    @Override
    public void collectData() {
        ViewGroupVO contentViewVO = getContentViewVO();
        if (contentViewVO != null) {
            contentViewVO.collectData();
        }
    }

    protected PushMessageHandler createPushMessageHandler() {
        return new PushMessageHandler(this);
    }

    protected ViewStateHandler createViewStateHandler() {
        return new ViewStateHandler(this);
    }

    @Override
    public View findViewById(int id) {
        // Falls back to the swipe-back helper's lookup for views that the normal hierarchy does
        // not contain.
        View v = super.findViewById(id);
        if (v == null && mSwipeBackHandler != null) {
            return mSwipeBackHandler.findViewById(id);
        }
        return v;
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        // mSwipeBackHandler is created in onCreate, so this and setSwipeBackEnable work only after
        // it.
        return mSwipeBackHandler.getSwipeBackLayout();
    }

    public ToolbarWrapper getToolbarWrapper() {
        return mToolbarWrapper;
    }

    @Override
    public ValueObject getVO() {
        ViewGroupVO viewGroupVO = getContentViewVO();
        return viewGroupVO == null ? null : viewGroupVO.getVO();
    }

    public ViewState getViewState() {
        return getViewStateHandler().getViewState();
    }

    public ViewStateHandler getViewStateHandler() {
        // Created lazily so subclasses can swap the handler by overriding createViewStateHandler.
        if (mViewStateHandler == null) {
            mViewStateHandler = createViewStateHandler();
        }
        return mViewStateHandler;
    }

    public void handleError(Throwable throwable) {
        handleError(throwable, null);
    }

    public void handleError(Throwable throwable, final ApiCallBack apiCallBack) {
        // The loading dialog is dismissed on every error path before anything is shown.
        hideLoadingDialog();

        assert throwable != null;

        if (throwable instanceof HttpIssueException) {
            HttpIssueException httpIssueException = (HttpIssueException) throwable;
            // An exception already marked handled produces no toast, callback or log at all.
            if (!httpIssueException.isHandled()) {
                if (apiCallBack != null) {
                    // A supplied callback takes over completely; the default ticket and toast
                    // handling below is skipped.
                    apiCallBack.onApiException(httpIssueException);
                } else {
                    Log.d("Logger", "throwable.getMessage()=" + throwable.getMessage());
                    final AccountManager accountManager = AccountManager.getInstance();
                    // codes 6 and 10003 mean the login ticket is no longer valid
                    if (httpIssueException.code == 6 || httpIssueException.code == 10003) {
                        // Emits one null item and hands it to the main thread, so ticket
                        // invalidation runs on the UI thread even when handleError is called from
                        // a background thread.
                        Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Object>() {
                                    @Override
                                    public void call(Object object) {
                                        accountManager.handleTicketInvalidate();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // errors are ignored
                                    }
                                });
                    } else {
                        showToast(throwable.getMessage());
                    }
                }
            }
            // HttpIssueException always stops here and never reaches the Retrofit or Crashlytics
            // branches below.
            return;
        }

        if (throwable instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) throwable;
            handleRetrofitError(error);
        } else {
            // Any other throwable is only logged to Crashlytics; the user sees nothing.
            String errorMessage = throwable.getMessage();
            try {
                Crashlytics.log(errorMessage);
            } catch (Exception e) {
                // ignore exception, care nothing about this.
            }
        }
    }

    public void hideKeyboard() {
        DeviceUtils.hideKeyboard(this);
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Dropping the reference means the next showLoadingDialog builds a new dialog.
            mLoadingDialog = null;
        }
    }

    public boolean isOnForeground() {
        // Relies on onCreate pushing and onDestroy popping this activity, so it means "top of the
        // app's own stack", not window focus.
        return ActivityStack.getTopActivity() == this;
    }

    public void killSelf() {
        // When this is the last activity in the task, the navigation screen is opened first so
        // leaving does not close the app; NavigationActivity itself is exempt to avoid reopening
        // itself.
        if (isTaskRoot() && !isNavigationActivity()) {
            openNavigationActivity();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment that started the request, then forgets it so a later
        // result is not delivered to it again.
        if (mInteractiveFragment != null) {
            mInteractiveFragment.onActivityResult(requestCode, resultCode, data);
            mInteractiveFragment = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String log = getLocalClassName() + " " + "onCreate";
            Crashlytics.log(log);
        } catch (Exception e) {
            // ignore exception, care not by this
        }

        // The swipe-back helper is created before initContainer and before any subclass
        // setContentView, since findViewById and onPostCreate use it.
        mSwipeBackHandler = new SwipeBackActivityHelper(this);
        mSwipeBackHandler.onActivityCreate();

        initContainer();
        // Must run before onStart, which registers mPushMessageHandler on mBus.
        initInstances();
        initIntentTitle();
        initActionBarShadow();
        // Paired with ActivityStack.pop in onDestroy; isOnForeground depends on this pairing.
        ActivityStack.push(this);

        EventReportFacade.collectEventForPageShow(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        try {
            String log = getLocalClassName() + " " + "onDestroy";
            Crashlytics.log(log);
        } catch (Exception e) {
            // ignore exception, care not by this
        }

        // Subscriptions and the dialog are released before popping the stack and before
        // super.onDestroy tears down the window.
        clearAllSubscription();
        hideLoadingDialog();
        ActivityStack.pop(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截 返回键的ACTION_DOWN 事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed through killSelf and consumed, so the default finish does not also
            // run.
            killSelf();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onLoadingDialogCanceled() {
        // The user cancelled the dialog, so the reference is dropped; subclasses may override to
        // react, but should keep clearing the field.
        mLoadingDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            killSelf();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            String log = getLocalClassName() + " " + "onPause";
            Crashlytics.log(log);
        } catch (Exception e) {
            // ignore exception, care not by this
        }

        // TCAgent.onPause pairs with TCAgent.onResume in onResume.
        TCAgent.onPause(this);

        // Closes the page-time interval that markPageShowTimeInterval opened in onResume, keyed by
        // the same simple class name.
        EventReportFacade.collectEventForPageShowTimeInterval(getClass().getSimpleName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackHandler.onPostCreate();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            String log = getLocalClassName() + " " + "onRestoreInstanceState";
            Crashlytics.log(log);
        } catch (Exception e) {
            // ignore exception, care not by this
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides any keyboard left open by the previous screen each time this one resumes.
        hideKeyboard();

        try {
            String log = getLocalClassName() + " " + "onResume";
            Crashlytics.log(log);
        } catch (Exception e) {
            // ignore exception, care not by this
        }

        TCAgent.onResume(this);

        EventReportFacade.collectEventForPushOpened(this);

        EventReportFacade.markPageShowTimeInterval(getClass().getSimpleName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            String log = getLocalClassName() + " " + "onSaveInstanceState";
            Crashlytics.log(log);
        } catch (Exception e) {
            // ignore exception, care not by this
        }
    }

    @Override
    protected void onStart() {
        String logMsg = getLocalClassName() + " " + "onStart";

        try {
            Crashlytics.log(logMsg);
        } catch (Exception e) {
            // ignore exception, care not by this
        }

        // The foreground monitor is told on each start and each stop, so every activity counts
        // toward whether the app is visible.
        AppForegroundMonitor.getInstance().onAppResumed();
        super.onStart();
        // Registered after super.onStart and unregistered in onStop, so the handler gets bus
        // events only while the activity is visible and is never registered twice.
        mBus.register(mPushMessageHandler);
    }

    @Override
    protected void onStop() {
        String logMsg = getLocalClassName() + " " + "onStop";
        try {
            Crashlytics.log(logMsg);
        } catch (Exception e) {
            // ignore exception, care not by this
        }

        AppForegroundMonitor.getInstance().onAppStopped();
        mBus.unregister(mPushMessageHandler);
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the XML root's layout params, so match-parent params
        // are supplied instead.
        setContentViewToContainer(getLayoutInflater().inflate(layoutResID, null), createMatchParentLayoutParams());
        mIsSetContentView = true;
    }

    @Override
    public void setContentView(View view) {
        setContentViewToContainer(view, createMatchParentLayoutParams());
        mIsSetContentView = true;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentViewToContainer(view, params);
        mIsSetContentView = true;
    }

    protected void setHasActionBarAsFalse() {
        // Uses reflection to set AppCompat's delegate state to no action bar and no title,
        // clearing its cached action bar, so a Toolbar can be installed even when the theme
        // already provides an action bar. If the delegate class is not found nothing changes; a
        // missing field only prints a stack trace.
        Class baseClass = getAppCompatDelegateImplBaseClass(getDelegate().getClass());
        if (baseClass != null) {
            try {
                Field field = baseClass.getDeclaredField("mHasActionBar");
                field.setAccessible(true);
                field.setBoolean(getDelegate(), false);

                field = baseClass.getDeclaredField("mWindowNoTitle");
                field.setAccessible(true);
                field.setBoolean(getDelegate(), true);

                field = baseClass.getDeclaredField("mActionBar");
                field.setAccessible(true);
                field.set(getDelegate(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Hides the theme's action bar and resets the delegate before installing the toolbar; a
        // null toolbar only removes the existing bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setHasActionBarAsFalse();
        if (toolbar != null) {
            super.setSupportActionBar(toolbar);
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mToolbarWrapper != null) {
            mToolbarWrapper.setTitle(title);
        }
        super.setTitle(title);
    }

    public void setToolbar(ToolbarStyle style) {
        setToolbar(style, getTitle());
    }

    public void setToolbar(ToolbarStyle style, CharSequence title) {
        setToolbar(style, title, 0, null);
    }

    public void setToolbar(ToolbarStyle style, CharSequence title, int iconId, View.OnClickListener onClickListener) {
        // Boxing iconId picks ToolbarFactory's icon overload; the title-only overload arrives here
        // with 0 and a null listener.
        setToolbar(ToolbarFactory.createToolbar(this, style, title, Integer.valueOf(iconId), onClickListener));
    }

    public void setToolbar(ToolbarStyle style, CharSequence title, CharSequence actionText, View.OnClickListener onClickListener) {
        setToolbar(ToolbarFactory.createToolbar(this, style, title, actionText, onClickListener));
    }

    public void setToolbar(ToolbarWrapper toolbarWrapper) {
        // Precondition: call after super.onCreate, since mLayoutContainer is built there, and
        // before setContentView.
        if (mIsSetContentView) {
            throw new UnsupportedOperationException("setToolbar方法必须在setContentView之前调用！");
        }

        mToolbarWrapper = toolbarWrapper;
        if (mToolbarWrapper != null) {
            // Toolbar height is fixed to R.dimen.actionbar_height regardless of the toolbar's own
            // layout.
            mLayoutContainer.addView(mToolbarWrapper.getToolbar(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.actionbar_height)));
            setSupportActionBar(mToolbarWrapper.getToolbar());
            // The built-in title is hidden because setTitle writes the title into the wrapper
            // instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void setVO(ValueObject valueObject) {
        ViewGroupVO viewGroupVO = getContentViewVO();
        if (viewGroupVO != null) {
            viewGroupVO.setVO(valueObject);
        }
    }

    public void showEmptyView() {
        getViewStateHandler().showEmptyView();
    }

    public void showErrorView() {
        getViewStateHandler().showErrorView();
    }

    public void showKeyboard(EditText editText) {
        DeviceUtils.showKeyboard(this, editText);
    }

    public void showLoadedView() {
        getViewStateHandler().showLoadedView();
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        // Hiding first leaves mLoadingDialog null, so each call shows a new dialog and at most one
        // is open.
        hideLoadingDialog();

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }

        mLoadingDialog.show(message, cancelable, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onLoadingDialogCanceled();
            }
        });
    }

    public void showLoadingView() {
        getViewStateHandler().showLoadingView();
    }

    public void showToast(final String message) {
        ToastUtils.showCenterToast(this, message);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A plain request from the activity clears any stored fragment so the result is handled by
        // the activity alone.
        mInteractiveFragment = null;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {

        // Request code -1 expects no result, so the fragment is not stored; otherwise the raw
        // request code is sent unchanged and the fragment receives it in onActivityResult.
        if (requestCode == -1) {
            super.startActivityForResult(intent, -1);
        } else {
            super.startActivityForResult(intent, requestCode);
            mInteractiveFragment = fragment;
        }
    }

    private ViewGroup.LayoutParams createMatchParentLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private Class getAppCompatDelegateImplBaseClass(Class clazz) {
        // Walks the delegate's superclass chain by exact class name and returns null when the
        // support library has no such class.
        Class currentClass = clazz;
        while (currentClass != null) {
            if (currentClass.getName().equals("android.support.v7.app.AppCompatDelegateImplBase")) {
                return currentClass;
            }

            currentClass = currentClass.getSuperclass();
        }
        return null;
    }

    private ViewGroupVO getContentViewVO() {
        return mContentView instanceof ViewGroupVO ? (ViewGroupVO) mContentView : null;
    }

    private void handleRetrofitError(RetrofitError error) {
        // The same network-error toast is shown for every Retrofit failure; only non-network
        // failures, such as HTTP or conversion errors, are also logged.
        showToast(getString(R.string.error_string_retrofit_network));

        if (!error.isNetworkError()) {
            String errorMessage = error.getMessage();
            try {
                Crashlytics.log(errorMessage);
            } catch (Exception e) {
                // ignore exception, care not by this
            }
        }
    }

    private void initActionBarShadow() {
        // Removes the action bar shadow on Lollipop and later; runs in onCreate, so it affects
        // only a theme action bar present at that time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
    }

    private void initContainer() {
        // Keeps a container already assigned to the public field instead of replacing it.
        if (mLayoutContainer == null) {
            mLayoutContainer = new LinearLayout(this);
            mLayoutContainer.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void initInstances() {
        mRestAdapter = AppProxy.getInstance().getApiRestAdapter();
        mBus = AppProxy.getInstance().getBus();
        mPushMessageHandler = createPushMessageHandler();
        mCacheProxy = AppProxy.getInstance().getCacheProxy();
    }

    private void initIntentTitle() {
        // An intent extra named "title" overrides the activity title when it is non-empty; any
        // failure while setting it is ignored.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            try {
                setTitle(getIntent().getStringExtra("title"));
            } catch (Exception e) {
                // ignore exception, care not by this
            }
        }
    }

    private boolean isNavigationActivity() {
        // Compares exact class names, so subclasses of NavigationActivity are not treated as the
        // navigation screen.
        return getClass().getName().equals(NavigationActivity.class.getName());
    }

    private void openNavigationActivity() {
        Intent navigationInstance = new Intent(this, NavigationActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing NavigationActivity to the front and closes
        // the activities above it instead of stacking a new copy.
        navigationInstance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(navigationInstance);
        finish();
    }

    private void setContentViewToContainer(View contentView, ViewGroup.LayoutParams params) {
        // Kept so getContentView and the ViewGroupVO forwarding use the subclass's view rather
        // than the wrapper.
        mContentView = contentView;

        // 内容 View 外面加一层 FrameLayout
        FrameLayout contentViewWrapper = new FrameLayout(this);
        contentViewWrapper.addView(contentView, params);
        mLayoutContainer.addView(contentViewWrapper, createMatchParentLayoutParams());
        super.setContentView(mLayoutContainer, createMatchParentLayoutParams());

        // The FrameLayout wrapper becomes the handler's container so state views can be shown in
        // place of the content; the page starts in the loaded state.
        getViewStateHandler().setContainerView(contentViewWrapper);
        getViewStateHandler().showLoadedView();
    }

}
