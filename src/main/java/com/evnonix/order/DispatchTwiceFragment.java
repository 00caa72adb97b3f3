/*
 * Hosts two tabs for one order, each backed by a child fragment in twice_container tagged
 * "twice_first" or "twice_second", and switches between them by showing the chosen fragment and
 * hiding the previous one. Arguments from newInstance are read in onCreateView, together with any
 * saved lastTag, and onViewStateRestored then checks the matching RadioButton and opens that tab.
 * The tab labels decide the content: "地图" gives a map, "详情" gives the order info fragment, and a
 * chat label gives an IM fragment. When the second tab is "聊天", each switch tells the host
 * activity through OnTwiceImChanged whether chat is now showing.
 */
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
 * 派单的两个fragment
 */

public class DispatchTwiceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the arguments that newInstance sets, so each instance keeps its own values.
     */
    private Order dispatchOrder;
    private int role;
    private String firstTab, secondTab;
    private RadioButton firstTv, secondTv;
    /**
     * Tab to open when the view is restored: 1 for the first, 2 for the second; any other value
     * opens no tab.
     */
    private int selectedPosition;
    /**
     * Tag of the child fragment currently shown. It is empty until the first switch, so the first
     * changeFragment call always runs and finds nothing to hide.
     */
    private String lastTag = "";
    private ImageView unReadImg; // 未读红点

    /**
     * Set only when the host is an OrderDispatchActivity; otherwise it stays null.
     */
    private OnTwiceImChanged mCallBack;

    public interface OnTwiceImChanged {
        /**
         * isIm is true when the chat tab has just been shown and false when the first tab has.
         */
        void onTwiceChanged(boolean isIm);
    }

    public DispatchTwiceFragment() {}

    public static DispatchTwiceFragment newInstance(int role, Order order, String firstTab, String secondTab, int selectedPosition) {
        DispatchTwiceFragment fragment = new DispatchTwiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        args.putString("firstTab", firstTab);
        args.putString("secondTab", secondTab);
        args.putInt("role", role);
        args.putInt("selectedPosition", selectedPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof OrderDispatchActivity) {
            mCallBack = (OrderDispatchActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            dispatchOrder = (Order) args.getSerializable("order");
            firstTab = args.getString("firstTab");
            secondTab = args.getString("secondTab");
            role = args.getInt("role");
            selectedPosition = args.getInt("selectedPosition");
        }
        // A saved lastTag overrides the selectedPosition from the arguments, e.g. "twice_second"
        // reopens tab 2 even if newInstance was given 1.
        if (savedInstanceState != null) {
            lastTag = savedInstanceState.getString("lastTag", "");
            if (lastTag.equals("twice_first")) selectedPosition = 1;
            else if (lastTag.equals("twice_second")) selectedPosition = 2;
            // Restored tabs come back shown, so the one that was hidden is hidden again.
            Fragment hidden = getChildFragmentManager().findFragmentByTag(lastTag.equals("twice_first") ? "twice_second" : "twice_first");
            if (hidden != null) getChildFragmentManager().beginTransaction().hide(hidden).commit();
        }
        View view = inflater.inflate(R.layout.fragment_dispatch_twice, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment reopens the tab that was showing, not the one passed
        // to newInstance.
        outState.putString("lastTag", lastTag);
    }

    private void initViews(View view) {
        firstTv = (RadioButton) view.findViewById(R.id.twice_left_tab);
        secondTv = (RadioButton) view.findViewById(R.id.twice_right_tab);
        unReadImg = (ImageView) view.findViewById(R.id.unread_tip);
    }

    private void initTab() {
        firstTv.setText(firstTab);
        secondTv.setText(secondTab);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no order, the tabs keep their layout texts, get no click listeners, and no child
        // fragment is added.
        if (dispatchOrder != null) {
            getOrderFragment();
            switch (selectedPosition) {
                case 1:
                    firstTv.setChecked(true);
                    secondTv.setChecked(false);
                    changeFragment("twice_first");
                    // The host is told whether chat is visible only when the second tab is exactly
                    // "聊天".
                    if (secondTab.equals("聊天")) mCallBack.onTwiceChanged(false);
                    break;
                case 2:
                    firstTv.setChecked(false);
                    secondTv.setChecked(true);
                    changeFragment("twice_second");
                    if (secondTab.equals("聊天")) mCallBack.onTwiceChanged(true);
                    break;
                default:
                    break;
            }
            initTab();
            setListener();
        }
    }

    private void setListener() {
        firstTv.setOnClickListener(this);
        secondTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.twice_left_tab:
                changeFragment("twice_first");
                if (getActivity() != null && getActivity() instanceof OrderDispatchActivity) {
                    ((OrderDispatchActivity) getActivity()).setCurrentTabName(firstTab);
                    // Leaving the chat tab also hides the soft keyboard, using the first tab's
                    // window token.
                    if (secondTab.equals("聊天")) {
                        mCallBack.onTwiceChanged(false);
                        InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(firstTv.getWindowToken(), 0);
                    }
                }
                break;
            case R.id.twice_right_tab:
                changeFragment("twice_second");
                if (getActivity() != null && getActivity() instanceof OrderDispatchActivity) {
                    ((OrderDispatchActivity) getActivity()).setCurrentTabName(secondTab);
                    if (secondTab.equals("聊天")) {
                        mCallBack.onTwiceChanged(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void changeFragment(String targetTag) {
        // Choosing the tab that is already shown does nothing, so repeated clicks do not stack
        // transactions.
        if (!lastTag.equals(targetTag)) {
            FragmentTransaction tr = getChildFragmentManager().beginTransaction();
            Fragment fragment = getChildFragmentManager().findFragmentByTag(targetTag);
            if (fragment == null) {
                fragment = createFragment(targetTag);
                if (fragment != null) {
                    // Gives the new child a non-null argument bundle before it is added.
                    if (fragment.getArguments() == null) {
                        fragment.setArguments(new Bundle());
                    }
                    tr.add(R.id.twice_container, fragment, targetTag);
                } else {
                    // When creation returns null, nothing changes and the current tab stays shown.
                    return;
                }
            } else if (!fragment.isVisible()) {
                // An existing but hidden fragment is shown again instead of being recreated, so
                // its state is kept.
                tr.show(fragment);
            }
            // The previous tab's fragment is hidden in the same transaction, so both tabs swap in
            // one step.
            detachFragment(tr);
            tr.commit();
            // Runs the transaction immediately, so findFragmentByTag sees the new fragment on the
            // next switch.
            getChildFragmentManager().executePendingTransactions();
            // lastTag changes only after a commit; a failed creation returns earlier and keeps the
            // old tag.
            lastTag = targetTag;
        }
    }

    /**
     * Returns null when no label matches. Because "twice_first" falls through, a first tab "聊天"
     * with a second tab "详情" yields the order info fragment for the first tab.
     */
    private Fragment createFragment(String targetTag) {
        Fragment fragment = null;
        switch (targetTag) {
            case "twice_first":
                // The map tab receives the order through its own "order" argument.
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
                // 无匹配时继续检查第二个标签
            case "twice_second":
                if (secondTab.equals("详情")) {
                    fragment = getOrderFragment();
                } else if (secondTab.contains("聊天")) {
                    fragment = getIMFragment();
                }
                break;
        }
        return fragment;
    }

    private Fragment getIMFragment() {
        Fragment fragment = null;
        // If the switch is open but not connected, this shows a toast, tries to log in, and
        // returns null, so changeFragment keeps the current tab and a later tap can try again.
        if (RongCloudEvent.getInstance().isRongIMSwitchOpened()) {
            if (RongCloudEvent.getInstance().isConnectedStatus()) {
                fragment = new EnhanceConversationFragment();
                String uri = String.format("rong://com.evnonix/conversation/private?targetId=%s&title=%s",
                        String.valueOf(getTargetUserId()), "");
                // The conversation target is passed as a URI with the other party's id and an
                // empty title, set on the host activity's intent before the fragment is added.
                getActivity().getIntent().setData(Uri.parse(uri));
            } else {
                ToastUtils.showCenterToast(getActivity(), "会话连接初始化失败,请稍后再试!");
                Account account = AppContainer.getInstance().getAccountManager().getAccount();
                if (account != null && account.user != null) {
                    RongCloudEvent.getInstance().login(getActivity(), account.user.id);
                }
            }
        } else {
            // With the switch off, the fallback chat fragment gets role and order directly.
            fragment = IMChatFragment.newInstance(role, dispatchOrder);
        }
        return fragment;
    }

    private Fragment getOrderFragment() {
        // Also sets the activity title from the factory, read after the fragment has been built.
        Fragment fragment = OrderDispatchFactory.dispatchOrderInfoFragment(role, dispatchOrder);
        if (getActivity() != null) {
            getActivity().setTitle(OrderDispatchFactory.getTitle());
        }
        return fragment;
    }

    private void detachFragment(FragmentTransaction tr) {
        // Hides rather than detaches, so the previous tab keeps its views and state; when lastTag
        // is empty, nothing is found and nothing is hidden.
        Fragment lastFragment = getChildFragmentManager().findFragmentByTag(lastTag);
        if (lastFragment != null) {
            tr.hide(lastFragment);
        }
    }


    /** 获得对方的的 user id */
    private long getTargetUserId() {
        // The other party is the passenger when the signed-in user is the order's driver, and the
        // driver otherwise; e.g. user 7 with driver 7 and passenger 9 gives 9.
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        long currentUserId = account.user.id;
        long aimedUserId = 0;
        if (currentUserId == dispatchOrder.driver.id) aimedUserId = dispatchOrder.passenger.id;
        else aimedUserId = dispatchOrder.driver.id;
        return aimedUserId;
    }

    public void unreadTip(int unreadCount) {
        // Any non-zero count, including a negative one, shows the red dot; before initViews has
        // run, the call does nothing.
        if (unReadImg != null) unReadImg.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
    }
}
