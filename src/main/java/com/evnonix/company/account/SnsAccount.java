/*
 * Gson model of the user's community account, holding its id, the circle group it belongs to, a
 * company invite count, and the current and passed emails.
 */
package com.evnonix.company.account;

import com.google.gson.annotations.SerializedName;
import com.evnonix.company.model.CircleBean;
import com.evnonix.company.model.EmailBean;

public class SnsAccount {
    public long id;
    public CircleBean group;
    @SerializedName("company_invite_count")
    public int company_invite_count;
    @SerializedName("current_email")
    public EmailBean currentEmail;
    @SerializedName("pass_email")
    public EmailBean passedEmail;
}
