/*
 * Holds the app-wide theme as static state. setRecords stores the configuration records and
 * converts their theme colours into ARGB ints on the public fields, which views read directly. The
 * drawable and bubble helpers instead read the stored records on each call. setRecords must run
 * before any of these are used, since until then the fields are zero and the records are null. The
 * icon lookups do not touch the records and map component keys to bundled drawables.
 */
package com.dalbelio.configuration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.dalbelio.R;
import com.dalbelio.drawable.TLStateListDrawable;
import com.dalbelio.utils.TLUtility;

import java.util.HashMap;
import java.util.Map;

public class Theme {

    /**
     * Colour ints set by setRecords and read directly by callers; they hold 0 until it runs.
     */
    public static int mainBackground;
    public static int cellText;
    public static int cellText2;
    public static int cellSeparator;
    public static int sectionedText;

    public static int menuText;
    public static int toolbarTint;

    public static boolean navigationBarTextEnabled;
    public static int sectionedBackground;

    public static int menuBackground;
    public static int menuBorder;
    public static int slideBackground;
    public static int slideText;

    public static String navigationBackgroundUrl;

    public static int contentBackground;
    public static int contentBorder;
    public static int contentText;
    public static int contentText2;
    public static int contentText3;

    public static int commentBubble;
    public static int bubbleTextColor;

    public static int navigationBarTint;
    public static int navigationBarTextColor;

    /**
     * Fixed to light grey; it does not come from the records.
     */
    public static int imageBorder;

    /**
     * Alpha 255 makes the cell colour fully opaque.
     */
    public static Drawable getCellBackgroundDrawable() {
        return getCellBackgroundDrawable(255);
    }
    public static Drawable getCellBackgroundDrawable2() {
        return getCellBackgroundDrawable2(255);
    }

    /**
     * Builds a new state-list drawable from the cell background colour and the navigation bar
     * tint, both at the given alpha. It dereferences records.theme, so it throws
     * NullPointerException if setRecords has not run.
     */
    public static Drawable getCellBackgroundDrawable(int alpha) {
        int back = TLUtility.getColor(records.theme.cellBackgroundColor, alpha);
        int front = TLUtility.getColor(records.theme.navigationBarTintColor, alpha);
        return new TLStateListDrawable(back, front);
    }
    public static Drawable getCellBackgroundDrawable2(int alpha) {
        int back = TLUtility.getColor(records.theme.cellBackgroundColor2, alpha);
        int front = TLUtility.getColor(records.theme.navigationBarTintColor, alpha);
        return new TLStateListDrawable(back, front);
    }
    /**
     * Reads bubbleBackgroundColor itself, unlike commentBubble, which setRecords copies from the
     * navigation bar tint.
     */
    public static int getBubbleBackground(int alpha) {
        return TLUtility.getColor(records.theme.bubbleBackgroundColor, alpha);
    }

    /**
     * Kept so the drawable and bubble helpers can read the raw theme colours at the alpha each
     * caller picks.
     */
    private static MPConfigurationRecords records;

    private static int homeBgColor;
    private static Drawable iconDrawable;

