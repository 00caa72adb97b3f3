/*
 * Looks up the share template for a pair of keys in the content currently held by ShareManager.
 */
package com.evnonix.share;

import com.evnonix.service.ShareService;
import com.evnonix.utils.CollectionUtils;

public class ShareContentFactory {
    public static ShareContentBean from(int to, int from) {
        ShareService.ShareContentResult content = ShareManager.getInstance().getShareContent();
        if (content != null && !CollectionUtils.isEmpty(content.content)) {
            for (ShareContentBean bean : content.content) {
                // The template's to must equal the argument plus one, so to = 0 matches a bean
                // with to = 1; null comes back when content is missing or nothing matches.
                if (bean.from == from && bean.to == to + 1) {
                    return bean;
                }
            }
        }

        return null;
    }
}
