/*
 * Wraps one CommunityService.NewsDetail so feed views can read its author, counts, time, favour
 * state and job text. Every getter reads through mNewsDetail on each call, so changes to the
 * wrapped detail show up on the next read. The mShowJobInfo flag controls getJobInfo and
 * getUserIcons together.
 */
package com.evnonix.community.item;

import com.evnonix.R;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedContentItem {

    private CommunityService.NewsDetail mNewsDetail;

    /**
     * Defaults to true. When false, getJobInfo returns "" and getUserIcons returns null, so
     * callers must tell these apart from the "no company" results below.
     */
    private boolean             mShowJobInfo = true;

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

    public String getJobInfo() {
        if (!isShowJobInfo()) {
            return "";
        }
        // With the flag on, a missing company or empty company name gives null rather than "".
        // Otherwise name and position are joined with "-": name "A" and position "B" give "A-B",
        // and a null position gives "A-null" through string concatenation.
        if (mNewsDetail.user_info.company == null || StringUtils.isEmpty(mNewsDetail.user_info.company.name))
            return null;
        return mNewsDetail.user_info.company.name + "-" + mNewsDetail.user_info.company.position;
    }

    public CommunityService.News getNews() {
        return mNewsDetail.news;
    }

    public CommunityService.NewsDetail getNewsDetail() {
        return mNewsDetail;
    }

    public String getTime() {
        return TimeUtils.formatTime(mNewsDetail.news.time);
    }

    public CommunityService.SnsUser getUser() {
        return mNewsDetail.user_info;
    }

    public List<Integer> getUserIcons() {
        if (!isShowJobInfo()) {
            return null;
        }
        List<Integer> drawableIds = new ArrayList<Integer>();
        // Only driver == 1 adds the driver icon. Any other value gives an empty list, not null.
        if (getNewsDetail().user_info.driver == 1) {
            drawableIds.add(R.drawable.sns_icon_driver);
        }
        return drawableIds;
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
