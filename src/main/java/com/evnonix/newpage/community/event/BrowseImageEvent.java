/*
 * Carries a list of community images and a target index into it.
 */
package com.evnonix.newpage.community.event;

import com.evnonix.api.CommunityService;

import java.util.List;

public class BrowseImageEvent {
    public List<CommunityService.TTYCImage> images;
    public int targetIndex;
}
