/*
 * Returns the current user's whoami result from the user manager; when a user is logged in, a
 * device-token sync request runs first, in the same call.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.managers.UserManager;
import com.orhanobut.logger.Logger;

public class WhoamiRequest extends TLHttpRequest {

    private Context mContext;

    public WhoamiRequest(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected Object performRequest() throws Exception {
        if (UserManager.getInstance(getContext()).isUserLoggedIn()) {
            // The sync response is only logged, not returned or checked.
            DeviceTokenSyncRequest.RequestResponse response = (DeviceTokenSyncRequest.RequestResponse) new DeviceTokenSyncRequest(getContext()).run();
            Logger.d("SYNC RESPONSE from whoami: " + response);
        }
        return UserManager.getInstance(mContext).whoami(mContext);
    }

    @Override
    public void cancel() {

    }
}
