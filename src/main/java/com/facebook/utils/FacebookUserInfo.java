/*
 * Plain data holder pairing two public mutable string fields.
 */
package com.facebook.utils;

public class FacebookUserInfo {
    /**
     * Both stay null until a caller assigns them.
     */
    public String fb_id, fb_name;

}
