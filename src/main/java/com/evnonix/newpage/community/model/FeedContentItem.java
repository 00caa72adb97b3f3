/*
 * Wraps one NewsDetail from CommunityService and exposes its author, counts, favour state and
 * relative time for display. A single flag, on by default, gates job info and user icons, and both
 * of those methods return early when it is off.
 */
package com.evnonix.newpage.community.model;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.StringValidator;

import java.util.ArrayList;
import java.util.List;

public class FeedContentItem {

    private boolean mShowJobInfo = true;
    private CommunityService.NewsDetail mNewsDetail;

    public FeedContentItem(CommunityService.NewsDetail newsDetail) {
        mNewsDetail = newsDetail;
    }

    public String getAuthorName() {
        return mNewsDetail.user_info.name;
    }

    public int getCommentCount() {
        return mNewsDetail.news.comment_count;
    }

    public int getFavorCount() {
        return mNewsDetail.news.favour_count;
    }

    /**
     * Returns an empty string when hidden but null when there is no company or its name is blank;
     * otherwise name and position joined by a dash, e.g. name A and position B give A-B.
     */
    public String getJobInfo() {
        if(!isShowJobInfo()){
            return "";
        }

        if(mNewsDetail.user_info.company==null){
            return null;
        }

        if(StringValidator.isBlank(mNewsDetail.user_info.company.name)){
            return null;
        }

        String s = mNewsDetail.user_info.company.name + "-" + mNewsDetail.user_info.company.position;
        return s;
    }

    public CommunityService.News getNews() {
        return mNewsDetail.news;
    }
    public CommunityService.NewsDetail getNewsDetail() {
        return mNewsDetail;
    }

    public String getTime() {
        return DateUtils.formatRelativeTime(mNewsDetail.news.time);
    }

    public CommunityService.SnsUser getUser() {
        return mNewsDetail.user_info;
    }

    /**
     * Null when hidden; otherwise a list holding the driver icon only when driver equals 1, and an
     * empty list for any other value.
     */
    public List<Integer> getUserIcons() {
        if(!isShowJobInfo()){
            return null;
        }

        List<Integer> iconIds = new ArrayList<>();
        if (getNewsDetail().user_info.driver == 1) {
            iconIds.add(R.drawable.sns_icon_driver);
        }
        return iconIds;
    }

    public boolean isFavored() {
        return mNewsDetail.news.favour;
    }

    public boolean isShowJobInfo() {
        return mShowJobInfo;
    }

    public void setShowJobInfo(boolean showJobInfo) {
        mShowJobInfo = showJobInfo;
    }
}
