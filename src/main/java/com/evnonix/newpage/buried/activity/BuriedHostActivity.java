package com.evnonix.newpage.buried.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.buried.BuriedCache;

import java.util.ArrayList;

/**
 * Developer screen for the API host: lists the default host and the cached ones, adds a typed
 * host to the cached list, and stores the tapped one as the chosen host. The API adapter reads
 * the host when it is built, so a new choice applies from the next start of the app.
 */
public class BuriedHostActivity extends BaseActivity {

    private ArrayList<String> mHosts;
    private ArrayAdapter<String> mAdapter;
    private EditText mEditTextHost;

    public static void launch(Context context) {
        Intent intent = new Intent(context, BuriedHostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "API地址");
        setContentView(R.layout.activity_buried_host);

        mEditTextHost = (EditText) findViewById(R.id.et_host);
        ListView listView = (ListView) findViewById(R.id.lv_hosts);
        Button addButton = (Button) findViewById(R.id.btn_add_host);

        mHosts = BuriedCache.loadApiHostList();
        String defaultHost = getString(R.string.api_host_url);
        if (!mHosts.contains(defaultHost)) {
            mHosts.add(0, defaultHost);
        }
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, mHosts);
        listView.setAdapter(mAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String chosen = BuriedCache.loadChoosedApiHost();
        listView.setItemChecked(mHosts.indexOf(TextUtils.isEmpty(chosen) ? defaultHost : chosen), true);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            BuriedCache.cacheChoosedApiHost(mHosts.get(position));
            showToast("重启应用后生效");
        });

        addButton.setOnClickListener(v -> {
            String host = mEditTextHost.getText().toString().trim();
            if (TextUtils.isEmpty(host) || mHosts.contains(host)) {
                return;
            }
            mHosts.add(host);
            mAdapter.notifyDataSetChanged();
            mEditTextHost.setText("");
            BuriedCache.cacheApiHostList(mHosts);
        });
    }
}
