/*
 * Event wrapping one news detail; without a constructor, the field starts null.
 */
package com.evnonix.community.event;

import com.evnonix.service.CommunityService;

public class FavorFeedEvent {
    public CommunityService.NewsDetail mNewsDetail;

}
