/*
 * Fragment bound to a single IModel. It listens to the model, starts a load when needed and maps
 * the model's status to the view states of BaseFragment. The model is created lazily by getModel
 * through onCreateModel, first in onStart. Replacing the model, or destroying the fragment,
 * detaches and cancels the previous model. Tapping the error view reloads.
 */
package com.evnonix.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evnonix.common.model.IModel;
import com.evnonix.common.model.ModelListener;

public class BaseModelFragment extends BaseFragment implements ModelListener {
    protected IModel mModel;

    private void clearUpModel() {
        if (mModel != null) {
            // The listener is removed before cancelling, so this fragment is no longer registered
            // when the load is cancelled.
            mModel.removeListener(this);
            mModel.cancelLoad();
        }
    }

    public IModel getModel() {
        if (mModel == null) {
            // While onCreateModel returns null, mModel stays null and each call tries creation
            // again.
            setModel(onCreateModel());
        }

        return mModel;
    }

    protected IModel onCreateModel() {
        return null;
    }

    @Override
    public void onDestroy() {
        // BaseFragment's cleanup, which unsubscribes, runs before the model is detached and
        // cancelled.
        super.onDestroy();
        clearUpModel();
    }

    /**
     * 数据加载失败时回调
     */
    @Override
    public void onModelDidFailed(IModel model, Throwable throwable) {
        updateViewState();
        handleError(throwable);
    }

    /**
     * 数据加载完成时回调
     */
    @Override
    public void onModelDidFinishLoad(IModel model) {
        updateViewState();
    }

    /**
     * 数据刷新时回调
     */
    @Override
    public void onModelDidRefresh(IModel model) {
        updateViewState();
    }

    /**
     * 数据开始加载时回调
     */
    @Override
    public void onModelDidStartLoad(IModel model) {
        updateViewState();
    }

    @Override
    public void onStart() {
        super.onStart();
        getModel();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the handler's error view to exist once the view is created.
        getViewStateHandler().getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
    }

    public void reload() {
        // Does nothing while no model exists; it does not create one.
        if (mModel != null) {
            mModel.loadData();
        }
    }

    public void setModel(IModel model) {
        clearUpModel();
        mModel = model;
        if (mModel != null) {
            mModel.addListener(this);
            // A model that is idle and never loaded is loaded. An idle model whose loaded data is
            // outdated is loaded again. A model that is already loading is left alone, because the
            // listener just added receives its progress.
            boolean bIsLoadingData = model.isLoadingData();
            boolean bIsDataLoaded = model.isDataLoaded();

            if (!bIsLoadingData && !bIsDataLoaded) {
                model.loadData();
            } else if (!bIsLoadingData && model.isDataOutdated()) {
                model.loadData();
            }
        }
    }

    protected void updateViewState() {
        // Loading takes priority over an earlier error, and an error takes priority over loaded
        // data; the empty view is shown only when none of these apply.
        if (getModel().isLoadingData()) {
            showLoadingView();
        } else if (getModel().getError() != null) {
            showErrorView();
        } else if (getModel().isDataLoaded()) {
            showLoadedView();
        } else {
            showEmptyView();
        }
    }
}
