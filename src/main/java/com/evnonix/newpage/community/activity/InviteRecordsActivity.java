/*
 * Lists invite records page by page, growing only by pull-up loading because pull-to-refresh is
 * turned off. InviteRecordsModel asks CommunityService for each page using a last-id cursor and
 * wraps every returned record in an InviteRecordVO. InviteRecordsApdater draws each VO as a
 * timeline row whose avatar opens the invitee's profile. The activity hands both pieces to its
 * list base class through the onCreateAdapter and onCreateModel overrides.
 */
package com.evnonix.newpage.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.LastIdPageRequestModel;
import com.evnonix.model.LastIdPageResult;
import com.evnonix.newpage.community.model.InviteRecordVO;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.view.widget.RecordIndicationView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class InviteRecordsActivity extends BaseListViewActivity {

    /**
     * Needs no extras, because the list content comes from the network request rather than from
     * the intent.
     */
    public static void launch(Activity from) {
        Intent intent = new Intent(from, InviteRecordsActivity.class);

        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "邀请记录");
        setContentView(R.layout.activity_community_invite);

        // Only pull-up loading is enabled, so the list grows by appending pages and is never
        // reloaded from the top.
        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(false);

    }

    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new InviteRecordsApdater(this);
    }

    @Override
    protected IModel onCreateModel() {
        return new InviteRecordsModel();
    }

    /**
     * adapter
     */
    public class InviteRecordsApdater extends PageListAdapter<InviteRecordVO> {

        public InviteRecordsApdater(Context mContext) {
            super(mContext);
        }

        @Override
        protected void onBindView(int position, View view, final InviteRecordVO item) {
            super.onBindView(position, view, item);
            RecordIndicationView rvHead = (RecordIndicationView) get(view, R.id.rv_head);
            // Connector lines join neighbouring rows, so the first row hides its top line and the
            // last row hides its bottom one. With 3 rows, row 0 lacks the top and row 2 lacks the
            // bottom; a single row shows neither.
            rvHead.setViewLineTopVisible(position == 0 ? false : true);
            rvHead.setViewLineBottomVisible(position == getCount() - 1 ? false : true);
            View ivHead = get(view, R.id.iv_user_head);
            // The listener captures this row's item, so each rebind of a recycled view replaces it
            // with the current invitee's id.
            ivHead.setOnClickListener((View v) ->
                UserMainNewPageActivity.launch(InviteRecordsActivity.this, item.inviteRecord.invitee.id));
        }
    }

    /**
     * model
     */
    public class InviteRecordsModel extends LastIdPageRequestModel<InviteRecordVO> {

        @Override
        protected Observable createPageLoadRequest(long firstId, int pageSize) {
            // The request body is built from the cursor and page size, passed through
            // BaseActivity.buildHttpString, and sent with getInviteRecordList on a service created
            // from the activity's mRestAdapter.
            return InviteRecordsActivity.this.mRestAdapter.create(CommunityService.class)
                    .getInviteRecordList(BaseActivity.buildHttpString(new CommunityService.InviteRecordRequest(firstId, pageSize)));
        }

        @Override
        protected List<InviteRecordVO> objectsFromResponse(Object response) {

            // Returns null rather than an empty list when the response or its results are missing;
            // otherwise it returns one InviteRecordVO per record, in response order.
            List<InviteRecordVO> list = null;
            CommunityService.InviteRecordList result = (CommunityService.InviteRecordList) response;
            if (result != null && result.results != null) {
                list = new ArrayList<>();
                for (int i = 0; i < result.results.size(); i++) {
                    InviteRecordVO item = new InviteRecordVO();
                    item.setInviteRecord(result.results.get(i));
                    list.add(item);
                }
            }
            return list;
        }

        @Override
        protected LastIdPageResult paginationFromResponse(Object response) {
            CommunityService.InviteRecordList result = (CommunityService.InviteRecordList) response;
            // Paging info comes straight from the response's page field, or is null when the
            // response itself is null.
            LastIdPageResult page = result != null ? result.page : null;
            return page;
        }
    }
}
