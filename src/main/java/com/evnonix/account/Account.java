/*
 * Serializable account record with the ticket, user, success flag and ret_msg; AccountStore keeps
 * it as JSON.
 */
package com.evnonix.account;

import com.evnonix.user.model.UserBean;

import java.io.Serializable;

public class Account implements Serializable {
    public String ticket;
    public UserBean user;
    public boolean success;
    public String ret_msg;
}
