/*
 * An activity base that owns one IModel, listens to it, and maps the model's state onto
 * BaseActivity's loading, error, loaded or empty views. onCreate installs the model from
 * onCreateModel and makes a tap on the error view call reload. onStart triggers the first load
 * once, and onDestroy detaches and cancels the model. Each model callback ends in updateViewState,
 * and failures may also go to handleError.
 */
package com.evnonix.common.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evnonix.common.model.IModel;
import com.evnonix.common.model.ModelListener;

/**
 * 带Model的页面基类，接入baseAcitivity的ViewStateHandler
 * <p/>
 * 通常用法：<br/>
 * * 1. 设置Model的方法通常在{@link #onCreate(android.os.Bundle)}中调用 {@link #setModel(IModel)}<br/>
 * * 2. 事件响应：重写{@link ModelListener}的方法
 */
public class BaseModelActivity extends BaseActivity implements ModelListener {

    /**
     * Model对象，参见{@link IModel}。<br/>
     * 在后续子类中，调用{@link #setModel(IModel)}方法设置此属性。
     */
    private IModel mModel;

    /**
     * True until the first onStart, so the automatic load runs on the first start only, unless a
     * subclass overrides isAutoStartLoad.
     */
    private boolean mLoadOnce = true;

    /**
     * Detaches this activity and cancels any pending load; runs before a model is replaced and on
     * destroy.
     */
    protected void clearUpModel() {
        if (mModel != null) {
            mModel.removeListener(this);
            mModel.cancelLoad();
        }
    }

    /**
     * 获取当前的Model
     */
    public IModel getModel() {
        return mModel;
    }

    /**
     * 决定是否拦截model加载错误，如果返回true则调用handleError处理
     */
    public boolean interceptModelDidLoadFailed(Throwable error) {
        // The default is true, so every failure reaches handleError unless a subclass opts out.
        return true;
    }

    protected boolean isAutoStartLoad() {
        return mLoadOnce;
    }

    protected void loadModel() {
        if (mModel != null) {

            boolean isLoading = mModel.isLoadingData();
            boolean hasLoadData = mModel.isDataLoaded();

            // A model that is already loading is left alone, so repeated calls never start a
            // second request.
            if (!isLoading && !hasLoadData) { //未在加载并且数据未加载过才主动加载
                mModel.loadData();
            } else if (!isLoading && mModel.isDataOutdated()) { //数据保存时间超过保存期限则重新加载
                mModel.loadData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default onCreateModel returns null, so a subclass may instead call setModel later.
        setModel(onCreateModel());

        getViewStateHandler().getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reload is overridable, so a subclass such as a paged list can reset its model
                // before the retry.
                reload();
            }
        });
    }

    protected IModel onCreateModel() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the model so it stops calling back into the destroyed activity.
        clearUpModel();
    }

    @Override
    public void onModelDidFailed(IModel model, Throwable error) {
        // The view state is updated before the error is handled, so handleError runs with the
        // error view already chosen.
        updateViewState();
        if (interceptModelDidLoadFailed(error)) {
            // 在ViewStateHandler中显示错误从Model的getError方法中获取
            handleError(error);
        }
    }

    @Override
    public void onModelDidFinishLoad(IModel model) {
        updateViewState();
    }

    @Override
    public void onModelDidRefresh(IModel model) {
        updateViewState();
    }

    @Override
    public void onModelDidStartLoad(IModel model) {
        updateViewState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isAutoStartLoad()) {
            loadModel();
            // The flag is cleared after the first attempt even if no model was set, so a later
            // setModel is not loaded by onStart.
            mLoadOnce = false;
        }
    }

    /**
     * 刷新Model数据
     */
    public void reload() {
        if (mModel != null) {
            // Unlike loadModel, this calls loadData with no loading or freshness check.
            mModel.loadData();
        }
    }

    /**
     * 设置当前Activity的Model对象
     */
    protected void setModel(IModel value) {
        // The old model is cleared first so it can no longer call back into this activity.
        clearUpModel();
        mModel = value;
        if (mModel != null) {
            mModel.addListener(this);
        }
    }

    protected void updateViewState() {
        if (getModel() != null) {
            Log.d("Logger","getModel().getError() ="+getModel().getError());
            // Loading takes priority over an error, and an error over loaded data; for example, a
            // model that holds data and an error shows the error view.
            if ( getModel().isLoadingData()) {
                showLoadingView();
            } else if(getModel().getError() != null){
                showErrorView();
            }else if(getModel().isDataLoaded()){
                showLoadedView();
            }else {
                showEmptyView();
            }
        }
    }
}
