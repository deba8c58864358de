/*
 * Fetches a token by sending a signed request to the configured token URL with the app id as a
 * query parameter, and parses the response with Gson into Token.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.google.gson.Gson;

public class GetTokenRequest extends TLHttpRequest {
    private String requestFormat;
	public TLRequest lastRequest;

    public GetTokenRequest(Context context) {
        super(context);

        requestFormat = "%s?app_id=%s";
    }

    @Override
    public Object performRequest() {

        String finalUrl = String.format(requestFormat, MPConfiguration.getInstance().getTokenURL, MPConfiguration.getInstance().appId);
        // The request is kept in lastRequest so callers can inspect it after performRequest
        // returns.
        lastRequest = getSignedRequest(finalUrl);
		lastRequest.send(false);
        Gson gson = new Gson();

        Token token = gson.fromJson(lastRequest.getResponseString(), Token.class);
        return token;
    }

	public TLRequest getLastRequest(){
		return lastRequest;
	}

    public class Token {
        public String token;
    }

    @Override
    public void cancel() {

    }
}
