/*
 * Each of the six public save methods takes the entry array from one record type and passes it,
 * with that component's key, to save. save reads the stored map, adds every entry's id and date to
 * it, and writes the whole map back.
 */
package com.dalbelio.utils;

import android.content.Context;

import com.dalbelio.record.AlbumRecords;
import com.dalbelio.record.BoardRecords;
import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.record.GuestBookRecords;
import com.dalbelio.record.LinkRecords;
import com.dalbelio.record.YoutubeRecords;

import java.util.HashMap;

/**
 * Keeps, for each component, the id and release date of every entry fetched from its feed. Each
 * component has its own map of id to date in private storage; later pages are added to it.
 */
public class BadgeSession {

    /**
     * One storage key per component, so the components' maps never mix.
     */
    private static final String BOARD = "BadgeSession.board";
    private static final String CATALOG = "BadgeSession.catalog";
    private static final String ALBUM = "BadgeSession.album";
    private static final String GUESTBOOK = "BadgeSession.guestbook";
    private static final String LINK = "BadgeSession.link";
    private static final String YOUTUBE = "BadgeSession.youtube";

    /**
     * The entry types of the six record classes implement this, which lets save take all six
     * arrays as one type.
     */
    public interface BadgeDataInterface {
        BadgeData getBadgeData();
    }

    public static class BadgeData {
        public String id;
        public String date;

        public BadgeData(String id, String date) {
            this.id = id;
            this.date = date;
        }
    }

    /**
     * Null records, which the requests pass on when parsing failed, store nothing and return false.
     */
    public static boolean saveBoard(Context context, BoardRecords records) {
        return save(context, BOARD, records == null ? null : records.entry);
    }

    public static boolean saveCatalog(Context context, DPCatalogRecords records) {
        return save(context, CATALOG, records == null ? null : records.entry);
    }

    public static boolean saveAlbum(Context context, AlbumRecords records) {
        return save(context, ALBUM, records == null ? null : records.entry);
    }

    public static boolean saveGuestbook(Context context, GuestBookRecords records) {
        return save(context, GUESTBOOK, records == null ? null : records.entry);
    }

    public static boolean saveLink(Context context, LinkRecords records) {
        return save(context, LINK, records == null ? null : records.entry);
    }

    public static boolean saveYoutube(Context context, YoutubeRecords records) {
        return save(context, YOUTUBE, records == null ? null : records.entry);
    }

    /**
     * Returns what the storage write returns; false without writing when entries is null.
     */
    private static boolean save(Context context, String key, BadgeDataInterface[] entries) {
        if (entries == null) {
            return false;
        }
        // Null before the first save for this key; the cast expects the HashMap that an earlier
        // save wrote.
        HashMap<String, String> map = (HashMap<String, String>) TLUtility.readFromPrivateStorageWithAppId(context, key);
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // Entries are only added or overwritten, never removed, so the map grows with every page
        // fetched.
        for (BadgeDataInterface entry : entries) {
            BadgeData data = entry.getBadgeData();
            // An id seen before keeps only its latest date; two entries with one id in the same
            // page leave the later one's date.
            map.put(data.id, data.date);
        }
        return TLUtility.writeToPrivateStorageWithAppId(context, map, key);
    }
}
