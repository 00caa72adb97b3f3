/*
 * Adds a gate in front of the parent's feed actions: viewing images, commenting, favouring and
 * opening a user's page. Each of these first checks company_sns_open in the user config. When it
 * is not 1, the handler shows an alert through the host activity and stops there. Delete and
 * favour-list events go straight to the parent.
 */
package com.evnonix.community;

import com.evnonix.newpage.community.utils.FeedActionCommonHandler;
import com.squareup.otto.Subscribe;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.community.event.CommentFeedEvent;
import com.evnonix.newpage.community.event.DeleteFeedEvent;
import com.evnonix.newpage.community.event.FavorFeedEvent;
import com.evnonix.newpage.community.event.ShowFavorListEvent;
import com.evnonix.newpage.community.event.ViewUserMainPageEvent;
import com.evnonix.user.UserConfigManager;

public class CompanyFeedActionHandler extends FeedActionCommonHandler {

	/**
	 * The gated handlers cast mActivity to CompanyHomeFeedListActivity, so any other host activity
	 * fails with ClassCastException once a gate trips.
	 */
	public CompanyFeedActionHandler(BaseListViewActivity activity, int forumType) {
		super(activity, forumType);
	}

	@Override
	@Subscribe
	public void onBrowsePhotoEvent(BrowseImageEvent event) {
		// The config is read again on each event, so a change in company_sns_open takes effect
		// without rebuilding the handler.
		if (UserConfigManager.getInstance().getUserConfig().company_sns_open != 1) {
			((CompanyHomeFeedListActivity) mActivity).alertOpenMessage("开通行业圈才能查看大图哦");
			return;
		}
		super.onBrowsePhotoEvent(event);
	}

	@Override
	@Subscribe
	public void onCommentFeedEvent(CommentFeedEvent event) {
		if (UserConfigManager.getInstance().getUserConfig().company_sns_open != 1) {
			((CompanyHomeFeedListActivity) mActivity).alertOpenMessage("开通行业圈才能评论哦");
			return;
		}
		super.onCommentFeedEvent(event);
	}

	@Override
	@Subscribe
	public void onDeleteFeedEvent(DeleteFeedEvent event) {
		// No gate here: deletes pass through unchanged, whatever the value of company_sns_open.
		super.onDeleteFeedEvent(event);
	}

	@Override
	@Subscribe
	public void onFeedFavorEvent(FavorFeedEvent event) {
		if (UserConfigManager.getInstance().getUserConfig().company_sns_open != 1) {
			((CompanyHomeFeedListActivity) mActivity).alertOpenMessage("开通行业圈才能点赞哦");
			return;
		}
		super.onFeedFavorEvent(event);
	}

	@Override
	@Subscribe
	public void onShowFeedFavorListEvent(ShowFavorListEvent event) {
		// Like deletes, viewing the favour list needs no open check.
		super.onShowFeedFavorListEvent(event);
	}

	@Override
	@Subscribe
	public void onViewUserMainPageEvent(ViewUserMainPageEvent event) {
		if (UserConfigManager.getInstance().getUserConfig().company_sns_open != 1) {
			((CompanyHomeFeedListActivity) mActivity).alertOpenMessage("开通行业圈才能查看TA的信息哦");
			return;
		}
		super.onViewUserMainPageEvent(event);
	}
}
