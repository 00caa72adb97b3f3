/*
 * Carries one share request from whoever posts it to URIShareEventObserver: target type, source,
 * and the title, description, link and image URL of the shared page.
 */
package com.evnonix.share.event;

public class URIShareEvent {
    public int type;
    public int comeFrom;
    public String title;
    public String desc;
    public String link;
    public String imgUrl;

    public URIShareEvent(int type, int comeFrom, String title, String desc, String link, String imgUrl) {
        this.type = type;
        this.comeFrom = comeFrom;
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.imgUrl = imgUrl;
    }
}
