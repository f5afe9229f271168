package com.dranelio.game;

/**
 * Names of the Firebase user properties filled from the AppsFlyer conversion data, and whether
 * that data has been uploaded in this process.
 */
public class UserPropertyConst {
    public static final String MediaSource = "media_source";
    public static final String Campaign = "campaign";
    static boolean isAfDataUploaded = false;
}
