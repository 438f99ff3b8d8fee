/*
 * Declares static native methods, implemented in native code through JNI, that deliver the results
 * of login, logout, profile, friends-list and invite requests.
 */
package com.facebook.utils;

import java.util.List;

public class FacebookCallbacks {

    /**
     * Unlike the others, this flag signals cancellation rather than success.
     */
    public static native void loginFBCallback(boolean isCancel);
    public static native void logoutFBCallback(boolean isSuccess);
    public static native void loadFBSelfInfoCallback(boolean isSuccess,
            FacebookUserInfo fbSelfInfo);
    public static native void loadFBFriendsCallback(boolean isSuccess,
            List<FacebookUserInfo> friends);
    public static native void sendFBInviteCallback(boolean isSuccess);
}
