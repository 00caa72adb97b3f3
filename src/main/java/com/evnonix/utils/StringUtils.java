package com.evnonix.utils;

/**
 * The app's name for com.norravia.utils.StringUtils.
 */
public class StringUtils extends com.norravia.utils.StringUtils {
}
