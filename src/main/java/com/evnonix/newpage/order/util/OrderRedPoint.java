/*
 * Keeps a persisted list of order ids that have been marked read, so list rows can flag orders not
 * in it. The static initializer creates the cache through AppProxy and loads the list once;
 * afterwards all reads go to the in-memory copy. markOrderReaded appends an id and writes the
 * whole list back. isNewOrder reports true for a non-null order whose id is absent. clearCache
 * empties both the store and the in-memory list.
 */
package com.evnonix.newpage.order.util;

import com.evnonix.app.AppProxy;
import com.evnonix.common.cache.Cache;
import com.evnonix.common.cache.CacheUtil;
import com.evnonix.common.cache.Key;
import com.evnonix.common.cache.LoadCache;
import com.evnonix.common.cache.NormalCache;
import com.evnonix.model.NewOrder;

import java.util.ArrayList;
import java.util.List;

public class OrderRedPoint {

    @NormalCache(name = "ReadedOrderCache")
    private interface ReadedOrderCache {
        @Cache
        void cacheReadedOrder(@Key("readedOrder_key") ReadedOrder readedOrder);

        @LoadCache(key = "readedOrder_key", getCacheClass = ReadedOrder.class)
        ReadedOrder loadReadedOrder();
    }

    private static class ReadedOrder {
        public List<Long> ids;
    }

    private static ReadedOrderCache mCache;
    private static ReadedOrder mReadedOrder;

    static {
        mCache = AppProxy.getInstance().getCacheProxy().create(ReadedOrderCache.class);
        mReadedOrder = mCache.loadReadedOrder();
        // When the load yields null, an empty holder is used so later methods never dereference
        // null; its ids list stays null until the first mark.
        if (mReadedOrder == null) {
            mReadedOrder = new ReadedOrder();
        }
    }

    public static void clearCache() {
        CacheUtil.clear(ReadedOrderCache.class);
        if (mReadedOrder.ids != null) {
            mReadedOrder.ids.clear();
        }
    }

    public static boolean isNewOrder(NewOrder order) {
        if (order == null) {
            return false;
        }
        boolean readed = true;
        if (mReadedOrder.ids != null && mReadedOrder.ids.size() != 0) {
            for (Long id : mReadedOrder.ids) {
                if (order.id == id) {
                    readed = false;
                    break;
                }
            }
        }
        return readed;
    }

    public static void markOrderReaded(NewOrder order) {
        // An id is appended only while absent, so the list never holds duplicates and a repeat
        // call writes nothing.
        if (isNewOrder(order)) {
            if (mReadedOrder.ids == null) {
                mReadedOrder.ids = new ArrayList<>();
            }
            mReadedOrder.ids.add(order.id);
            mCache.cacheReadedOrder(mReadedOrder);
        }
    }
}
