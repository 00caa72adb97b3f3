/*
 * Event wrapping one news detail; the field is public and starts null.
 */
package com.evnonix.community.event;

import com.evnonix.service.CommunityService;

public class ShowFavorListEvent {

    public CommunityService.NewsDetail newsDetail;

}
