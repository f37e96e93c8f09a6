/*
 * Static access to SDK state that other parts read. Activation is decided by GamebaseActivator.
 * The signed-in user ID and access token are written only by setSignedInUser. The private
 * constructor keeps the class from being instantiated.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

public final class Gamebase {

    /**
     * Volatile, like accessToken, so a value set on one thread is seen by readers on other
     * threads.
     */
    private static volatile String userId;

    private static volatile String accessToken;

    private Gamebase() {

    }

    /**
     * True once GamebaseInitProvider has activated the SDK.
     */
    public static boolean isInitialized() {
        return GamebaseActivator.getInstance().isActivated();
    }

    public static boolean isSuccess(GamebaseException error) {
        return error == null;
    }

    /**
     * The signed-in user's ID, or null when nobody is signed in.
     */
    public static String getUserID() {
        return userId;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * The one seam for the sign-in, which lies outside this part: it sets the user and access token
     * on sign-in, and null for both on sign-out.
     */
    public static void setSignedInUser(String userId, String accessToken) {
        Gamebase.userId = userId;
        Gamebase.accessToken = accessToken;
    }
}
