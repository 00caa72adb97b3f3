/*
 * Enum of review states with int codes 0 to 3; fromValue maps 1 to 3 to their constants and every
 * other int, including 0, negatives and 4, to None.
 */
package com.evnonix.model;

/**
 * 评审状态：<br/>
 *    0：未提交
 *    1：审核中
 *    2：审核通过
 *    3：审核失败
 */
public enum ReviewState {
    None(0),
    InProgress(1),
    Pass(2),
    Reject(3);

    private int mValue;

    ReviewState(int value) {
        mValue = value;
    }

    /**
     * Lenient, unlike Role.valueOf: it never throws.
     */
    public static ReviewState fromValue(int value) {
        switch (value) {
            case 1: return InProgress;
            case 2: return Pass;
            case 3: return Reject;
            default: return None;
        }
    }

    public final int getValue() {
        return mValue;
    }
}
