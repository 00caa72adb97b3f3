/*
 * Contract for a patch that acts on a PatchParam and may throw anything.
 */
package com.evnonix.patch;

public interface IPatch {
    void handlePatch(PatchParam param) throws Throwable;
}
