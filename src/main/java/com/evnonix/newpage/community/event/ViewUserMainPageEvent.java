/*
 * Wraps one CommunityService.SnsUser as its only payload.
 */
package com.evnonix.newpage.community.event;

import com.evnonix.api.CommunityService;

/**
 * 查看用户主页
 *
 */
public class ViewUserMainPageEvent {
    public CommunityService.SnsUser user;
}
