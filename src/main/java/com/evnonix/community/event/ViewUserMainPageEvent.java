/*
 * Event wrapping one user object; the field is public and starts null.
 */
package com.evnonix.community.event;

import com.evnonix.service.CommunityService;

public class ViewUserMainPageEvent {
    public CommunityService.SnsUser user;
}
