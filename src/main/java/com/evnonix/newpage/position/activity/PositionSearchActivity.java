/*
 * Lets the user pick a place and hands it back to the calling activity. With an empty search box
 * the list shows saved history from PositionDbManager. Typed text queries PlaceService within the
 * current city, or "全国" when no city code is known. Tapping a row saves that Location to history,
 * returns it as RESULT_OK with extra "location", and finishes. mIsHistoryPosition records which
 * kind of list the shared adapter holds, and it decides both the row icon and whether the
 * clear-history button shows.
 */
package com.evnonix.newpage.position.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norravia.utils.StringUtils;
import com.evnonix.R;
import com.evnonix.api.PlaceService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.model.City;
import com.evnonix.model.Location;
import com.evnonix.model.PlaceBean;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.position.DbPositionBean;
import com.evnonix.utils.position.PositionDbManager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class PositionSearchActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.lv_position)
    ListView mListViewPosition;
    @InjectView(R.id.et_search)
    EditText mEditTextSearch;
    @InjectView(R.id.btn_search_clear)
    ImageView mButtonSearchClear;
    @InjectView(R.id.btn_history_clear)
    TextView mButtonHistoryClear;
    @InjectView(R.id.tv_notice)
    TextView mTextViewNotice;
    @InjectView(R.id.btn_return)
    ImageView mButtonReturn;

    private BaseListAdapter<Location> mPlaceAdapter;

    /**
     * This is an in-memory copy of the stored history. Clearing the search box rebinds from it
     * rather than querying the database again.
     */
    private List<Location> mDbPlaceBeanList;

    private PositionDbManager mPlaceDbManager;

    /**
     * It is true while the adapter holds history rows and false while it holds search results.
     * Each bind method sets it before setClearHistoryButtonVisible reads it.
     */
    private boolean mIsHistoryPosition = false;

    private PlaceService mPlaceService;

    /**
     * The result is set before finish, so the caller's onActivityResult receives the tapped
     * Location. The same Location is also added to history.
     */
    private AdapterView.OnItemClickListener mListViewItemClickListener = (parent, view, position, id) -> {
        Location placeBean = (Location) mPlaceAdapter.getItem(position);

        persistResult(placeBean);
        gatherResult(placeBean);
        this.finish();
    };

    private TextWatcher mTextWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Input is trimmed, so whitespace-only text such as "  " counts as empty and restores the
        // history list instead of searching. Each other change starts a new network search.
        @Override
        public void afterTextChanged(Editable s) {
            setClearSearchButtonVisible();

            String inputSearch = s.toString().trim();
            if (TextUtils.isEmpty(inputSearch)) {
                bindDbPlaceResult(mDbPlaceBeanList);
            } else {
                executeSearch(inputSearch);
            }
        }
    };

    private View.OnClickListener mOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.btn_search_clear:
                mEditTextSearch.setText("");
                break;
            case R.id.btn_history_clear:
                clearHistory();
                break;
            case R.id.btn_return:
                killSelf();
                break;
        }
    };

    /**
     * The right-hand text joins cityName and district with no separator. For example, a city of
     * "A" and a district of "B" shows "AB".
     */
    private BaseListAdapter.OnBindViewListener<Location> mPlaceBindViewListener = (position, itemView, itemData) -> {
        Location bean = itemData;
        int imageResId = mIsHistoryPosition ? R.drawable.search_history : R.drawable.search_gray;

        mPlaceAdapter.setViewImageResource(itemView, R.id.iv_icon, imageResId);
        mPlaceAdapter.setViewText(itemView, R.id.adapter_publish_left, bean.name);
        mPlaceAdapter.setViewText(itemView, R.id.adapter_publish_right, bean.cityName + bean.district);
        mPlaceAdapter.setViewText(itemView, R.id.adapter_publish_distruct, bean.district);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_position);
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);

        // init must run before bindListener, because the text watcher's history branch uses
        // mDbPlaceBeanList, which init creates.
        init();
        bindListener();
    }

    private void init() {
        mPlaceService = AppProxy.getInstance().baiduRestAdapter().create(PlaceService.class);
        mPlaceDbManager = new PositionDbManager(this);
        // The adapter starts with an empty list. initListData then fills it with history.
        mPlaceAdapter = new BaseListAdapter<>(this, R.layout.adapter_publish_position, new ArrayList<>(), mPlaceBindViewListener);
        mListViewPosition.setAdapter(mPlaceAdapter);

        initListData();
    }

    private void bindListener() {
        mButtonSearchClear.setOnClickListener(mOnClickListener);
        mButtonHistoryClear.setOnClickListener(mOnClickListener);
        mButtonReturn.setOnClickListener(mOnClickListener);
        mEditTextSearch.addTextChangedListener(mTextWatcherListener);
        mListViewPosition.setOnItemClickListener(mListViewItemClickListener);
    }

    private void initListData() {
        mDbPlaceBeanList = new ArrayList<>();
        // A null query result leaves the history empty, and the list still shows, with no rows.
        List<DbPositionBean> items = mPlaceDbManager.query();
        if (items != null) {
            for (DbPositionBean item : items) {
                mDbPlaceBeanList.add(item.location);
            }
        }
        bindDbPlaceResult(mDbPlaceBeanList);
    }

    private void executeSearch(String inputSearch) {
        if (TextUtils.isEmpty(inputSearch)) {
            return;
        }
        City city = CityManager.getInstance().getCurrentCity();
        String citycode = "全国";
        // A citycode of 0 is treated as unknown, like a missing city, and the search then covers
        // the whole country.
        if (city != null && city.citycode != 0) {
            citycode = city.citycode + "";
        }

        addSubscription(mPlaceService.getPlace(inputSearch, citycode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Responses can arrive out of order. One for "ab" that comes back after the
                    // box reads "abc" no longer matches and is dropped.
                    if (inputSearch.equals(mEditTextSearch.getText().toString().trim())) {
                        bindSearchResult(filterPlace(result.result));
                    }
                }, this::handleError));
    }


    private void bindSearchResult(List<Location> result) {
        mIsHistoryPosition = false;
        // Both a null list, as filterPlace returns for an empty response, and an empty list show
        // the notice in place of the list.
        if (result != null && result.size() > 0) {
            mListViewPosition.setVisibility(View.VISIBLE);
            mTextViewNotice.setVisibility(View.GONE);
            mPlaceAdapter.setItems(result);
        } else {
            mTextViewNotice.setVisibility(View.VISIBLE);
            mListViewPosition.setVisibility(View.GONE);
            mPlaceAdapter.clearItems();
        }

        setClearHistoryButtonVisible();
    }

    /**
     * It returns null when the response list is empty. Otherwise it keeps only places whose cityid
     * is non-empty and parses to a nonzero integer, so "0" is dropped. A non-numeric cityid makes
     * Integer.parseInt throw NumberFormatException.
     */
    private List<Location> filterPlace(List<PlaceBean> result) {

        List<Location> placeBeans = null;
        if (CollectionUtils.isNotEmpty(result)) {
            placeBeans = new ArrayList<>();

            for (PlaceBean placeBean : result) {
                if (!StringUtils.isEmpty(placeBean.cityid) && Integer.parseInt(placeBean.cityid) != 0) {
                    placeBeans.add(Location.from(placeBean));
                }
            }
        }

        return placeBeans;
    }

    /**
     * Unlike search results, history always keeps the list visible and the notice hidden, even
     * with no entries.
     */
    private void bindDbPlaceResult(List<Location> result) {
        mListViewPosition.setVisibility(View.VISIBLE);
        mTextViewNotice.setVisibility(View.GONE);
        mIsHistoryPosition = true;
        mPlaceAdapter.setItems(result);

        // This runs after setItems and the flag change, so the adapter count it reads is the new
        // one.
        setClearHistoryButtonVisible();
    }

    private void setClearSearchButtonVisible() {
        boolean isVisible = (mEditTextSearch.getText() != null) && !TextUtils.isEmpty(mEditTextSearch.getText().toString());
        mButtonSearchClear.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setClearHistoryButtonVisible() {
        // The button shows only while history is displayed and has at least one row. It stays
        // hidden for search results.
        boolean isVisible = mIsHistoryPosition && (mPlaceAdapter.getCount() > 0);
        mButtonHistoryClear.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void persistResult(Location location) {
        if (location != null) {
            DbPositionBean item = new DbPositionBean();
            item.location = location;
            mPlaceDbManager.add(item);
        }
    }

    /**
     * This sets the result only. The activity is finished by the item click listener.
     */
    private void gatherResult(Location location) {
        Intent intent = new Intent();
        intent.putExtra("location", location);
        setResult(RESULT_OK, intent);
    }

    private void clearHistory() {
        mPlaceDbManager.clear();
        // The in-memory copy must be cleared too. Otherwise clearing the search box later would
        // bring back entries already deleted from the database.
        mDbPlaceBeanList.clear();
        mPlaceAdapter.clearItems();

        setClearHistoryButtonVisible();
    }

    @Override
    protected void onDestroy() {
        // The database manager is closed before super.onDestroy. No history reads or writes may
        // happen after this.
        mPlaceDbManager.closeDB();
        super.onDestroy();
    }

    /**
     * The picked Location comes back in the caller's onActivityResult with this requestCode, under
     * the "location" extra.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent _intent = new Intent();
        _intent.setClass(activity, PositionSearchActivity.class);

        activity.startActivityForResult(_intent, requestCode);
    }
}
