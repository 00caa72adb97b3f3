/*
 * Wraps one CommunityService.NewsDetail as its only payload.
 */
package com.evnonix.newpage.community.event;

import com.evnonix.api.CommunityService;

/**
 * 删除Feed
 *
 */
public class DeleteFeedEvent {
    public CommunityService.NewsDetail newsDetail;
}
