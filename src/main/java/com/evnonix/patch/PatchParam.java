/*
 * Carries a context and a string-keyed map to a patch, plus the callback array taken from a
 * ReadWriteSet when it is built.
 */
package com.evnonix.patch;

import android.content.Context;

import java.util.HashMap;

public class PatchParam {

    public Context context;

    public HashMap<String, Object> contentMap;

    protected final Object[] callbacks;

    public PatchParam(ReadWriteSet<PatchCallback> callbacks) {
        this.callbacks = callbacks.getSnapshot();
    }

}
