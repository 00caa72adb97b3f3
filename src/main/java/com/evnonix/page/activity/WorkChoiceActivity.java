/*
 * Lets the user pick a trade from a list fetched through the user API and returns it to the
 * caller. onCreate finds the list view, then obtainData requests the trade list and, on the main
 * thread, replaces the activity's list and sets a new adapter over it. Tapping a row puts that
 * Trade into the result intent under "work", sets RESULT_OK and finishes, so callers start this
 * screen for a result.
 */
package com.evnonix.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.model.Trade;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class WorkChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    ListView listView;
    /**
     * Starts empty and is replaced by the fetched list. Clicks read from it by position, so it
     * must be the same list the adapter shows.
     */
    ArrayList<Trade> list = new ArrayList<>();

    UserService userService;

    private void initViews() {
        listView = (ListView)findViewById(R.id.work_choice_list);
        listView.setOnItemClickListener(this);
    }

    private void obtainData() {
        // The service is created on first use and kept, so later calls reuse it.
        if (userService == null) {
            userService = AppProxy.getInstance().getApiRestAdapter().create(UserService.class);
        }
        addSubscription(userService.getTradeList()
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    list = result.result;
                    WorkChoiceAdapter adapter = new WorkChoiceAdapter(this, list);
                    listView.setAdapter(adapter);
                }, error -> handleError(error)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "选择行业");
        setContentView(R.layout.activity_work_choice);
        initViews();
        obtainData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes the same list object the adapter shows, so the returned trade
        // matches the tapped row. Because this putExtra call compiles, Trade is Serializable or
        // Parcelable.
        intent.putExtra("work", list.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    class WorkChoiceAdapter extends BaseAdapter{
        private Context mContext;
        private ArrayList<Trade> list;

        WorkChoiceAdapter(Context context, ArrayList<Trade> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, and convertView is not reused.
            View child = View.inflate(mContext, R.layout.adapter_work_choice,null);
            TextView textView = (TextView)child.findViewById(R.id.adapter_work_choice_tv);
            Trade trade = list.get(position);
            textView.setText(trade.name);
            return child;
        }
    }
}
