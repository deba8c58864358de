/*
 * Unregisters a push registration id: the base URL comes from the unregister string resource, the
 * app id is added as a query parameter, and the id is sent as the token field of a signed POST.
 * The raw response string is returned together with the id in RequestResponse.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;

public class FCMUnRegisterRequest extends TLHttpRequest {
    private String url;
    private String regId;

    public FCMUnRegisterRequest(Context context, String regId) {
        super(context);
        url = context.getString(R.string.misterpark_unregister_gcm_url);
        this.regId = regId;
    }

    @Override
    public Object performRequest() throws Exception {
        String finalUrl = this.url + "?" + "app_id=" + MPConfiguration.getInstance().getAppId(getContext());
        TLRequest request = getSignedRequest(finalUrl);
        request.method = "POST";
        request.addPostParameter("token", regId);
        String result = sendRequest(request);
        RequestResponse response = new RequestResponse(result, regId);
        return response;
    }

    @Override
    public void cancel() {

    }

    /**
     * Same shape as the register response; code is the unparsed response body.
     */
    public static class RequestResponse{
        private String code;

        private String regId;

        public RequestResponse(String code, String regId) {
            this.code = code;
            this.regId = regId;
        }

        public String getCode() {
            return code;
        }

        public String getRegId() {
            return regId;
        }

        public String toString() {
            return "result code: " + code + ", regId: " + regId;
        }
    }
}
