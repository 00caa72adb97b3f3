/*
 * Wraps one CommunityService.NewsDetail as its only payload.
 */
package com.evnonix.newpage.community.event;

import com.evnonix.api.CommunityService;

/**
 * 点赞
 *
 */
public class FavorFeedEvent {
    public CommunityService.NewsDetail mNewsDetail;
}
