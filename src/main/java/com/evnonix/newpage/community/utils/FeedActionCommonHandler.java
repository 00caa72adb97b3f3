/*
 * Turns feed events into actions on one list activity. It toggles likes through the favour API,
 * opens the comment, image, like-list and user screens, and drops deleted feeds from the loaded
 * page. Each instance joins one static internal bus, shared by all handlers, when it is
 * constructed. It joins the app-wide bus only between start() and stop(), and destroy() is needed
 * to leave both. Like changes patch the NewsDetail in place on the main thread, then update()
 * refreshes the page model and redraws the list.
 */
package com.evnonix.newpage.community.utils;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.activity.FeedDetailActivity;
import com.evnonix.newpage.community.activity.NewsFavorsActivity;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.community.event.CommentFeedEvent;
import com.evnonix.newpage.community.event.DeleteFeedEvent;
import com.evnonix.newpage.community.event.FavorFeedEvent;
import com.evnonix.newpage.community.event.ShowFavorListEvent;
import com.evnonix.newpage.community.event.ViewUserMainPageEvent;
import com.evnonix.newpage.community.model.FeedContentItem;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 维护动态操作消息(点赞、评论处理),保证逻辑一致性
 */
public class FeedActionCommonHandler {

    /**
     * Built with Otto's default constructor, so register, unregister and post on it must run on
     * the main thread. A handler stays referenced here until destroy() is called.
     */
    private static Bus sInternalBus = new Bus();

	protected BaseListViewActivity mActivity;

    private boolean mActive = false;

    /**
     * Passed to PermissionHelper as the group id to look up, and forwarded as the "forum_type"
     * extra to the screens this handler opens.
     */
    private int mForumType;//1-普通圈子，2-公司圈

    public FeedActionCommonHandler(BaseListViewActivity activity,int forumType) {
        mActivity = activity;
        mForumType = forumType;
        sInternalBus.register(this);
    }

    private boolean checkFavorEnable() {
        return PermissionHelper.canFavourAble(mForumType);
    }

