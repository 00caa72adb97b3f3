/*
 * Carries a news ID together with an isComment flag.
 */
package com.evnonix.newpage.community.event;

public class CommentFeedEvent {
    public long newsID;
    public boolean isComment;
}
