package com.evnonix.community.fragment;

import android.content.Intent;
import android.widget.AbsListView;

import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.ErrorMessages;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Tracks whether the list sits at the top, and starts paging when the user scrolls near the end.
 */
class CircleMainPageFragment$2 implements AbsListView.OnScrollListener {
    final CircleMainPageFragment this$0;

    CircleMainPageFragment$2(CircleMainPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView listview, int i, int j, int k) {
        // i is the first visible position. isTop is true only while row 0 is the first one shown.
        if (i == 0) {
            this.this$0.isTop = true;
        } else {
            this.this$0.isTop = false;
        }
        // Load the next page when the list is scrolled near its end
        if (!this.this$0.allLoading && !this.this$0.loading && i + j >= k - 3 && this.this$0.startId != 0L) {
            // loading is set before the request, so later scroll events cannot start a second
            // load. Example: with k=20, j=5 and i=12, 12+5=17 reaches 20-3=17 and paging starts. A
            // startId of 0 always blocks paging.
            this.this$0.loading = true;
            this.this$0.load();
            this.this$0.asyncRequest(CircleMainPageFragment$2$$Lambda$1.lambdaFactory$(this));
        }
    }

    /**
     * Results are delivered on the Android main thread because both handlers touch views and the
     * adapter.
     */
    final Subscription _lambda$onScroll$438() {
        return this.this$0.needLogin(CircleMainPageFragment$2$$Lambda$2.lambdaFactory$(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CircleMainPageFragment$2$$Lambda$3.lambdaFactory$(this),
                        CircleMainPageFragment$2$$Lambda$4.lambdaFactory$(this));
    }

    final Observable _lambda$null$435() {
        return this.this$0.communityService.getNewsList(this.this$0.startId, this.this$0.pageSize);
    }

    final void _lambda$null$436(CommunityService.NewsListResult result) {
        this.this$0.unload();
        // allLoading follows result.has, so a page with has false stops all further paging.
        this.this$0.allLoading = !result.has;
        if (result.news_list != null && result.news_list.size() > 0) {
            // startId moves to the id of the last item received, so the next request continues
            // after it.
            this.this$0.startId = result.news_list.get(result.news_list.size() - 1).news.id;
            ((NewsAdapter) this.this$0.getListAdapter()).add(result.news_list);
        } else {
            // An empty or null list shows the footer and leaves startId unchanged.
            this.this$0.footer.findViewById(R.id.footer).setVisibility(0);
        }
        if (!result.has) {
            this.this$0.footer.findViewById(R.id.footer).setVisibility(0);
        }
        // loading is cleared after both success and error. Without that, onScroll would never
        // fetch again.
        this.this$0.loading = false;
    }

    final void _lambda$null$437(Throwable t) {
        t.printStackTrace();
        if (t instanceof HttpIssueException) {
            // Only this code with this exact message text opens LoginActivity. Other ApiExceptions
            // show the message from ErrorMessages. Any other Throwable is only printed.
            if (((HttpIssueException) t).code == 6 && ((HttpIssueException) t).message.equals("获取用户信息失败")) {
                this.this$0.toast("您的账号已在别处登录，请重新登录", 1);
                Intent loginIntent = new Intent(this.this$0.getActivity(), LoginActivity.class);
                this.this$0.startActivity(loginIntent);
            } else {
                this.this$0.toast(ErrorMessages.getMessage(t), 0);
            }
        }
        this.this$0.loading = false;
        this.this$0.unload();
    }
}
