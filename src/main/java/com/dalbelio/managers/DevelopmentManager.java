/*
 * Provides a static moveToDevActivity hook that takes a Context; its body is empty.
 */
package com.dalbelio.managers;

import android.content.Context;

public class DevelopmentManager {
    public static void moveToDevActivity(Context context) {
    }
}
