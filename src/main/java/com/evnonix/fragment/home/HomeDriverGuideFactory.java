/*
 * Maps an integer flag to one of four home-screen guide fragments: 0, 1 and 3 each pick a specific
 * fragment, and every other value, including 2 and negatives, falls through to the success
 * fragment.
 */
package com.evnonix.fragment.home;

import android.support.v4.app.Fragment;

import com.evnonix.deprecated.TTBaseFragment;

public class HomeDriverGuideFactory {

    public static Fragment newInstance(int flag){
        TTBaseFragment guideFragment;
        switch (flag){
            case 0:
                guideFragment = new HomeGuideFragment();
                break;

            case 1:
                guideFragment = new HomeGuideCheckingFragment();
                break;

            case 3:
                guideFragment = new HomeGuideFailedFragment();
                break;

            default:
                guideFragment = new HomeGuideSuccessFragment();
        }
        return guideFragment;
    }
}
