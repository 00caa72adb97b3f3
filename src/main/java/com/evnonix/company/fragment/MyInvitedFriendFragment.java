/*
 * Shows the current user's invite list. Views are looked up once when the layout is created, and
 * every resume reloads the list from the server behind a login check. On the main thread, the
 * result either fills the list view through a new adapter or hides the list and shows the empty
 * notice. Failures only produce a short toast.
 */
package com.evnonix.company.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.company.adapter.MyInvitedAdapter;
import com.evnonix.service.CompanyService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

/**
 * @desc 我的邀请
 */
public class MyInvitedFriendFragment extends TTBaseFragment {
    private ListView listView;
    private TextView empty;
    private CompanyService companyService;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_invited_friend, null);
        initViews(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen refetches the list and replaces the
        // adapter instead of keeping the old rows.
        loadFromNet();
    }

    private void initViews(View view) {
        listView = get(view, R.id.my_invited_list);
        empty = get(view, R.id.empty_notice);
    }

    private void loadFromNet() {
        // The service is built once on first load and reused by later resumes.
        if(companyService == null)
            companyService = restAdapter.create(CompanyService.class);

        asyncRequest(() -> {
           return needLogin(() -> companyService.getInviteList())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        // With at least one invite the list is shown and the notice hidden;
                        // otherwise the reverse, so exactly one of the two views is visible.
                        if (!CollectionUtils.isEmpty(data.result)) {
                            empty.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            MyInvitedAdapter adapter = new MyInvitedAdapter(getActivity(), data.result);
                            listView.setAdapter(adapter);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }, throwable -> toast(ErrorMessages.getMessage(throwable), 0));
        });
    }
}
