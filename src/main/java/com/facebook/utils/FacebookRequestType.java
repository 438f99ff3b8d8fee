/*
 * Integer codes naming kinds of Facebook request, from LOGIN 0 to SHARE_PHOTO 8; SHARE_LINKS is 3
 * and SEND_INVITED is 4, which is not their declaration order.
 */
package com.facebook.utils;

public class FacebookRequestType {
    
    public static final int LOGIN = 0;
    public static final int LOGOUT = 1;
    public static final int LOAD_SELF_INFO = 2;
    public static final int SEND_INVITED = 4;
    public static final int SHARE_LINKS = 3;
    public static final int POST_FEED = 5;
    public static final int AUTH_PUBLISH = 6;
    public static final int SEND_MESSAGE = 7;
    public static final int SHARE_PHOTO = 8;
}
