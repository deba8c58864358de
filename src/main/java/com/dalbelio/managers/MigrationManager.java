/*
 * Gives callers one lazily created, shared instance of a class that holds no state.
 */
package com.dalbelio.managers;

public class MigrationManager {
    private static MigrationManager mInstance;

    public static MigrationManager getInstance() {
        if (mInstance == null) {
            mInstance = new MigrationManager();
        }
        return mInstance;
    }
}
