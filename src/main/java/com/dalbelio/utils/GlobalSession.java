/*
 * Persists two app-wide values, an issue number and a first-launch flag, through TLUtility's
 * private-storage helpers under fixed keys. Each getter falls back to a default when nothing is
 * stored.
 */
package com.dalbelio.utils;

import android.content.Context;

public class GlobalSession {

    private static final String GLOBAL_ISSUE_NO = "mobitle_issue_no";
    private static final String GLOBAL_IS_FIRST_LAUNCH = "mobitle_first_launch";

    public static boolean saveIssueNumber(Context context, String issueNo) {
        return TLUtility.writeToPrivateStorage(context, issueNo, GlobalSession.GLOBAL_ISSUE_NO);
    }

    public static String getIssueNumber(Context context, String defaultIssueNo) {
        String issueNo = (String) TLUtility.readFromPrivateStorage(context, GlobalSession.GLOBAL_ISSUE_NO);
        return issueNo != null ? issueNo : defaultIssueNo;
    }

    /**
     * Written through the WithAppId helpers, which getFirstLaunch(Context) reads back with the
     * same key.
     */
    public static boolean saveFirstLaunch(Context context, Boolean isFirstLaunch) {
        return TLUtility.writeToPrivateStorageWithAppId(context, isFirstLaunch, GlobalSession.GLOBAL_IS_FIRST_LAUNCH);
    }

    public static Boolean getFirstLaunch(Context context) {
        Boolean isFirstLaunch = (Boolean)TLUtility.readFromPrivateStorageWithAppId(context, GlobalSession.GLOBAL_IS_FIRST_LAUNCH);
        // A flag that was never stored counts as a first launch, so a fresh install returns true.
        return isFirstLaunch != null ? isFirstLaunch : true;
    }

    /**
     * Uses the same key, but goes through the plain private-storage helpers with the given
     * prefName, so read it back with getFirstLaunch(Context, String).
     */
    public static boolean saveFirstLaunch(Context context, Boolean isFirstLaunch, String prefName) {
        return TLUtility.writeToPrivateStorage(context, isFirstLaunch, GlobalSession.GLOBAL_IS_FIRST_LAUNCH , prefName);
    }

    public static Boolean getFirstLaunch(Context context, String prefName) {
        Boolean isFirstLaunch = (Boolean)TLUtility.readFromPrivateStorage(context, GlobalSession.GLOBAL_IS_FIRST_LAUNCH , prefName);
        return isFirstLaunch != null ? isFirstLaunch : true;
    }
}
