/*
 * Sends an implicit broadcast as one explicit broadcast per matching receiver, found through the
 * package manager. When none match, nothing is sent.
 */
package com.dalbelio.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class BroadcastManager {

    // Sends the broadcast explicitly to every receiver that matches the implicit intent
    public static void sendImplicitBroadcast(Context ctx, Intent i) {
        for (ResolveInfo resolveInfo : ctx.getPackageManager().queryBroadcastReceivers(i, 0)) {
            // Each receiver gets its own copy, so the caller's intent is left without a component.
            Intent explicit = new Intent(i);
            ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name);

            explicit.setComponent(cn);
            ctx.sendBroadcast(explicit);
        }
    }
}
