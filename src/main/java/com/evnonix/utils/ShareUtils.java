package com.evnonix.utils;

import android.content.Context;
import android.widget.Toast;

import com.evnonix.share.ShareContentBean;
import com.evnonix.share.ShareContentFactory;
import com.evnonix.share.ShareManager;
import com.evnonix.share.URIShareEventObserver;
import com.evnonix.share.event.URIShareEvent;

/**
 * Shares the server's share text for one page of the app to WeChat (scene 0 a chat, 1 the
 * timeline): the content comes from ShareManager's share_info, the sending and the share record
 * from URIShareEventObserver.
 */
public final class ShareUtils {

    /** The page a share starts from, with the "from" code the share_info entries carry. */
    public enum ShareSource {
        Comment(1), Coupon(2), UserCenter(3);

        public final int code;

        ShareSource(int code) {
            this.code = code;
        }
    }

    public static void share(Context context, int scene, ShareSource source) {
        ShareContentBean bean = ShareContentFactory.from(scene, source.code);
        if (bean == null) {
            // Not loaded yet (or nothing configured for this page): ask again for next time.
            ShareManager.getInstance().loadFromNet();
            Toast.makeText(context, "分享内容加载中，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        new URIShareEventObserver(context).onURIShareEvent(new URIShareEvent(scene, source.code,
                bean.text_share_title, bean.text_share_content, bean.text_share_url,
                bean.text_share_image == null ? "" : bean.text_share_image));
    }
}
