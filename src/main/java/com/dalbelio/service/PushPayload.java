package com.dalbelio.service;

/**
 * The last push message received, as AppzoneFirebaseMessagingService hands it to MPApplication.
 */
public class PushPayload {
    public String pushType;
    public String appId;
    public String title;
    public String message;
    public String link;
    /**
     * Coupon id for coupon pushes.
     */
    public int couponId;
    /**
     * Milliseconds, the unit the messaging service compares when it drops a repeated message.
     */
    public long when;

    /**
     * timestamp is the message's time in seconds, as text, or null when the message has none.
     */
    public PushPayload(String pushType, String appId, String title, String message, String timestamp, String link, int couponId) {
        this.pushType = pushType;
        this.appId = appId;
        this.title = title;
        this.message = message;
        // Seconds to milliseconds, e.g. "1500000000" gives 1500000000000. The long product cannot
        // overflow for such values. Text that is not a number throws NumberFormatException.
        this.when = timestamp == null ? 0 : Long.parseLong(timestamp) * 1000;
        this.link = link;
        this.couponId = couponId;
    }
}
