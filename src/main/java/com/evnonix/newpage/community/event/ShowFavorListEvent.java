/*
 * Wraps one CommunityService.NewsDetail as its only payload.
 */
package com.evnonix.newpage.community.event;

import com.evnonix.api.CommunityService;

/**
 * 显示点赞列表
 *
 */
public class ShowFavorListEvent {
    public CommunityService.NewsDetail newsDetail;
}