    /**
     * Theme.records is assigned first because every later line reads through it. Most colours use
     * alpha 255, while sectionedBackground uses 127, about half opacity.
     */
    public static void setRecords(MPConfiguration config, MPConfigurationRecords records) {
        Theme.records = records;

        navigationBarTint = TLUtility.getColor(Theme.records.theme.navigationBarTintColor, 255);
        navigationBarTextColor = TLUtility.getColor(Theme.records.theme.navigationBarTextColor, 255);
        navigationBarTextEnabled = Theme.records.theme.navigationBarTextEnabled;
        mainBackground = TLUtility.getColor(Theme.records.theme.mainBackgroundColor, 255);

        cellText = TLUtility.getColor(Theme.records.theme.cellTextColor, 255);
        cellText2 = TLUtility.getColor(Theme.records.theme.cellTextColor2, 255);
        sectionedText = TLUtility.getColor(Theme.records.theme.sectionedTextColor, 255);
        sectionedBackground = TLUtility.getColor(Theme.records.theme.sectionedBackgroundColor, 127);
        cellSeparator = TLUtility.getColor(Theme.records.theme.cellSeparatorColor, 255);
        contentBackground = TLUtility.getColor(Theme.records.theme.contentBackgroundColor, 255);
        contentText  = TLUtility.getColor(Theme.records.theme.contentTextColor, 255);
        contentText2 = TLUtility.getColor(Theme.records.theme.contentTextColor2, 255);
        contentText3 = TLUtility.getColor(Theme.records.theme.contentTextColor3, 255);
        contentBorder = TLUtility.getColor(Theme.records.theme.contentBorderColor, 255);

        slideText = TLUtility.getColor(Theme.records.theme.slideTextColor, 255);
        menuText = TLUtility.getColor(Theme.records.theme.menuTextColor, 255);

        toolbarTint = TLUtility.getColor(Theme.records.theme.toolbarTintColor, 255);

        // The alpha comes from a float fraction: 0.5 gives (int)(127.5) = 127, because the cast
        // truncates. The Float is unboxed here, so a null alpha throws NullPointerException.
        menuBackground = TLUtility.getColor(Theme.records.theme.menuBackgroundColor, (int)(255 * Theme.records.theme.menuBackgroundColorAlpha));
        slideBackground = TLUtility.getColor(Theme.records.theme.slideBackgroundColor, (int)(255 * Theme.records.theme.slideBackgroundColorAlpha));
        menuBorder = TLUtility.getColor(Theme.records.theme.menuBorderColor, 255);
        imageBorder = Color.LTGRAY;

        commentBubble = navigationBarTint;
        bubbleTextColor = TLUtility.getColor(Theme.records.theme.bubbleTextColor, 255);

        // Only this colour has a null fallback, to white; the others go straight to
        // TLUtility.getColor.
        homeBgColor = (Theme.records.theme.homeBgColor == null ? Color.WHITE : TLUtility.getColor(Theme.records.theme.homeBgColor.intValue(), 255));

        // Resolved through the configuration rather than stored as given.
        navigationBackgroundUrl = config.getFullURL(Theme.records.theme.navigationImageURL);
    }

    /**
     * Rebuilds the key-to-drawable map on every call. Any key it lacks, including null and
     * component names such as "panorama" or "home", gets the guestbook icon.
     */
    public static int getSmallIconResource(String key) {

        final Map<String, Integer> assetList = new HashMap<String, Integer>() {
            {
                put("guestbook", R.drawable.guestbook);
                put("coupon", R.drawable.coupon);
                put("twitter", R.drawable.twitter);
                put("album", R.drawable.album);
                put("rss", R.drawable.rss);
                put("link", R.drawable.link);
                put("map", R.drawable.map);
                put("board", R.drawable.board);
                put("catalog", R.drawable.catalog);
                put("youtube", R.drawable.youtube);
                put("poll", R.drawable.poll);
                put("punch", R.drawable.punch);
                put("reservation", R.drawable.reservation);
                put("account", R.drawable.account);
                put("push", R.drawable.push);

                put("info", R.drawable.info);
                put("more", R.drawable.more_white);

            }
        };
        Integer resId = assetList.get(key);
        if (resId == null) {
            return R.drawable.guestbook;
        }
        return resId;
    }

    /**
     * Same lookup as getSmallIconResource but with the _2x drawables, falling back to
     * guestbook_2x; "more" maps to more_white in both tables.
     */
    public static int getIconResource(String key) {

        final Map<String, Integer> assetList = new HashMap<String, Integer>() {
            {
                put("guestbook", R.drawable.guestbook_2x);
                put("coupon", R.drawable.coupon_2x);
                put("twitter", R.drawable.twitter_2x);
                put("album", R.drawable.album_2x);
                put("rss", R.drawable.rss_2x);
                put("link", R.drawable.link_2x);
                put("map", R.drawable.map_2x);
                put("board", R.drawable.board_2x);
                put("catalog", R.drawable.catalog_2x);
                put("youtube", R.drawable.youtube_2x);
                put("poll", R.drawable.poll_2x);
                put("punch", R.drawable.punch_2x);
                put("reservation", R.drawable.reservation_2x);
                put("account", R.drawable.account_2x);
                put("push", R.drawable.push_2x);

                put("info", R.drawable.info_2x);
                put("more", R.drawable.more_white);
            }
        };
        Integer resId = assetList.get(key);
        if (resId == null) {
            return R.drawable.guestbook_2x;
        }
        return resId;
    }

    public static void setIconDrawable(Drawable iconDrawable) {
        Theme.iconDrawable = iconDrawable;
    }

    /**
     * Returns the colour from the last setRecords call, or 0 if it has not run.
     */
    public static int getHomeBgColor(Context context) {
        return homeBgColor;
    }
}
