/*
 * Reacts to feed events by opening screens, or by calling the community favour service and then
 * redrawing the host list. Every instance joins one static private bus when it is built, so a
 * delete posted through handleDeleteFeed reaches every handler not yet destroyed. The app event
 * bus is joined only between start and stop. Favour results change the NewsDetail in place, and
 * the list is redrawn with update.
 */
package com.evnonix.community;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.evnonix.account.Account;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.model.PagedListModel;
import com.evnonix.community.activity.FeedDetailActivity;
import com.evnonix.community.activity.NewsFavorsActivity;
import com.evnonix.community.activity.ShowImagesActivity;
import com.evnonix.community.activity.UserMainPageActivity;
import com.evnonix.community.event.BrowseImageEvent;
import com.evnonix.community.event.CommentFeedEvent;
import com.evnonix.community.event.DeleteFeedEvent;
import com.evnonix.community.event.FavorFeedEvent;
import com.evnonix.community.event.ShowFavorListEvent;
import com.evnonix.community.event.ViewUserMainPageEvent;
import com.evnonix.community.item.FeedContentItem;
import com.evnonix.keys.AppContainer;
import com.evnonix.service.CommunityService;
import com.evnonix.service.CommunityService.NewsDetail;
import com.evnonix.service.CommunityService.SnsUser;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class FeedActionCommonHandler {
	/**
	 * Static, so it is shared by all instances; it carries only the delete events posted by
	 * handleDeleteFeed.
	 */
	private static Bus sInternalBus = new Bus();
	protected BaseListViewActivity mActivity;
	private int mForumType;
	/**
	 * Tracks membership on the app bus, so repeated start or stop calls register or unregister
	 * only once.
	 */
	private boolean mActive = false;

	public FeedActionCommonHandler(BaseListViewActivity activity, int forumType) {
		mActivity = activity;
		mForumType = forumType;
		sInternalBus.register(this);
	}

	private boolean checkFavorEnable() {
		return PermissionHelper.canFavourAble(mForumType);
	}

	/**
	 * Sends favour(id, 1). On success it appends the returned user to favours, sets the favour
	 * flag and adds one to the count. For example, a count of 4 becomes 5 and the list is redrawn.
	 */
	private void favorFeedAction(NewsDetail mNewsDetail) {
		// If the loading dialog fails to show, the error is only logged and the request still goes
		// out.
		try {
			mActivity.showLoadingDialog("", true);
		} catch (Exception e) {
			try {
				Crashlytics.log(e.getMessage());
			} catch (Exception e1) {
			}
		}
		AppContainer.getInstance().getRetrofit()
				.create(CommunityService.class).favour(mNewsDetail.news.id, 1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					mActivity.hideLoadingDialog();
					if (result.success) {
						if (mNewsDetail.favours == null) {
							mNewsDetail.favours = new ArrayList<SnsUser>();
						}
						// In a normal forum the company on the returned user is cleared before it
						// joins the list.
						if (mForumType == Constant.FORUM_TYPE_NORMAL) {
							result.favour.company = null;
						}
						mNewsDetail.favours.add(result.favour);
						mNewsDetail.news.favour = true;
						mNewsDetail.news.favour_count++;
						update();

					} else {
						mActivity.showToast(result.rt_msg);
					}
				}, e -> {
					mActivity.hideLoadingDialog();
					mActivity.showToast(ErrorMessages.getMessage(e));
				});
	}

	/**
	 * Sends favour(id, 2). On success it removes the current account's entry from favours, clears
	 * the flag and lowers the count.
	 */
	private void unFavorFeedAction(NewsDetail mNewsDetail) {
		try {
			mActivity.showLoadingDialog("", true);
		} catch (Exception e) {
			try {
				Crashlytics.log(e.getMessage());
			} catch (Exception e1) {
			}
		}

		AppContainer.getInstance().getRetrofit()
				.create(CommunityService.class).favour(mNewsDetail.news.id, 2)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					mActivity.hideLoadingDialog();
					if (result.success) {
						if (mNewsDetail.favours == null) {
							mNewsDetail.favours = new ArrayList<SnsUser>();
						}

						Account account = AppContainer.getInstance()
								.getAccountManager().getAccount();
						// Removes only the first entry whose id matches the account. The break
						// stops the for-each from reaching its iterator again after the list has
						// changed, which would throw ConcurrentModificationException.
						for (SnsUser user : mNewsDetail.favours) {
							if (user.id == account.user.id) {
								mNewsDetail.favours.remove(user);
								break;
							}
						}

						mNewsDetail.news.favour = false;
						// The count is lowered even when no matching entry was found in favours.
						mNewsDetail.news.favour_count--;
						update();
					} else {
						mActivity.showToast(result.rt_msg);
					}
				}, e -> {
					mActivity.hideLoadingDialog();
					mActivity.showToast(ErrorMessages.getMessage(e));
				});
	}

	/**
	 * Refreshes the adapter's data, then notifies the adapter and redraws visible rows, so
	 * in-place changes to a NewsDetail show up.
	 */
	private void update() {
		mActivity.getAdapter().refresh();
		mActivity.getAdapter().notifyDataSetChanged();
		mActivity.getListView().invalidateViews();
	}

	public boolean checkCommentEnable() {
		return PermissionHelper.canCommentAble(mForumType);
	}

	public void destroy() {
		stop();
		sInternalBus.unregister(this);
	}

	public int getForumType() {
		return mForumType;
	}

	/**
	 * Goes through the private bus, so handlers that are stopped but not destroyed still remove
	 * the item.
	 */
	public void handleDeleteFeed(NewsDetail newsDetail) {
		DeleteFeedEvent event = new DeleteFeedEvent();
		event.newsDetail = newsDetail;
		sInternalBus.post(event);
	}

	@Subscribe
	public void onBrowsePhotoEvent(BrowseImageEvent event) {
		// A null or empty image list opens nothing.
		if (event.images != null && event.images.size() > 0) {
			Gson gson = new Gson();
			Intent intent = new Intent(mActivity, ShowImagesActivity.class);
			intent.putExtra("index", event.targetIndex);
			intent.putExtra("images", gson.toJson(event.images));
			mActivity.startActivity(intent);
		}

	}

	@Subscribe
	public void onCommentFeedEvent(CommentFeedEvent event) {
		if (checkCommentEnable()) {
			// On the detail screen the comment view is shown in place instead of opening a second
			// detail screen.
			if (mActivity instanceof FeedDetailActivity) {
				((FeedDetailActivity) mActivity).showCommentView(null);
			} else {
				Intent intent = new Intent(mActivity, FeedDetailActivity.class);
				intent.putExtra("newsId", event.newsID);
				intent.putExtra("forum_type", mForumType);
				intent.putExtra("isComment", event.isComment);
				mActivity.startActivity(intent);
			}
		} else {
			mActivity.showToast(PermissionHelper.commentUnableHint(mForumType));
		}
	}

	@Subscribe
	public void onDeleteFeedEvent(DeleteFeedEvent event) {
		// The detail screen keeps its content when a delete arrives.
		if (mActivity instanceof FeedDetailActivity) {
			return;
		}
		// Assumes the host's model is a PagedListModel.
		List objects = ((PagedListModel) mActivity.getModel()).getObjects();
		if (objects == null || objects.size() == 0) {
			return;
		}
		// Only the first item with a matching news id is removed; the break prevents a
		// ConcurrentModificationException from the for-each.
		for (Object object : objects) {
			if (object instanceof FeedContentItem
					&& ((FeedContentItem) object).getNewsDetail().news.id == event.newsDetail.news.id) {
				objects.remove(object);
				update();
				break;
			}
		}
	}

	@Subscribe
	public void onFeedFavorEvent(FavorFeedEvent event) {
		if (checkFavorEnable()) {
			// Toggles: an item already favoured is unfavoured, otherwise it is favoured.
			if (event.mNewsDetail.news.favour) {
				unFavorFeedAction(event.mNewsDetail);
			} else {
				favorFeedAction(event.mNewsDetail);
			}
		} else {
			mActivity.showToast(PermissionHelper.favourUnableHint(mForumType));
		}
	}

	@Subscribe
	public void onShowFeedFavorListEvent(ShowFavorListEvent event) {
		Intent intent = new Intent(mActivity, NewsFavorsActivity.class);
		intent.putExtra("news", event.newsDetail);
		intent.putExtra("forum_type", mForumType);
		mActivity.startActivity(intent);
	}

	@Subscribe
	public void onViewUserMainPageEvent(ViewUserMainPageEvent event) {

		// 用户 202 不跳转到个人主页
		if (event.user.id != 202L) {
			// Already on a user page, so no further page is opened.
			if (mActivity instanceof UserMainPageActivity) {
				return;
			} else {
				Intent intent = new Intent(mActivity, UserMainPageActivity.class);
				intent.putExtra("userId", event.user.id);
				intent.putExtra("userName", event.user.name);
				intent.putExtra("forum_type", mForumType);
				mActivity.startActivity(intent);
			}
		}
	}

	/**
	 * Call start before app-bus events should be handled, and destroy when done so the static bus
	 * lets go of this handler.
	 */
	public void start() {
		if (!mActive) {
			mActive = true;
			AppContainer.getInstance().getEventBus().register(this);
		}
	}

	public void stop() {
		if (mActive) {
			mActive = false;
			AppContainer.getInstance().getEventBus().unregister(this);
		}
	}
}