    /** 执行点赞动作 */
    private void favorFeedAction(final CommunityService.NewsDetail newsDetail) {
		// A failure to show the loading dialog is only logged to Crashlytics; the like request
		// below still goes out.
		try {
			mActivity.showLoadingDialog("", true);
		} catch (Exception e) {
			String descString = e.getMessage();
			try {
				Crashlytics.log(descString);
			} catch (Exception e1) {
			}
		}

		// Action code 1 adds the like and 2 removes it. Results are observed on the main thread,
		// so both callbacks can touch the dialog and list views directly.
		AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class)
                .favour(newsDetail.news.id, 1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
							mActivity.hideLoadingDialog();
							if (result.success) {
								if (newsDetail.favours == null) {
									newsDetail.favours = new ArrayList<CommunityService.SnsUser>();
								}
                                // In a normal forum the returned liker is stored without its
                                // company before being appended.
                                if(mForumType == Constant.FORUM_TYPE_NORMAL){
                                    result.favour.company = null;
                                }
								newsDetail.favours.add(result.favour);
								newsDetail.news.favour = true;
								// The count is adjusted locally rather than re-fetched, e.g. 4
								// becomes 5, and update() redraws the rows from the changed
								// object.
								newsDetail.news.favour_count++;
								update();
							} else {
								mActivity.showToast(result.rt_msg);
							}
						},
                        throwable -> {
                            mActivity.hideLoadingDialog();
                            mActivity.handleError(throwable);
                        });
	}

	/** 执行取消赞动作 */
	private void unFavorFeedAction(final CommunityService.NewsDetail newsDetail) {
		try {
			mActivity.showLoadingDialog("", true);
		} catch (Exception e) {
			String descString = e.getMessage();
			try {
				Crashlytics.log(descString);
			} catch (Exception e1) {
			}
		}

        AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class)
                .favour(newsDetail.news.id, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                			mActivity.hideLoadingDialog();
                			// 检查是否取消成功
                			if (result.success) {
                				if (newsDetail.favours == null) {
                					newsDetail.favours = new ArrayList<CommunityService.SnsUser>();
                				}

                				// 移除赞列表中包含的当前用户
                                NewAccount account = AccountManager.getInstance().getAccount();
                				// Only the first entry whose id matches the signed-in user is
                				// removed. The break right after remove() ends the loop before the
                				// for-each iterator can throw ConcurrentModificationException.
                				for (CommunityService.SnsUser favor : newsDetail.favours) {
                					if (favor.id == account.user.id) {
                						newsDetail.favours.remove(favor);
                						break;
                					}
                				}

                				newsDetail.news.favour = false;
                				// The flag and count change on every successful response, e.g. 5
                				// likes become 4, independently of the list removal above.
                				newsDetail.news.favour_count--;

                				update();

                			} else {
                				mActivity.showToast(result.rt_msg);
                			}

                		},
                        throwable -> {
                            mActivity.hideLoadingDialog();
                            mActivity.handleError(throwable);
                        });

    }

    private void update() {
        mActivity.getPageModel().refresh();
        mActivity.getListView().invalidateViews();
    }

    public boolean checkCommentEnable() {
        return PermissionHelper.canCommentAble(mForumType);
    }

    /** 销毁 */
    public void destroy() {
        // stop() leaves the app bus only if start() joined it; the internal bus joined in the
        // constructor is left here in every case.
        stop();//移除接收事件
        sInternalBus.unregister(this);
    }


    public int getForumType() {
        return mForumType;
    }

    /**
     * 转发删除动态事件, 保证本对象可维护的Feed也全部删除
     */
    public void handleDeleteFeed(CommunityService.NewsDetail newsDetail) {
        // Posting on the shared bus delivers the event synchronously to every registered handler,
        // this one included, so each open list removes the same feed.
        DeleteFeedEvent deleteFeedEvent = new DeleteFeedEvent();
        deleteFeedEvent.newsDetail = newsDetail;
        sInternalBus.post(deleteFeedEvent);
    }

    /**
     * 大图显示处理 功能
     */
    @Subscribe
    public void onBrowsePhotoEvent(BrowseImageEvent event) {
        // With no images nothing opens. Otherwise the list is passed as a JSON string extra,
        // together with the index to show first.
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
        // Inside the detail screen the comment box opens in place. Elsewhere the detail screen is
        // launched with the news id, forum type and isComment flag.
        if (checkCommentEnable()) {
            if(mActivity instanceof FeedDetailActivity){
                ((FeedDetailActivity)mActivity).showCommentView(null);
            }else {
                // 跳转到动态详情页面
                Intent intent = new Intent(mActivity, FeedDetailActivity.class);
                intent.putExtra("newsId", event.newsID);
                intent.putExtra("forum_type", mForumType);
                intent.putExtra("isComment", event.isComment);
                mActivity.startActivity(intent);
            }
        } else {
            // When commenting is disallowed, the hint comes from the group config, or from a
            // string resource if there is no matching group.
            mActivity.showToast(PermissionHelper.commentUnableHint(mForumType));
        }
    }

    @Subscribe
    public void onDeleteFeedEvent(DeleteFeedEvent event) {
        // Detail screens hold no list to trim. Other screens must use a PageRequestModel as their
        // model, since the cast below assumes it.
        if (!(mActivity instanceof FeedDetailActivity)) {
            //要删除的
            PageRequestModel pageModel = (PageRequestModel) mActivity.getModel();
            List objects = pageModel.getObjects();
            if (objects == null || objects.size() == 0) {
                return;
            }
            // Matches by news id and skips non-feed rows. The break right after remove() avoids
            // ConcurrentModificationException and removes only the first match.
            for (Object mModel : objects) {
                if (mModel instanceof FeedContentItem &&
                        ((FeedContentItem)mModel).getNewsDetail().news.id == event.newsDetail.news.id) {
                    objects.remove(mModel);
                    update();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onFeedFavorEvent(FavorFeedEvent event) {
        if (checkFavorEnable()) {
            // Toggles from the current state: a feed already liked gets unliked with action 2,
            // otherwise it gets liked with action 1.
            if (event.mNewsDetail.news.favour) {
                // 执行取消赞操作
                unFavorFeedAction(event.mNewsDetail);
            } else {
                // 执行点赞操作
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

        // No navigation happens for user id 202, or when the current screen is already a user main
        // page.
        if (event.user.id == 202 || mActivity instanceof UserMainPageActivity) {
            return;
        }

        // 跳转到用户主页
        Intent intent = new Intent(mActivity, UserMainPageActivity.class);
        intent.putExtra("userId", event.user.id);
        intent.putExtra("userName", event.user.name);
        intent.putExtra("forum_type", mForumType);

        mActivity.startActivity(intent);

    }

    public void start() {
        // The mActive flag makes repeated start() or stop() calls no-ops, so the object never
        // joins or leaves the app bus twice in a row.
        if (!mActive) {
            mActive = true;
            AppProxy.getInstance().getBus().register(this);
        }
    }

    public void stop() {
        if (mActive) {
            mActive = false;
            AppProxy.getInstance().getBus().unregister(this);
        }
    }
}
