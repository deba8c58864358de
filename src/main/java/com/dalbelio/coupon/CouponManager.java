/*
 * Keeps the app's coupon state across launches. Flags and the last received coupon id live in the
 * "coupon_pref" preferences, the "coupon" badge info is copied to and from a file, and entries
 * with their version live in CouponSession. loadCoupon fetches records that come back through
 * setData to setCoupons. setCoupons merges them with the saved entries, stores the result and
 * adjusts the badge's item ids. doNewCouponAction reads and clears the stored id, then opens that
 * coupon if it is saved.
 */
package com.dalbelio.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.dalbelio.R;
import com.dalbelio.adapter.item.CouponItem;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.badge.ComponentBadgeInfo;
import com.dalbelio.component.CouponActivity;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.record.CouponRecords.Entry;
import com.dalbelio.request.CouponRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

public class CouponManager implements Requestable {

    private static final String PREF_NAME = "coupon_pref";
    private static final String COUPON_SERVER_SYNCED = "COUPON_SERVER_SYNCED";
    private static final String LAST_COUPON_ID_KEY = "last_coupon_id";
    private static final String COUPON_BADGE_FILE = "coupon_badge_file";

    private static CouponManager mInstance;

    private CouponSession mCouponSession;
    public Context mContext;

    public CouponManager(Context context) {
        mContext = context;
        mCouponSession = new CouponSession(mContext);
        // Every new manager starts its session version at "0". setCoupons replaces it with the
        // server's max_sequence, and loadCoupon sends the current version with each CouponRequest.
        mCouponSession.setVersion("0");
    }

