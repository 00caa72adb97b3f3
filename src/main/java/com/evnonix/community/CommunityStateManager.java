package com.evnonix.community;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Community state shared by the screens of one process: whether the dialog on submitting a post
 * and the one on commenting are still to be shown (newInstance gives the one shared manager), and
 * copy() to put a text on the system clipboard.
 */
public class CommunityStateManager {

    private static CommunityStateManager sInstance;

    private boolean mDialogShowAsSubmitNews;
    private boolean mDialogShowAsCommentNews;

    private CommunityStateManager() {
    }

    public static synchronized CommunityStateManager newInstance() {
        if (sInstance == null) {
            sInstance = new CommunityStateManager();
        }
        return sInstance;
    }

    public boolean isDialogShowAsSubmitNews() {
        return mDialogShowAsSubmitNews;
    }

    public void setDialogShowAsSubmitNews(boolean show) {
        mDialogShowAsSubmitNews = show;
    }

    public void setDialogShowAsCommentNews(boolean show) {
        mDialogShowAsCommentNews = show;
    }

    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
