/*
 * Event carrying a news id and a flag telling whether it concerns a comment.
 */
package com.evnonix.community.event;

public class CommentFeedEvent {

    public long newsID;

    public boolean isComment;
}
