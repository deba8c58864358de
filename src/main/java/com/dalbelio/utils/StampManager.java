/*
 * Tracks a punch-card stamp count in app-id-scoped SharedPreferences, and a map from stamp
 * position to timestamp in TLUtility private storage. increaseCount stamps new positions with the
 * current time. updateSession and loadFromJson replace both stores with given timestamps, and
 * serializeToJson exports the timestamps in position order. migrate merges a map stored under an
 * older key into the current one.
 */
package com.dalbelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbelio.configuration.MPConfiguration;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class StampManager {

    private static final String PREFS_NAME = "PUNCH_MANAGER";
    private static final String PREFS_PUNCHED_COUNT = "PUNCHED_COUNT";
    private static final String PREFS_SERVER_SYNCED = "PREFS_SERVER_SYNCED";
    private static final String PUNCH_DATE_MAP = "StampManager.punch_date_map";
    private static final String OLD_PUNCH_DATE_MAP = "PunchSession.punch_date_map";

    private static void saveCount(Context context, int value) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putInt(PREFS_PUNCHED_COUNT, value);
        editor.apply();
    }

    private static HashMap<Integer, Long> getOldDateMap(Context context) {
        HashMap<Integer, Long> map = (HashMap<Integer, Long>)TLUtility.readFromPrivateStorageWithAppId(context, OLD_PUNCH_DATE_MAP);
        return map == null ? new HashMap<Integer, Long>() : map;
    }

    /**
     * Returns false and changes nothing when the old map is empty. Otherwise old entries keep
     * their positions, current entries move up by the old count, and the merged count is saved.
     * For example, old {0,1,2} plus current {0,1} gives {0,1,2,3,4} with count 5. The old key is
     * then written with null.
     */
    public static boolean migrate(Context context) {
        HashMap<Integer, Long> oldMap = getOldDateMap(context);
        if( oldMap.size() > 0 ) {
            Logger.d("HAVE OLD DATEMAP" + oldMap.size());
            Integer oldCount = oldMap.size();
            HashMap<Integer, Long> newMap = new HashMap<>();
            newMap.putAll(oldMap);
            HashMap<Integer, Long> dateMap = getDateMap(context);
            if (dateMap.size() > 0) {
                Logger.d("HAVE NEW DATEMAP: " + dateMap.size() );
                // new entries are shifted by the old entry count
                Integer totalCount = oldCount;
                for (Integer id: dateMap.keySet()) {
                    Long time = dateMap.get(id);
                    newMap.put(id + oldCount,time);
                    totalCount++;
                }
                oldCount = totalCount;
            }
            Logger.d("AFTER MIGRATE DATEMAP: " + newMap.size());
            Logger.d("AFTER MIGRATE COUNT: " + oldCount);
            saveDateMap(context, newMap);
            saveOldDateMap(context, null);
            saveCount(context, oldCount);
            return true;

        }
        else
            return false;
    }

    private static HashMap<Integer, Long> getDateMap(Context context) {
        HashMap<Integer, Long> map = (HashMap<Integer, Long>)TLUtility.readFromPrivateStorageWithAppId(context, PUNCH_DATE_MAP);
        return map == null ? new HashMap<Integer, Long>() : map;
    }

    private static boolean saveOldDateMap(Context context, HashMap<Integer, Long> map) {
        return TLUtility.writeToPrivateStorageWithAppId(context, map, OLD_PUNCH_DATE_MAP);
    }

    private static boolean saveDateMap(Context context, HashMap<Integer, Long> map) {
        return TLUtility.writeToPrivateStorageWithAppId(context, map, PUNCH_DATE_MAP);
    }

    /**
     * A full count of 0 means there is no punch card, so the card is never full. With a full count
     * of 10, a count of 10 or more is full.
     */
    public static boolean isFull(Context context) {
        int fullCount = MPConfiguration.getInstance().components.punch.getFullPunchCount(context);
        if (fullCount == 0) {
            return false;
        }

        Integer currentCount = getCount(context);
        if (currentCount == null) {
            return false;
        }
        return currentCount >= fullCount;
    }

    /**
     * Defaults to 0 when nothing is stored.
     */
    public static Integer getCount(Context context) {
        return getPreference(context).getInt(PREFS_PUNCHED_COUNT, 0);
    }

    /**
     * Returns null when no timestamp is stored for that position.
     */
    public static Date getDate(Context context, int position) {
        Long timeInMiliseconds = getDateMap(context).get(position);
        return timeInMiliseconds == null ? null : new Date(timeInMiliseconds);
    }

    /**
     * Stamps the positions from count to count+value-1 with the current time, then saves
     * count+value. For example, count 3 and value 2 stamp positions 3 and 4 and save 5. Nothing
     * happens when components are configured with a full count of 0.
     */
    public static void increaseCount(Context context, int value) {
        //if there is no punch, no need to increase count
        if (MPConfiguration.getInstance().components != null
                && MPConfiguration.getInstance().components.punch.getFullPunchCount(context) == 0) {
            return;
        }

        int start = getCount(context);
        int end = getCount(context) + value;

        HashMap<Integer, Long> map =getDateMap(context);
        for (int i = start; i < end; i++) {
            map.put(i, (new Date()).getTime());
        }
        saveDateMap(context, map);

        saveCount(context, getCount(context) + value);
    }

    /**
     * Resets only the count and keeps stored timestamps, unlike resetSession.
     */
    public static void clearCount(Context context) {
        saveCount(context, 0);
    }

    /**
     * The file name is PUNCH_MANAGER_ followed by the configured appId, so each app id keeps its
     * own count and sync flag.
     */
    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREFS_NAME + "_" + MPConfiguration.getInstance().appId, Context.MODE_PRIVATE);
    }

    public static void resetSession(Context context) {
        saveCount(context, 0);
        saveDateMap(context, new HashMap<Integer, Long>());
    }
    /**
     * Replaces the count and the map with the array, at positions 0 to length-1. A null array
     * changes nothing.
     */
    public static void updateSession(Context context, Long[] dates) {
        if (dates != null) {
            saveCount(context, dates.length);
            HashMap<Integer,Long> map = new HashMap<>();
            int pos = 0;
            for (Long time : dates) {
                map.put(pos++, time);
            }
            saveDateMap(context, map);
        }
    }
    public static void setServerSynced(Context context, boolean value) {
        SharedPreferences.Editor preference = getPreference(context).edit();
        preference.putBoolean(PREFS_SERVER_SYNCED, value);
        preference.apply();
    }
    public static boolean isServerSynced(Context context) {
        return getPreference(context).getBoolean(PREFS_SERVER_SYNCED, false);
    }
    /**
     * Reads positions 0 to size-1 in order to match what loadFromJson rebuilds. A position missing
     * from the map becomes null in the JSON array.
     */
    public static String serializeToJson(Context context ) {
        HashMap<Integer, Long> map = getDateMap(context);
        Set<Integer> dates = map.keySet();

        Long[] result = new Long[dates.size()];
        for (int i =0; i < dates.size(); i++) {
            result[i] = map.get(i);
        }
        Gson gson = new Gson();
        return gson.toJson(result);
    }
    /**
     * Gson returns null for null or empty json, and updateSession then leaves the session
     * unchanged.
     */
    public static void loadFromJson(Context context, String json) {
        Gson gson = new Gson();
        Long[] dates = gson.fromJson(json, Long[].class);
        updateSession(context, dates);
    }
}
