/*
 * Lets the user search schools by name and return the chosen one to the caller. Each edit of the
 * search box toggles the clear button. For a non-empty trimmed key, each edit also queries
 * SchoolService, and results arriving on the main thread fill the list adapter only if the box
 * still holds the same key. Tapping a row puts the SchoolBean in the result intent under school
 * with RESULT_OK and finishes. onCreate must inject views before initApi and registerListeners,
 * which use them.
 */
package com.evnonix.page.usercenter.activity;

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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.page.usercenter.SchoolService;
import com.evnonix.page.usercenter.model.SchoolBean;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 学校选择页面
 */
public class SchoolChoiceActivity extends BaseActivity {
    //region Properties
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.school_choice_list)
    ListView mListViewSchool;

    /**
     * Created in initApi; its item binder writes each bean's name into the row's text view.
     */
    private BaseListAdapter<SchoolBean> mSchoolAdapter;

    @InjectView(R.id.et_search)
    EditText mEditTextSearch;
    @InjectView(R.id.btn_search_clear)
    ImageView mButtonSearchClear;
    @InjectView(R.id.btn_return)
    ImageView mButtonReturn;

    private SchoolService schoolService;
    //endregion

    //region Listeners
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

            processSearch();
        }
    };

    private AdapterView.OnItemClickListener mListViewItemClickListener = (parent, view, position, id) -> {
        // The result is set before finish so the caller receives it; the return button goes
        // through killSelf instead and sets no result here.
        gatherResult((SchoolBean) (mSchoolAdapter.getItem(position)));
        finish();
    };

    private View.OnClickListener mOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.btn_search_clear:
                // Clearing the text fires afterTextChanged, which hides this button; the empty key
                // skips searching, so the list keeps its last results.
                mEditTextSearch.setText("");
                break;
            case R.id.btn_return:
                killSelf();
                break;
            default:
                break;
        }
    };
    //endregion

    //region Private Methods
    private void bindDataToListView(ArrayList<SchoolBean> schools) {
        // A null or empty result list clears the adapter, so a search with no match shows an empty
        // list.
        if (schools != null && schools.size() > 0) {
            mSchoolAdapter.setItems(schools);
        } else {
            mSchoolAdapter.clearItems();
        }
    }

    private void gatherResult(SchoolBean bean) {
        Intent intent = new Intent();
        intent.putExtra("school", bean);
        setResult(RESULT_OK, intent);
    }

    private void initApi() {
        schoolService = AppProxy.getInstance().getApiRestAdapter().create(SchoolService.class);

        mSchoolAdapter = new BaseListAdapter<>(this
                , R.layout.adapter_work_choice
                , new ArrayList<>()
                , (pos, v, schoolBean) -> mSchoolAdapter.setViewText(v, R.id.adapter_work_choice_tv, ((SchoolBean) schoolBean).name));
        mListViewSchool.setAdapter(mSchoolAdapter);
    }

    private void processSearch() {
        String key = mEditTextSearch.getText().toString().trim();

        if (!TextUtils.isEmpty(key)) {
            addSubscription(schoolService.getSchools(key)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Responses can arrive out of order. A reply whose key no longer matches
                        // the box is dropped, for example a reply for "ab" that arrives after the
                        // user typed "abc", so it does not replace the newer list.
                        if (key.equals(mEditTextSearch.getText().toString().trim())) {
                            bindDataToListView(result.schools);
                        }
                    }, e -> handleError(e)));
        }
    }

    private void registerListeners() {
        mButtonSearchClear.setOnClickListener(mOnClickListener);
        mButtonReturn.setOnClickListener(mOnClickListener);
        mEditTextSearch.addTextChangedListener(mTextWatcherListener);
        mListViewSchool.setOnItemClickListener(mListViewItemClickListener);
    }

    private void setClearSearchButtonVisible() {
        // The ternary only restates the condition. visible is true when the box holds any text,
        // checked untrimmed, so spaces alone still show the clear button.
        boolean visible = mEditTextSearch.getText() != null
                && !TextUtils.isEmpty(mEditTextSearch.getText().toString()) ? true : false;
        mButtonSearchClear.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_choice);
        ButterKnife.inject(this);

        //初始化toolbar
        setSupportActionBar(mToolbar);

        initApi();
        registerListeners();
    }
}
