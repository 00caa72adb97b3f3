/*
 * Plain result of a success flag and a hint string, with no logic.
 */
package com.evnonix.model;

public class SuccessResult {
    public boolean success;
    public String hint;
}
