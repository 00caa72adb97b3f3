/*
 * Event carrying a list of images and the index of one image in it.
 */
package com.evnonix.community.event;

import com.evnonix.service.CommunityService;

import java.util.List;

public class BrowseImageEvent {
    public List<CommunityService.TTYCImage> images;
    public int targetIndex;
}
