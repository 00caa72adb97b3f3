/*
 * Holds one share template: the from and to keys that ShareContentFactory matches on, the
 * text-share fields, the image-share URLs and a type.
 */
package com.evnonix.share;

import java.io.Serializable;

public class ShareContentBean implements Serializable {
    public int from;
    public int to;

    /**
     * 分享文本内容
     */
    public String text_share_content;
    /**
     * 分享文本标题
     */
    public String text_share_title;
    /**
     * 分享文本图片地址
     */
    public String text_share_image;
    /**
     * 分享文本链接地址
     */
    public String text_share_url;


    /**
     * 分享图片地址
     */
    public String image_share_url;
    /**
     * 分享图片缩略图地址
     */
    public String image_share_thumb_url;
    public int type;
}
