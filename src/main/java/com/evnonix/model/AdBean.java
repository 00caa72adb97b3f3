/*
 * Serializable bean of two public strings, content and icon, with no logic.
 */
package com.evnonix.model;

import java.io.Serializable;

public class AdBean implements Serializable {
	
    /**
     * 广告信息
     */
    public String content;
    public String icon;
}
