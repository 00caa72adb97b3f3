/*
 * Maps car-life kinds to the integer codes 1 for Wash and 2 for Maintain.
 */
package com.evnonix.carlife.model;

public enum  CarlifeKind {
    Wash(1),
    Maintain(2);

    private final int value;

    private CarlifeKind(int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }

    /**
     * Reverse of value(), overloading the enum's string valueOf; any code other than 1 or 2 throws
     * a RuntimeException instead of returning null.
     */
    public static CarlifeKind valueOf(int value) {
        switch (value) {
            case 1:
                return Wash;
            case 2:
                return Maintain;
            default:
                throw new RuntimeException("没有匹配到相应的车生活类型");
        }
    }

}
