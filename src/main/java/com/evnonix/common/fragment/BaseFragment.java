/*
 * Base support fragment that passes data binding to its root view when that view implements
 * ViewGroupVO, switches between loading, empty, error and loaded states through a lazily built
 * ViewStateHandler, and forwards errors, toasts and loading dialogs to its host BaseActivity. The
 * host is cached only when getBaseActivity runs, which onActivityCreated does, so the forwarding
 * methods do nothing before that point. Rx subscriptions handed to addSubscription are
 * unsubscribed in onDestroy. Lifecycle events are logged to Crashlytics, and logging failures are
 * ignored. Visibility hint changes become calls to the onResumeFragment and onPauseFramgent hooks.
 */
package com.evnonix.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.evnonix.app.AppProxy;
import com.evnonix.common.ApiCallBack;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.view.ViewState;
import com.evnonix.common.view.ViewStateHandler;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.vo.ViewGroupVO;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import rx.Subscription;

public class BaseFragment extends Fragment implements ViewGroupVO {
    /**
     * Read from the AppProxy singleton when the fragment is constructed, so subclasses can use it
     * before the fragment is attached.
     */
    protected RestAdapter mRestAdapter = AppProxy.getInstance().getApiRestAdapter();
    /**
     * Stays null until getBaseActivity runs; handleError, showToast and the dialog methods check
     * it instead of calling getActivity.
     */
    private BaseActivity mActivity;
    private ViewStateHandler mViewStateHandler;
    /**
     * Subscriptions owned by this fragment until clearAllSubscription unsubscribes and drops them.
     */
    private List<Subscription> mSubscriptions = new ArrayList<>();

    /**
     * 把 Java 对象转化为 JSON 并封装为 HTTP 内容
     */
    public static <T> JsonBody buildHttpString(T t) {
        return new JsonBody(buildJsonString(t));
    }

    /**
     * 把 Java 对象转化为 JSON 字符串
     */
    public static <T> String buildJsonString(T t) {
        return GsonHolder.gson.toJson(t);
    }

    private ViewGroupVO getContentViewVO() {
        // getView() is null before the view is created and after it is destroyed, and null fails
        // instanceof, so bindData, collectData, setVO and getVO then do nothing or return null.
        return getView() instanceof ViewGroupVO ? (ViewGroupVO) getView() : null;
    }

    protected void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    @Override
    public void bindData() {
        ViewGroupVO viewGroupVO = getContentViewVO();
        if (viewGroupVO != null) {
            viewGroupVO.bindData();
        }
    }

    /**
     * Unsubscribes every registered subscription and then empties the list, so a second call does
     * not touch the same subscriptions again.
     */
    protected void clearAllSubscription() {
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
    }

    @Override
    public void collectData() {
        ViewGroupVO viewGroupVO = getContentViewVO();
        if (viewGroupVO != null) {
            viewGroupVO.collectData();
        }
    }

    /**
     * Override point called once, lazily, from getViewStateHandler; the default handler is built
     * with getActivity(), so the first call should come after attach.
     */
    protected ViewStateHandler createViewStateHandler() {
        return new ViewStateHandler(getActivity());
    }

    public BaseActivity getBaseActivity() {
        // Also throws when getActivity() is null, because null fails instanceof; after the first
        // success the cached reference is returned without checking again.
        if (mActivity == null) {
            if (getActivity() instanceof BaseActivity) {
                mActivity = (BaseActivity) getActivity();
            } else {
                throw new ClassCastException("Fragment所在的Activity必须为BaseActivity");
            }
        }

        return mActivity;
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
        if (mViewStateHandler == null) {
            mViewStateHandler = createViewStateHandler();
        }

        return mViewStateHandler;
    }

    /**
     * Passes no callback; the error is dropped if the host has not been cached yet.
     */
    public void handleError(Throwable throwable) {
        handleError(throwable, null);
    }

    public void handleError(Throwable throwable, ApiCallBack apiCallBack) {
        if (mActivity != null) {
            mActivity.handleError(throwable, apiCallBack);
        }
    }

    protected void hideLoadingDialog() {
        if (mActivity != null) {
            mActivity.hideLoadingDialog();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String msg = getClass().getName() + " onActivityCreated";
        // Any exception from the logging call is swallowed so that logging cannot break the
        // lifecycle callback.
        try {
            Crashlytics.log(msg);
        } catch (Exception ignored) {
        }

        // Called for its side effect: it checks the host type and caches the host, which enables
        // forwarding.
        getBaseActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getClass().getName() + " onCreate";
        try {
            Crashlytics.log(msg);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {

        String msg = getClass().getName() + " onDestroy";
        try {
            Crashlytics.log(msg);
        } catch (Exception ignored) {
        }

        // Subscriptions are cancelled before super.onDestroy, so their callbacks stop before the
        // fragment finishes tearing down.
        clearAllSubscription();
        super.onDestroy();
    }

    /**
     * Empty hooks for subclasses, called from setUserVisibleHint.
     */
    public void onPauseFramgent() {
    }

    public void onResumeFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String msg = getClass().getName() + " onSaveInstanceState";
        try {
            Crashlytics.log(msg);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent of the fragment's view is given as the container, so state views are placed
        // next to the fragment's content. The view then starts in the loaded state.
        getViewStateHandler().setContainerView((ViewGroup) view.getParent());
        getViewStateHandler().showLoadedView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each change of the hint calls a hook, including a false hint for a fragment that was
        // never visible.
        if (isVisibleToUser) {
            onResumeFragment();
        } else {
            onPauseFramgent();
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

    public void showLoadedView() {
        getViewStateHandler().showLoadedView();
    }

    /**
     * Like the other forwarders, it skips silently while no host has been cached.
     */
    protected void showLoadingDialog(String message, boolean cancelable) {
        if (mActivity != null) {
            mActivity.showLoadingDialog(message, cancelable);
        }
    }

    public void showLoadingView() {
        getViewStateHandler().showLoadingView();
    }

    public void showToast(String toast) {
        if (mActivity != null) {
            mActivity.showToast(toast);
        }
    }
}
