/*
 * Integer sex codes; User.createFromUserBean treats 2 as female.
 */
package com.evnonix.model;

public interface UserSex {
    int MALE = 1;
    int FEMALE = 2;
    int UNKNOWN = -1;
}
