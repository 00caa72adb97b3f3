package com.evnonix.patch;

/**
 * A callback registered for a patch; PatchParam keeps a snapshot of them.
 */
public interface PatchCallback {
}
