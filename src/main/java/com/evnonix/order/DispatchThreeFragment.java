package com.evnonix.order;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.im.IMChatFragment;
import com.evnonix.im.rongcloud.EnhanceConversationFragment;
import com.evnonix.im.rongcloud.RongCloudEvent;
import com.evnonix.model.Order;
import com.evnonix.utils.ToastUtils;

/**
 * 派单的三个fragment
 */

public class DispatchThreeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the arguments that newInstance sets, so each instance keeps its own values.
     */
    private Order dispatchOrder;
    private int role;
    private String firstTab, secondTab, thirdTab;
    private RadioButton firstTv, secondTv, thirdTv;
    /**
     * 1, 2 and 3 select the first, second and third tab on restore. Any other value checks no tab
     * and shows no content.
     */
    private int selectedPosition;
    /**
     * Tag of the child fragment currently shown. It starts empty, so the first changeFragment call
     * always runs.
     */
    private String lastTag = "";
    private ImageView unReadImg; // 未读红点

    private OnThreeImChanged mCallBack;

    public interface OnThreeImChanged {
        void onThreeChanged(boolean isIm);
    }

    public DispatchThreeFragment() {}

    public static DispatchThreeFragment newInstance(int role, Order order, String firstTab, String secondTab, String thirdTab, int selectedPosition) {
        DispatchThreeFragment fragment = new DispatchThreeFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        args.putString("firstTab", firstTab);
        args.putString("secondTab", secondTab);
        args.putString("thirdTab", thirdTab);
        args.putInt("role", role);
        args.putInt("selectedPosition", selectedPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            dispatchOrder = (Order) args.getSerializable("order");
            firstTab = args.getString("firstTab");
            secondTab = args.getString("secondTab");
            thirdTab = args.getString("thirdTab");
            role = args.getInt("role");
            selectedPosition = args.getInt("selectedPosition");
        }
        if (savedInstanceState != null) {
            lastTag = savedInstanceState.getString("lastTag", "");
            if (lastTag.equals("three_first")) selectedPosition = 1;
            else if (lastTag.equals("three_second")) selectedPosition = 2;
            else if (lastTag.equals("three_third")) selectedPosition = 3;
            // Restored tabs come back shown, so the ones that were hidden are hidden again.
            FragmentTransaction tr = getChildFragmentManager().beginTransaction();
            for (String tag : new String[]{"three_first", "three_second", "three_third"}) {
                Fragment hidden = getChildFragmentManager().findFragmentByTag(tag);
                if (hidden != null && !tag.equals(lastTag)) tr.hide(hidden);
            }
            tr.commit();
        }
        View view = inflater.inflate(R.layout.fragment_dispatch_three, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lastTag", lastTag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof OrderDispatchActivity) {
            // The tab handlers call mCallBack without a null check, so they require an
            // OrderDispatchActivity host.
            mCallBack = (OnThreeImChanged) activity;
        }
    }

    private void initViews(View view) {
        firstTv = (RadioButton) view.findViewById(R.id.three_first_tab);
        secondTv = (RadioButton) view.findViewById(R.id.three_second_tab);
        thirdTv = (RadioButton) view.findViewById(R.id.three_third_tab);
        unReadImg = (ImageView) view.findViewById(R.id.unread_tip);
    }

    private void initTab() {
        firstTv.setText(firstTab);
        secondTv.setText(secondTab);
        thirdTv.setText(thirdTab);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (dispatchOrder != null) {
            // Called only to set the activity title. The returned fragment is discarded.
            getOrderFragment();
            switch (selectedPosition) {
                case 1:
                    firstTv.setChecked(true);
                    secondTv.setChecked(false);
                    thirdTv.setChecked(false);
                    changeFragment("three_first");
                    // Only the third tab reports true to the callback.
                    mCallBack.onThreeChanged(false);
                    break;
                case 2:
                    firstTv.setChecked(false);
                    secondTv.setChecked(true);
                    thirdTv.setChecked(false);
                    changeFragment("three_second");
                    mCallBack.onThreeChanged(false);
                    break;
                case 3:
                    firstTv.setChecked(false);
                    secondTv.setChecked(false);
                    thirdTv.setChecked(true);
                    changeFragment("three_third");
                    mCallBack.onThreeChanged(true);
                    break;
                default:
                    break;
            }
            // Tab labels and click listeners are set only when an order exists.
            initTab();
            setListener();
        }
    }

    private void setListener() {
        firstTv.setOnClickListener(this);
        secondTv.setOnClickListener(this);
        thirdTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.three_first_tab:
                mCallBack.onThreeChanged(false);
                changeFragment("three_first");
                if (getActivity() != null && getActivity() instanceof OrderDispatchActivity) {
                    ((OrderDispatchActivity) getActivity()).setCurrentTabName(firstTab);
                    // Hides the keyboard when moving to a non-chat tab. The third-tab branch
                    // leaves it as is.
                    InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(firstTv.getWindowToken(), 0);
                }
                break;
            case R.id.three_second_tab:
                mCallBack.onThreeChanged(false);
                changeFragment("three_second");
                if (getActivity() != null && getActivity() instanceof OrderDispatchActivity) {
                    ((OrderDispatchActivity) getActivity()).setCurrentTabName(secondTab);
                    InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(firstTv.getWindowToken(), 0);
                }
                break;
            case R.id.three_third_tab:
                mCallBack.onThreeChanged(true);
                changeFragment("three_third");
                if (getActivity() != null && getActivity() instanceof OrderDispatchActivity) ((OrderDispatchActivity) getActivity()).setCurrentTabName(thirdTab);
                break;
            default:
                break;
        }
    }

    private void changeFragment(String targetTag) {
        // Reselecting the tab already shown does nothing.
        if (!lastTag.equals(targetTag)) {
            FragmentTransaction tr = getChildFragmentManager().beginTransaction();
            Fragment fragment = getChildFragmentManager().findFragmentByTag(targetTag);
            if (fragment == null) {
                fragment = createFragment(targetTag);
                if (fragment != null) {
                    // Guarantees the child has a non-null arguments bundle.
                    if (fragment.getArguments() == null) {
                        fragment.setArguments(new Bundle());
                    }
                    tr.add(R.id.three_container, fragment, targetTag);
                } else {
                    // When creation returns null, for example while chat is not connected, nothing
                    // changes and the current tab stays shown.
                    return;
                }
            } else if (!fragment.isVisible()) {
                tr.show(fragment);
            }
            detachFragment(tr);
            tr.commit();
            // Runs the transaction now, so later tag lookups find the newly added fragment.
            getChildFragmentManager().executePendingTransactions();
            lastTag = targetTag;
        }
    }

    private Fragment createFragment(String targetTag) {
        Fragment fragment = null;
        // Content is chosen by tab label, not by position. Unmatched labels fall through to the
        // later tabs' rules. For example, with firstTab "A" and secondTab "详情", the first tab gets
        // the order detail fragment.
        switch (targetTag) {
            case "three_first":
                if (firstTab.equals("地图")) {
                    fragment = new OrderMapFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", dispatchOrder);
                    fragment.setArguments(bundle);
                    break;
                } else if (firstTab.equals("详情")) {
                    fragment = getOrderFragment();
                    break;
                }
                // 无匹配时继续检查后面的标签
            case "three_second":
                if (secondTab.equals("详情")) {
                    fragment = getOrderFragment();
                    break;
                } else if (secondTab.contains("聊天")) {
                    fragment = getIMFragment();
                    break;
                }
            // No matching label here gives null.
            case "three_third":
                if (thirdTab.contains("聊天")) {
                    fragment = getIMFragment();
                }
                break;

        }
        return fragment;
    }

    /**
     * With the RongCloud switch on and a connection, this returns the RongCloud conversation. With
     * the switch on but no connection, it shows a toast, retries login and returns null. With the
     * switch off, it returns IMChatFragment.
     */
    private Fragment getIMFragment() {
        Fragment fragment = null;
        if (RongCloudEvent.getInstance().isRongIMSwitchOpened()) {
            if (RongCloudEvent.getInstance().isConnectedStatus()) {
                fragment = new EnhanceConversationFragment();
                String uri = String.format("rong://com.evnonix/conversation/private?targetId=%s&title=%s",
                        String.valueOf(getTargetUserId()), "");
                // The conversation target is passed through the host activity's intent data, which
                // replaces any data already set there.
                getActivity().getIntent().setData(Uri.parse(uri));
            } else {
                ToastUtils.showCenterToast(getActivity(), "会话连接初始化失败,请稍后再试!");
                Account account = AppContainer.getInstance().getAccountManager().getAccount();
                if (account != null && account.user != null) {
                    RongCloudEvent.getInstance().login(getActivity(), account.user.id);
                }
            }
        } else {
            fragment = IMChatFragment.newInstance(role, dispatchOrder);
        }
        return fragment;
    }

    private Fragment getOrderFragment() {
        Fragment fragment = OrderDispatchFactory.dispatchOrderInfoFragment(role, dispatchOrder);
        if (getActivity() != null) {
            getActivity().setTitle(OrderDispatchFactory.getTitle());
        }
        return fragment;
    }

    private void detachFragment(FragmentTransaction tr) {
        // Hides rather than detaches, so the previous tab keeps its state and show() can bring it
        // back.
        Fragment lastFragment = getChildFragmentManager().findFragmentByTag(lastTag);
        if (lastFragment != null) {
            tr.hide(lastFragment);
        }
    }


    /** 获得对方的的 user id */
    private long getTargetUserId() {
        // Requires a logged-in account and an order with a driver and passenger. If the current id
        // equals the driver id, for example 5 == 5, the passenger id is returned; any other id
        // gets the driver id.
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        long currentUserId = account.user.id;
        long aimedUserId = 0;
        if (currentUserId == dispatchOrder.driver.id) aimedUserId = dispatchOrder.passenger.id;
        else aimedUserId = dispatchOrder.driver.id;
        return aimedUserId;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Zero hides the red dot and any other count shows it. Calls made before the view exists do
     * nothing.
     */
    public void unreadTip(int unreadCount) {
        if (unReadImg != null) unReadImg.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
    }
}
