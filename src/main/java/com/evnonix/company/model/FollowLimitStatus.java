/*
 * Groups four LimitStatus values, each carrying a limit, a status and a need count.
 */
package com.evnonix.company.model;

public class FollowLimitStatus {
    public LimitStatus comment_avg;
    public LimitStatus real_auth;
    public LimitStatus take_order;
    public LimitStatus complain;
}
