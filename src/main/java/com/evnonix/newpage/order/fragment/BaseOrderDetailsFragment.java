/*
 * Base for order details screens that take their data and presenter from the host activity. The
 * host must implement OrderDetailsSubject; otherwise the VO is null and the presenter gets a null
 * subject. When the view is created, the VO is set and notifyDataChanged runs, which clears the
 * toolbar's right button and rebinds. Subclasses that override notifyDataChanged must therefore
 * inject their views before calling super.onViewCreated.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.common.fragment.BaseFragment;
import com.evnonix.newpage.order.model.OrderDetailsVO;
import com.evnonix.newpage.order.presenter.OrderDetailsPresenter;
import com.evnonix.newpage.order.presenter.OrderDetailsSubject;

public abstract class BaseOrderDetailsFragment extends BaseFragment {

    private OrderDetailsVO mOrderDetailsVO;
    private OrderDetailsPresenter mPresenter;

    /**
     * Cached only once found, so a lookup made before the activity can supply it is retried on the
     * next call.
     */
    public OrderDetailsVO getOrderDetailsVO() {
        if (mOrderDetailsVO == null) {
            final OrderDetailsSubject subject = getSubject();
            if (subject != null) {
                mOrderDetailsVO = subject.getOrderDetailsVO();
            }
        }
        return mOrderDetailsVO;
    }

    protected OrderDetailsPresenter getPresenter() {
        if (mPresenter == null) {
            // Built on first use; onDestroyView releases it only if it was built.
            mPresenter = new OrderDetailsPresenter(getBaseActivity(), getSubject());
        }
        return mPresenter;
    }

    protected OrderDetailsSubject getSubject() {
        return getActivity() instanceof OrderDetailsSubject ? ((OrderDetailsSubject) getActivity()) : null;
    }

    protected abstract int getLayoutResId();

    /**
     * The right toolbar button is cleared on every refresh, so a subclass that wants one must set
     * it after calling super.
     */
    public void notifyDataChanged() {
        getBaseActivity().getToolbarWrapper()
                .setRightButtonText("").setRightButtonVisible(false)
                .setRightButtonIcon(null).setRightButtonClickListener(null);

        bindData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters of the layout's root are not applied.
        return inflater.inflate(getLayoutResId(), null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setVO(getOrderDetailsVO());
        notifyDataChanged();
    }
}
