package com.dalbelio.badge;

import java.io.Serializable;

/**
 * Presentation class for get records from server
 */

public class BadgeRecords implements Serializable {
    /**
     * Array of per-component badge data, serializable with the holder.
     */
    public ComponentBadgeInfo[] records;
}
