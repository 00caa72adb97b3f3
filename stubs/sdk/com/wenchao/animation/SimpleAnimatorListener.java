// Stand-in for com.wenchao.animation.SimpleAnimatorListener: an Animator listener whose methods
// all do nothing, so a caller overrides only what it needs. ConversationActivity adds it to an
// android.animation.ObjectAnimator, so it is the framework's AnimatorListenerAdapter.
package com.wenchao.animation;

import android.animation.AnimatorListenerAdapter;

public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
