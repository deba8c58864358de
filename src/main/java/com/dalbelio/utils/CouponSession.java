package com.dalbelio.utils;

import android.content.Context;

import com.dalbelio.adapter.item.CouponItem;
import com.dalbelio.record.CouponRecords;

import java.util.ArrayList;

/**
 * The user's saved coupons and the coupon feed version, kept in private storage under the
 * configured app id, so every instance sees the same data.
 */
public class CouponSession extends TLSession {

    private static final String SAVED_ENTRIES = "CouponSession.saved_entries";
    private static final String VERSION = "CouponSession.version";

    public CouponSession(Context context) {
        super(context);
    }

    /**
     * "0", the first sequence, until a version has been stored.
     */
    public String getVersion() {
        String version = (String) TLUtility.readFromPrivateStorageWithAppId(getContext(), VERSION);
        return version != null ? version : "0";
    }

    public void setVersion(String version) {
        TLUtility.writeToPrivateStorageWithAppId(getContext(), version, VERSION);
    }

    /**
     * Never null: an empty array when nothing has been saved.
     */
    public CouponRecords.Entry[] getSavedEntries() {
        CouponRecords.Entry[] entries = (CouponRecords.Entry[]) TLUtility.readFromPrivateStorageWithAppId(getContext(), SAVED_ENTRIES);
        return entries != null ? entries : new CouponRecords.Entry[0];
    }

    /**
     * Replaces the saved coupons; an empty list clears them.
     */
    public void saveEntries(ArrayList<CouponRecords.Entry> entries) {
        // Stored as an array, which is what getSavedEntries casts back to.
        TLUtility.writeToPrivateStorageWithAppId(getContext(), entries.toArray(new CouponRecords.Entry[entries.size()]), SAVED_ENTRIES);
    }

    /**
     * A used coupon leaves the saved coupons, so the next coupon sync uploads the list without it.
     */
    public void useCoupon(int couponId) {
        // Every saved coupon with this id is removed, not only the first.
        ArrayList<CouponRecords.Entry> entries = new ArrayList<CouponRecords.Entry>();
        for (CouponRecords.Entry entry : getSavedEntries()) {
            // The id is boxed and the comparison unboxes it, so the null test must come first.
            // Entries without an id are always kept.
            if (entry.id == null || entry.id != couponId) {
                entries.add(entry);
            }
        }
        saveEntries(entries);
    }

    /**
     * Builds the list item of a saved coupon; null when no saved coupon has this id.
     */
    public CouponItem getCouponItemById(String id) {
        for (CouponRecords.Entry e : getSavedEntries()) {
            // The id is compared as text, e.g. 12 gives "12". The lookup id must be plain decimal
            // and not null.
            if (id.equals("" + e.id)) {
                return new CouponItem(getContext(), e.id, e.title, e.subtitle, e.expire_date_begin, e.expire_date,
                        e.thumbnailURL, e.imageURL, e.description);
            }
        }
        return null;
    }
}
