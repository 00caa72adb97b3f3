/*
 * Enum of user roles with int codes -1, 0 and 1. valueOf(int) overloads the built-in
 * valueOf(String), and like toString it throws IllegalArgumentException for any other code.
 * toString returns lowercase English words instead of the constant names.
 */
package com.evnonix.model;

public enum Role {
    UNKNOWN(-1), PASSENGER(0), DRIVER(1);

    private int value;

    Role(int value) {
        this.value = value;
    }

    public static Role valueOf(int type) {
        switch (type) {
            case -1:
                return Role.UNKNOWN;
            case 0:
                return Role.PASSENGER;
            case 1:
                return Role.DRIVER;
            default:
                throw new IllegalArgumentException("没有匹配到对应的角色类型");
        }
    }

    public final int value() {
        return value;
    }

    /**
     * name() still returns UNKNOWN, PASSENGER or DRIVER, so pass name(), not toString, to
     * valueOf(String); "driver" would throw.
     */
    @Override
    public final String toString() {
        String result;
        switch (value) {
            case -1:
                result = "unknown";
                break;
            case 0:
                result = "passenger";
                break;
            case 1:
                result = "driver";
                break;
            default:
                throw new IllegalArgumentException("没有匹配到对应的角色类型");
        }
        return result;
    }

}
