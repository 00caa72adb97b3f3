/*
 * Swaps a container between its original content and separate loading, empty and error views.
 * setContainerView must come before any show call: it takes the container's first child as the
 * loaded view and hides it. Each show method then goes through changeView, which hides or removes
 * the previous view and reveals or adds the new one. Views implementing ViewStateAnimation are
 * stopped when taken out and started when added. mViewState and mCurrentView track what is showing
 * and are reset whenever the container or the showing view is replaced.
 */
package com.evnonix.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnonix.R;

/**
 * 统一的加载提示界面，包含正在加载，错误提示，空视图提示，加载完成这几种情况，以及对应的
 * 视图动画处理。
 */
public class ViewStateHandler {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    private View mEmptyView;
    private View mErrorView;
    private View mLoadedView;
    private View mLoadingView;

    protected ViewGroup mContainerView;

    /**
     * Null means nothing has been shown yet for the current container, so the next changeView
     * always proceeds.
     */
    private ViewState mViewState;
    private View mCurrentView;

    /**
     * 构造函数
     *
     * @param context
     */
    public ViewStateHandler(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        setDefaultViewState();
    }

    /**
     * 清除子视图
     *
     * @param viewGroup
     */
    private void clearChildView(ViewGroup viewGroup) {
        // Runs on the old container during a container switch, removing any placeholder views this
        // handler added and making its loaded view visible again.
        if (viewGroup != null) {
            if (mEmptyView != null) {
                viewGroup.removeView(mEmptyView);
            }

            if (mLoadingView != null) {
                viewGroup.removeView(mLoadingView);
            }

            if (mErrorView != null) {
                viewGroup.removeView(mErrorView);
            }

            if (mLoadedView != null) {
                mLoadedView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置默认状态
     */
    private void setDefaultViewState() {
        mErrorView = createDefaultErrorView();
        mLoadingView = createDefaultLoadingView();
        mEmptyView = createDefaultEmptyView();

        // The loaded view stays null here because it is only known once a container is set.
        mLoadedView = null;
    }

    /**
     * 视图转移
     *
     * @param viewState 状态
     * @param view      视图
     */
    protected void changeView(ViewState viewState, View view) {
        // Throws when a show method runs before setContainerView, or after a placeholder was set
        // to null.
        if (view == null) {
            throw new IllegalArgumentException("view不能为空异常！");
        }
        if (mContainerView == null) {
            throw new IllegalArgumentException("mContainerView不能为空异常！");
        }

        // Repeating the current state does nothing, so calling showLoadingView twice does not
        // restart its animation.
        if (mViewState != null && mViewState == viewState) {
            return;
        }

        mViewState = viewState;

        if (mCurrentView != null) {
            // The loaded view belongs to the container, so it is only hidden; placeholder views
            // are removed after their animation is stopped.
            if (mCurrentView == mLoadedView) {
                mCurrentView.setVisibility(View.GONE);
            } else {
                if (mCurrentView instanceof ViewStateAnimation) {
                    ViewStateAnimation viewStateAnimation = (ViewStateAnimation) mCurrentView;
                    viewStateAnimation.stopAnimation();
                }
                mContainerView.removeView(mCurrentView);
            }
        }

        mCurrentView = view;

        if (mCurrentView == mLoadedView) {
            mCurrentView.setVisibility(View.VISIBLE);
        } else {
            //将新视图加入到容器
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 makes the placeholder the first child, ahead of the hidden loaded view;
            // addView throws if the view is still attached to another parent.
            mContainerView.addView(mCurrentView, 0, lp);
            if (mCurrentView instanceof ViewStateAnimation) {
                ViewStateAnimation viewStateAnimation = (ViewStateAnimation) mCurrentView;
                viewStateAnimation.startAnimation();
            }
        }
    }

    /**
     * 创建默认空视图
     *
     * @return
     */
    protected View createDefaultEmptyView() {
        // Inflated with a null parent, so the XML root's layout params are not applied; changeView
        // supplies match-parent params instead.
        View view = mLayoutInflater.inflate(R.layout.view_default_page_empty, null);
        return view;
    }

    /**
     * 创建默认错误视图
     *
     * @return
     */
    protected View createDefaultErrorView() {
        View view = mLayoutInflater.inflate(R.layout.view_default_page_error, null);
        return view;
    }

    /**
     * 创建默认加载视图
     * 其内部包含CommonLoadingView，即统一的动画部分。
     *
     * @return
     */
    protected View createDefaultLoadingView() {

        return new DefaultLoadingView(mContext);
    }

    /**
     * 容器视图
     *
     * @return
     */
    public ViewGroup getContainerView() {
        return mContainerView;
    }

    /**
     * 当前视图
     *
     * @return
     */
    public View getCurrentView() {
        return mCurrentView;
    }

    /**
     * 空视图
     *
     * @return
     */
    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * 错误视图
     *
     * @return
     */
    public View getErrorView() {
        return mErrorView;
    }

    /**
     * 已加载视图
     *
     * @return
     */
    public View getLoadedView() {
        return mLoadedView;
    }

    /**
     * 加载视图
     *
     * @return
     */
    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * 视图状态
     *
     * @return
     */
    public ViewState getViewState() {
        return mViewState;
    }

    /**
     * 设置容器视图
     *
     * @param containerView
     */
    public void setContainerView(ViewGroup containerView) {
        if (mContainerView == containerView) {
            return;
        }

        clearChildView(mContainerView);

        mContainerView = containerView;

        // Hiding the loaded view and resetting the state leaves nothing shown until a show call;
        // for example, showLoadingView next adds the loading view at index 0 and starts its
        // animation.
        setLoadedView();
        if (mLoadedView != null) {
            mLoadedView.setVisibility(View.GONE);
        }

        mViewState = null;
        mCurrentView = null;
    }

    /**
     * 设置空视图
     *
     * @param emptyView
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView == emptyView) {
            return;
        }

        if (mEmptyView != null && mContainerView != null) {
            mContainerView.removeView(mEmptyView);
        }

        // If the replaced view was showing, the state is reset so the next show call is not
        // skipped as a repeat.
        if (mCurrentView == mEmptyView) {
            mCurrentView = null;
            mViewState = null;
        }

        mEmptyView = emptyView;
    }

    /**
     * 设置错误视图
     *
     * @param errorView
     */
    public void setErrorView(View errorView) {
        if (mErrorView == errorView) {
            return;
        }

        if (mErrorView != null && mContainerView != null) {
            mContainerView.removeView(mErrorView);
        }

        if (mCurrentView == mErrorView) {
            mCurrentView = null;
            mViewState = null;
        }

        mErrorView = errorView;
    }

    /**
     * 设置已加载视图
     * 取容器的第一个子视图作为已加载视图。
     */
    protected void setLoadedView() {
        // Only the first child is taken, so the content must sit at index 0 when setContainerView
        // runs; a container with no children leaves no loaded view.
        if (mContainerView != null && mContainerView.getChildCount() > 0) {
            mLoadedView = mContainerView.getChildAt(0);
        } else {
            mLoadedView = null;
        }
    }

    /**
     * 设置加载视图
     *
     * @param loadingView
     */
    public void setLoadingView(View loadingView) {
        if (mLoadingView == loadingView) {
            return;
        }

        if (mLoadingView != null && mContainerView != null) {
            mContainerView.removeView(mLoadingView);
        }

        if (mCurrentView == mLoadingView) {
            mCurrentView = null;
            mViewState = null;
        }

        mLoadingView = loadingView;
    }

    /**
     * 显示空视图
     */
    public void showEmptyView() {
        changeView(ViewState.Empty, mEmptyView);
    }

    /**
     * 显示错误视图
     */
    public void showErrorView() {
        changeView(ViewState.Error, mErrorView);
    }

    /**
     * 显示已加载视图
     */
    public void showLoadedView() {
        // When the container had no children, mLoadedView is null and changeView throws.
        changeView(ViewState.Loaded, mLoadedView);
    }

    /**
     * 显示加载视图
     */
    public void showLoadingView() {
        changeView(ViewState.Loading, mLoadingView);
    }

    //默认加载视图
    private class DefaultLoadingView extends FrameLayout implements ViewStateAnimation {
        /**
         * Found by id in the inflated layout; start and stop forward to it, which is how the
         * handler's animation calls reach the car and tree animators.
         */
        private CommonLoadingView mCommonLoadingView;

        public DefaultLoadingView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.view_default_page_loading, this);
            mCommonLoadingView = (CommonLoadingView) findViewById(R.id.clv_ttyc);
        }

        @Override
        public void startAnimation() {
            mCommonLoadingView.startAnimation();
        }

        @Override
        public void stopAnimation() {
            mCommonLoadingView.stopAnimation();
        }
    }
}
