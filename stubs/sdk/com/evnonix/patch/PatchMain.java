// Stand-in for Dexposed's patch loader (relocated into com.evnonix.patch by the app's build): loading
// a dex patch needs the Dexposed runtime, which no device here has, so every load reports that.
package com.evnonix.patch;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public final class PatchMain {

    public static PatchResult load(Context context, String apkPath, HashMap<String, Object> contentMap) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return new PatchResult(PatchResult.FILE_NOT_FOUND, "patch file not found: " + apkPath, null);
        }
        return new PatchResult(PatchResult.DEVICE_UNSUPPORTED, "dexposed runtime unavailable", null);
    }
}
