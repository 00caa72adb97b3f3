/*
 * Lets the user pick an industry. The trade list is loaded from UserService once the views exist,
 * and each trade's name is shown as a row. Tapping a row returns that Trade to the caller under
 * the "work" extra with RESULT_OK, then closes the screen.
 */
package com.evnonix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.model.Trade;
import com.evnonix.service.UserService;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 行业选择
 */
public class WorkChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    UserService userService;
    /**
     * Replaced by the server response, so row positions in onItemClick index the same list the
     * adapter shows.
     */
    ArrayList<Trade> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_choice);
        setTitle("\t\t选择行业");

        initViews();
        obtainData();
    }

    /**initViews*/
    private void initViews() {
        listView = (ListView) findViewById(R.id.work_choice_list);
        listView.setOnItemClickListener(this);
    }

    /**obtain data*/
    private void obtainData() {
        // The service is created on first use only.
        if (userService == null) {
            userService = restAdapter.create(UserService.class);
        }
        asyncRequest(() ->
                userService.getTradeList().observeOn(AndroidSchedulers.mainThread()).subscribe(
                        tradeListResponse -> {
                            list = tradeListResponse.result;
                            // The adapter is built only after the response arrives; until then the
                            // list shows no rows.
                            WorkChoiceAdapter adapter = new WorkChoiceAdapter(this, list);
                            listView.setAdapter(adapter);
                        },
                        throwable -> toast(ErrorMessages.getMessage(throwable), 0)));

    }


    class WorkChoiceAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<Trade> list;
        WorkChoiceAdapter(Context ctx, ArrayList<Trade> tradeArrayList) {
            mContext = ctx;
            list = tradeArrayList;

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
            // A new row view is inflated on every call, and the passed-in convertView is not
            // reused.
            View conVertView = View.inflate(mContext, R.layout.adapter_work_choice, null);
            TextView workName = (TextView) conVertView.findViewById(R.id.adapter_work_choice_tv);
            workName.setText(list.get(position).name);
            return conVertView;
        }
    }

    /**click*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The chosen Trade goes back as the "work" extra, which the caller reads in
        // onActivityResult.
        intent.putExtra("work", list.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