    /**
     * Creates the instance only when none exists, so the context argument is ignored from the
     * second call on.
     */
    public static CouponManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CouponManager(context);
        }
        return mInstance;
    }

    public void setServerSynced(boolean isSynced) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        Editor edit = pref.edit();
        edit.putBoolean(COUPON_SERVER_SYNCED, isSynced);
        edit.apply();
    }

    public boolean isServerSynced() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(COUPON_SERVER_SYNCED, false);
    }

    public void setReceivedCouponId(String couponId) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        Editor edit = pref.edit();
        edit.putString(LAST_COUPON_ID_KEY, couponId);
        edit.apply();
    }

    public String getReceivedCouponId() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(LAST_COUPON_ID_KEY, "");
    }

    /**
     * Reads the id and removes it in one edit, so a received coupon id is acted on once. apply
     * updates the in-memory preferences at once.
     */
    public String getAndConsumeReceivedCouponId() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        String receivedCouponId = pref.getString(LAST_COUPON_ID_KEY, "");
        edit.remove(LAST_COUPON_ID_KEY);
        edit.apply();

        return receivedCouponId;
    }

    /**
     * Copies the current "coupon" badge info to a file; when BadgeManager has none, the older file
     * stays. BootupManager calls this before a badge response replaces the badge info.
     */
    public void saveCurrentCouponBadge() {
        ComponentBadgeInfo componentBadgeInfo = BadgeManager.getInstance(mContext).getComponentBadgeInfo("coupon");
        if (componentBadgeInfo != null) {
            TLUtility.writeToFileWithAppId(mContext, componentBadgeInfo, COUPON_BADGE_FILE);
        }
    }

    /**
     * Puts the badge info last saved by saveCurrentCouponBadge back into BadgeManager, cast to
     * ComponentBadgeInfo; nothing changes when the read gives null.
     */
    public void restoreCouponBadge() {
        Object objectRead = TLUtility.readFromFileWithAppId(mContext, COUPON_BADGE_FILE);

        if (objectRead != null) {
            ComponentBadgeInfo receivedContent = (ComponentBadgeInfo) objectRead;
            BadgeManager.getInstance(mContext).setComponentBadgeInfo("coupon", receivedContent);
        }
    }

    public void loadCoupon(Requestable requestable, int tag) {

        CouponRequest couponRequest = new CouponRequest(mContext, mCouponSession.getVersion());

        String requestUrl = couponRequest.getRequestUrl();

        Log.i("MPTEST", "request url: " + requestUrl);
        // A URL that is null or does not start with "http" skips the network and answers the
        // caller at once with null data on the same thread. A caller waiting for this tag still
        // gets its callback.
        if (requestUrl == null || !requestUrl.startsWith("http")) {
            requestable.setData(tag, null);
            return;
        }

        couponRequest.runThread(requestable, tag);
    }

    public void loadCouponSynchronously() {

    }

    @Override
    public void setData(int tag, Object data) {
        if (data == null) {
            return;
        }
        CouponRecords couponSummaryRecords = (CouponRecords) data;

        setCoupons(couponSummaryRecords);
    }

    public void setCoupons(CouponRecords couponSummaryRecords) {
        setCoupons(couponSummaryRecords, false);
    }

    /**
     * Counts saved entries as stored, which can include ones that have expired since the last
     * setCoupons.
     */
    public int getCouponCount() {
        return mCouponSession.getSavedEntries().length;
    }

    /**
     * Entries whose expire_date cannot be read or is not in the future are never kept. Normal mode
     * stores received entries not yet saved, then the saved valid ones. Sync mode stores only
     * received entries and takes badge ids of saved valid coupons away. Example: saved 1 (valid)
     * and 2 (expired); received 1 and 3 (valid) and 4 (expired). Normal mode stores [3, 1], badges
     * 3 and removes 2. Sync mode stores [1, 3], adds 1 and 3, then removes 1 and 2, leaving only 3
     * badged.
     */
    public void setCoupons(CouponRecords couponSummaryRecords, boolean isFromCouponSync) {

        Log.i("MPLOG", "set coupons: " + couponSummaryRecords);
        if (couponSummaryRecords == null) {
            return;
        }

        Entry[] savedEntries = mCouponSession.getSavedEntries();
        Entry[] receivedEntries = couponSummaryRecords.entry;

        // The server's max_sequence becomes the version before any entry is checked, so the next
        // loadCoupon sends it.
        mCouponSession.setVersion(couponSummaryRecords.max_sequence);

        ArrayList<Entry> savedNonExpiredEntries = new ArrayList<Entry>();
        ArrayList<Entry> newEntries = new ArrayList<Entry>();
        ArrayList<Integer> newIds = new ArrayList<Integer>();
        ArrayList<Integer> alreadyExistingIds = new ArrayList<Integer>();
        ArrayList<Integer> toBeRemovedFromExpiredStampIds = new ArrayList<Integer>();

        // An unreadable date, or an expire time equal to now, puts a saved entry in neither list.
        // Such an entry is dropped from storage and its badge id stays.
        for (Entry entry : savedEntries) {
            Date date = TLDateMapper.getDate(mContext, entry.expire_date);

            if (date != null && date.getTime() > System.currentTimeMillis()) {
                savedNonExpiredEntries.add(entry);
                alreadyExistingIds.add(entry.id);
            } else if (date != null && date.getTime() < System.currentTimeMillis()) {
                toBeRemovedFromExpiredStampIds.add(entry.id);
            }
        }

        for (Entry entry : receivedEntries) {
            Date date = TLDateMapper.getDate(mContext, entry.expire_date);
            if (date == null || date.getTime() <= System.currentTimeMillis()) {
                continue;
            }
            // Outside sync, a coupon already saved and still valid is skipped here, so it is
            // neither duplicated in storage nor added to the badge again.
            if (!isFromCouponSync && alreadyExistingIds.indexOf(entry.id) != -1) {
                continue;
            }
            newEntries.add(entry);
            newIds.add(entry.id);
        }

        if (!isFromCouponSync) {
            newEntries.addAll(savedNonExpiredEntries);
        }

        Log.i("MPLOG", "new entries: " + newEntries.size());
        mCouponSession.saveEntries(newEntries);

        // The file copy of the coupon badge is restored first, so the ids added and removed below
        // apply to that saved state.
        restoreCouponBadge();

        BadgeManager badgeManager = BadgeManager.getInstance(mContext);
        badgeManager.addComponentItems("coupon", newIds);

        // In sync mode every received id was added above, so ids of coupons that were already
        // saved are taken off again.
        if (isFromCouponSync) {
            for (Integer id : alreadyExistingIds) {
                badgeManager.removeComponentItemId("coupon", id);
            }
        }


        for (Integer id : toBeRemovedFromExpiredStampIds) {
            badgeManager.removeComponentItemId("coupon", id);
        }
    }

    public boolean hasCoupon(int couponId) {
        Entry[] savedEntries = mCouponSession.getSavedEntries();

        for (Entry entry : savedEntries) {
            if (entry.id == couponId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the saved entries and version as CouponRecords JSON with Gson, the same shape
     * setCoupons takes.
     */
    public String serializeToJson() {
        Gson gson = new Gson();
        CouponRecords saveCouponRecords = new CouponRecords();
        saveCouponRecords.entry = mCouponSession.getSavedEntries();
        saveCouponRecords.max_sequence = mCouponSession.getVersion();

        return gson.toJson(saveCouponRecords);
    }

    @Override
    public void setException(int tag, Exception e) {
        // ignore
    }

    public void doNewCouponAction(Activity activity) {
        String receivedCouponId = getAndConsumeReceivedCouponId();

        if (receivedCouponId == null || "".equals(receivedCouponId)) {
            return;
        }

        // Check if user have the coupon
        if (hasCoupon(Integer.parseInt(receivedCouponId))) {
            // The session looks the item up by the string form of the id. Its fields fill the
            // extras sent to CouponItemActivity, with from_home set to true.
            CouponItem couponItemById = mCouponSession.getCouponItemById(receivedCouponId);
            Log.i("BADGE", "HAS COUPON " + receivedCouponId + ", " + couponItemById);
            Intent intent = new Intent(activity, CouponItemActivity.class);
            intent.putExtra(mContext.getString(R.string.coupon_number), couponItemById.id);
            intent.putExtra("coupon_image_url", couponItemById.imageURL);
            intent.putExtra("coupon_description", couponItemById.description);
            intent.putExtra("from_home", true);
            intent.putExtra("CouponItemActivity.extra_title", couponItemById.title);
            // Started for a result under CouponActivity.COUPON_ITEM_INTENT, so the calling
            // activity gets that request code back when the item screen finishes.
            activity.startActivityForResult(intent, CouponActivity.COUPON_ITEM_INTENT);
        } else {
            Log.i("BADGE", "NO COUPON");
        }
    }
}
