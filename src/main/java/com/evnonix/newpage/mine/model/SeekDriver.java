/*
 * Driver section of SeekUser, holding only a verification state integer.
 */
package com.evnonix.newpage.mine.model;

import java.io.Serializable;

/**
 * 司机信息 driver
 */
public class SeekDriver implements Serializable {

    public int state;//司机实名认证
}
