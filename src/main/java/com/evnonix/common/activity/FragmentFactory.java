/*
 * Creates a Fragment on demand through a single factory method.
 */
package com.evnonix.common.activity;

import android.support.v4.app.Fragment;

/**
 * Fragment工厂方法
 */
public interface FragmentFactory {
    public Fragment createFragment();
}
