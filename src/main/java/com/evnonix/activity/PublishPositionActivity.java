/*
 * Lets the user pick a place and returns it to the calling activity. While the search box is empty
 * it lists history loaded from a local position database; typed text instead queries PlaceService
 * for the selected city and shows filtered matches. Tapping a row stores it in history, sets the
 * result intent and finishes. The flag mIsHistoryPosition is shared by both bind methods, the row
 * renderer and the clear-history button. onCreate must inject views before init, because init
 * attaches the adapter to the list, and the database opened in init is closed in onDestroy.
 */
package com.evnonix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.app.AppContainer;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.model.CityBean;
import com.evnonix.model.PlaceBean;
import com.evnonix.position.DbPositionBean;
import com.evnonix.position.PlaceTransfromer;
import com.evnonix.position.PositionDbManager;
import com.evnonix.service.PlaceService;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class PublishPositionActivity extends BaseActivity {

    /**
     * The caller receives the chosen place under the "place" extra in its activity-result callback
     * with RESULT_OK.
     */
    public static void launchForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, PublishPositionActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @InjectView(R.id.lv_position)
    ListView mListViewPosition;

    @InjectView(R.id.et_search)
    EditText mEditTextSearch;

    @InjectView(R.id.btn_search_clear)
    TextView mButtonSearchClear;

    @InjectView(R.id.btn_history_clear)
    TextView mButtonHistoryClear;

    @InjectView(R.id.tv_notice)
    TextView mTextViewNotice;
    @InjectView(R.id.btn_return)
    ImageView mButtonReturn;

    private PlaceService mPlaceService;
    private BaseListAdapter<PlaceBean> mPlaceAdapter;
    private PositionDbManager mPlaceDbManager;
    private List<PlaceBean> mDbPlaceBeanList;
    /**
     * True while the list shows history rather than search results; it chooses the row icon and
     * gates the clear-history button.
     */
    private boolean mIsHistoryPosition = false;

    /**
     * The tapped place is saved to history before the result is set, so it appears in the list the
     * next time the screen opens.
     */
    private AdapterView.OnItemClickListener mListViewItemClickListener = (parent, view, position, id) -> {
        PlaceBean selectedBean = (PlaceBean) mPlaceAdapter.getItem(position);
        persistResult(selectedBean);

        gatherResult(selectedBean);

        finish();
    };

    private TextWatcher mTextWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setClearSearchButtonVisible();
            // Text is trimmed, so input of only spaces shows history instead of searching.
            String queryString = s.toString().trim();
            if (TextUtils.isEmpty(queryString)) {
                bindDbPlaceResult(mDbPlaceBeanList);
            } else {
                executeSearch(queryString);
            }
        }
    };

    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_return:
                killSelf();
                break;
            case R.id.btn_search_clear:
                // Emptying the field fires the text watcher, which switches the list back to
                // history.
                mEditTextSearch.setText("");
                break;
            case R.id.btn_history_clear:
                clearHistory();
                break;
        }
    };

    private BaseListAdapter.OnBindViewListener<PlaceBean> mPlaceBindViewListener = (position, view, item) -> {
        PlaceBean place = item;
        // Reads the mode flag at render time, so the flag must be set before items are handed to
        // the adapter.
        int imageRes = mIsHistoryPosition ? R.drawable.search_history : R.drawable.search_gray;
        mPlaceAdapter.setViewImageResource(view, R.id.iv_icon, imageRes);
        mPlaceAdapter.setViewText(view, R.id.adapter_publish_left, place.name);
        // City and district are joined with no separator, for example "Metro" and "North" give
        // "MetroNorth".
        mPlaceAdapter.setViewText(view, R.id.adapter_publish_right, place.city + place.district);
        mPlaceAdapter.setViewText(view, R.id.adapter_publish_distruct, place.district);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_publish_position);
        ButterKnife.inject(this);
        init();
        bindListener();
    }


    @Override
    protected void onDestroy() {
        // Releases the database manager created in init.
        mPlaceDbManager.closeDB();
        super.onDestroy();
    }


    private void bindDbPlaceResult(List<PlaceBean> dbPlaceBeanList) {
        mListViewPosition.setVisibility(View.VISIBLE);
        mTextViewNotice.setVisibility(View.GONE);
        // Set before setItems so rows render with the history icon; history mode never shows the
        // notice, even when empty.
        mIsHistoryPosition = true;
        mPlaceAdapter.setItems(dbPlaceBeanList);
        setClearHistoryButtonVisible();
    }

    private void bindListener() {
        mButtonSearchClear.setOnClickListener(mOnClickListener);
        mButtonHistoryClear.setOnClickListener(mOnClickListener);
        mButtonReturn.setOnClickListener(mOnClickListener);

        mEditTextSearch.addTextChangedListener(mTextWatcherListener);
        mListViewPosition.setOnItemClickListener(mListViewItemClickListener);
    }

    private void bindSearchResult(List<PlaceBean> placeBeanList) {
        mIsHistoryPosition = false;
        // A null or empty reply clears the list and shows the notice; the history button stays
        // hidden because the flag is false.
        if (placeBeanList != null && placeBeanList.size() > 0) {
            mListViewPosition.setVisibility(View.VISIBLE);
            mTextViewNotice.setVisibility(View.GONE);
            mPlaceAdapter.setItems(placeBeanList);
        } else {
            mTextViewNotice.setVisibility(View.VISIBLE);
            mListViewPosition.setVisibility(View.GONE);
            mPlaceAdapter.clearItems();
        }
        setClearHistoryButtonVisible();

    }

    private void clearHistory() {
        mPlaceDbManager.clear();
        // The in-memory list is cleared too, so later emptying the search box does not bring back
        // removed entries.
        mDbPlaceBeanList.clear();
        mPlaceAdapter.clearItems();
        setClearHistoryButtonVisible();
    }

    private void executeSearch(String queryString) {
        if (TextUtils.isEmpty(queryString)) return;
        // The city code is taken when the request is made and sent as a string.
        CityBean currentCity = CitySelectedManager.getInstance().getSelectedCity();
        asyncRequest(() -> {
            return mPlaceService.getPlace(queryString, "" + currentCity.citycode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Replies for outdated text are dropped. After typing "a" then "ab", a
                        // late reply for "a" no longer matches the box and is ignored.
                        if (queryString.equals(mEditTextSearch.getText().toString().trim())) {
                            bindSearchResult(filterPlace(result.result));
                        }
                    }, e -> {
                        handleError(e);
                    });
        });
    }

    // Keeps only places that carry a non-zero city id.
    private List<PlaceBean> filterPlace(List<PlaceBean> places) {
        ArrayList<PlaceBean> filtered = new ArrayList<PlaceBean>();
        // Returns a new list, which is empty for null or empty input.
        if (places != null && places.size() != 0) {
            for (PlaceBean place : places) {
                // A place whose cityid is empty or parses to 0 is dropped; "310000" is kept.
                if (StringUtils.isEmpty(place.cityid) || Integer.parseInt(place.cityid) == 0) {
                    continue;
                }
                filtered.add(place);
            }
        }

        return filtered;
    }

    private void gatherResult(PlaceBean selectedBean) {
        Intent intent = new Intent();
        intent.putExtra("place", selectedBean);
        setResult(Activity.RESULT_OK, intent);
    }

    private void init() {
        mPlaceService = AppContainer.getInstance().getRestAdapter().create(PlaceService.class);
        mPlaceDbManager = new PositionDbManager(this);
        mPlaceAdapter = new BaseListAdapter<PlaceBean>(this, R.layout.adapter_publish_position, new ArrayList<PlaceBean>(), mPlaceBindViewListener);
        mListViewPosition.setAdapter(mPlaceAdapter);
        initListData();
    }

    private void initListData() {
        mDbPlaceBeanList = new ArrayList<>();
        // A null query result leaves the history empty rather than failing.
        List<DbPositionBean> items = mPlaceDbManager.query();
        if (items != null) {
            for (DbPositionBean item : items) {
                PlaceBean bean = PlaceTransfromer.fromPosition(item);
                mDbPlaceBeanList.add(bean);
            }
        }
        bindDbPlaceResult(mDbPlaceBeanList);
    }

    private void persistResult(PlaceBean selectedBean) {
        if (selectedBean != null) {
            DbPositionBean bean = PlaceTransfromer.fromPlace(selectedBean);
            mPlaceDbManager.add(bean);
        }
    }

    private void setClearHistoryButtonVisible() {
        // Shown only in history mode with at least one row.
        boolean visible = mIsHistoryPosition && mPlaceAdapter.getCount() > 0;
        mButtonHistoryClear.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setClearSearchButtonVisible() {
        // Uses the untrimmed text, so spaces alone show the clear button even though the list
        // shows history.
        boolean visible = mEditTextSearch.getText() != null && !TextUtils.isEmpty(mEditTextSearch.getText().toString());
        mButtonSearchClear.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
