/*
 * Base for HTTP request commands: subclasses implement performRequest with the helpers here, and
 * request() turns a null result into a TLCodeException. The helpers build a TLRequest as a plain,
 * URL-signed or token-signed POST. They send it, record the response text and code in fields and,
 * for typed calls, parse the body with Gson. Those fields reflect only the most recent send on
 * this object.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.utils.TLUtility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;

public abstract class TLHttpRequest extends RunnableRequestCommand implements
		TLRequest.Task {

	public final static String TAG = "MISTERPARK";

	protected String mLastResponse;
	protected int mResponseCode;

	public int getResponseCode() {
		return mResponseCode;
	}

	public TLHttpRequest(Context context) {
		super(context);
	}

	protected abstract Object performRequest() throws Exception;

	/**
	 * The null check means an empty response or a failed parse reaches callers as an exception, so
	 * SilentAsyncTaskRequest delivers it through setException.
	 */
	@Override
	public Object request() throws Exception {
		Object o = performRequest();
		if (o == null) {
			throw new TLCodeException(TLCodeException.Code.REQUEST_NULL);
		}
		return o;
	}

	public String getResponseString() {
		return mLastResponse;
	}

	public boolean useISO8601() {
		return false;
	}

	protected String getSignedUrl(String url) {
		return TLUtility.getSafeUrl(getContext(), url);
	}

	protected String getSignedUrl(String secretKey, String url) {
		return TLUtility.getSafeUrl(url, secretKey);
	}

	/**
	 * The original url stays on the request, and the signed form is stored in signedUrl.
	 */
	protected TLRequest getSignedRequest(String url) {
		TLRequest request = getRequest(url);
		request.signedUrl = getSignedUrl(url);
		request.task = this;
		return request;
	}

	protected TLRequest getSignedRequest(String secretKey, String url) {
		TLRequest request = getRequest(url);
		request.signedUrl = getSignedUrl(secretKey, url);
		request.task = this;
		return request;
	}

	protected TLRequest getRequest(String url) {
		TLRequest request = new TLRequest(getContext(), url);
		request.task = this;
		return request;
	}

	protected <T> T sendUnsignedRequest(String url, Class<T> clazz) {
		return sendRequest(getRequest(url), clazz);
	}

	protected String sendUnsignedRequest(String url) {
		return sendRequest(getRequest(url));
	}

	protected byte[] sendUnsignedRequestBytes(String url) {
		return sendRequestBytes(getRequest(url));
	}

	protected byte[] sendUnsignedRequestBytes(String url, boolean usePollOption) {
		return sendRequestBytes(getRequest(url), usePollOption);
	}

	protected <T> T sendSignedRequest(String url, Class<T> clazz) {
		return sendRequest(getSignedRequest(url), clazz);
	}

	protected String sendSignedRequest(String url) {
		TLRequest request = getSignedRequest(url);
		request.task = this;
		return sendRequest(request);
	}

	protected <T> T sendSignedRequest(String secretKey, String url,
			Class<T> clazz) {
		return sendRequest(getSignedRequest(secretKey, url), clazz);
	}

	@SuppressWarnings("unchecked")
	protected <T> T sendRequest(TLRequest request, Class<T> clazz) {

		Logger.i("REQUEST URL: " + request.url);

		// With ISO 8601 enabled, dates are parsed with the given pattern and a parse error
		// propagates; otherwise a parse error is logged and null is returned, which request() then
		// turns into a TLCodeException.
		if (useISO8601()) {
			final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ssZ"; // 2013-08-20
																// 10:17:48+0900
			GsonBuilder gson = new GsonBuilder();
			gson.setDateFormat(DATE_FORMAT);
			return gson.create().fromJson(sendRequest(request), clazz);
		} else {
			Gson gson = new Gson();

			Object ret = null;
			try {
				ret = gson.fromJson(sendRequest(request), clazz);
			} catch (Exception e) {
				Logger.d("gson exception: " + e.getMessage());
			}
			return (T) ret;
		}
	}

	/**
	 * Both the string and the code are stored before returning, so getResponseString and
	 * getResponseCode reflect this send.
	 */
	protected String sendRequest(TLRequest request) {
		request.send();
		mLastResponse = request.getResponseString();
		mResponseCode = request.getResponseCode();
		return mLastResponse;
	}

	/**
	 * Unlike sendRequest, the byte variants record only the response code and leave mLastResponse
	 * unchanged.
	 */
	protected byte[] sendRequestBytes(TLRequest request) {
		request.send();
		mResponseCode = request.getResponseCode();
		return request.getResponseBytes();
	}

	protected byte[] sendRequestBytes(TLRequest request, boolean bUsePollOption) {
		// The poll option sets cacheTime to -1 before sending; without it the request keeps its
		// default.
		if (bUsePollOption)
			request.cacheTime = -1;
		request.send();
		mResponseCode = request.getResponseCode();
		return request.getResponseBytes();
	}

	/**
	 * Reuses the TLRequest object from the token fetch, overwriting its task, url (now signed) and
	 * method, then adds the token as the csrfmiddlewaretoken POST field. For example, a guest book
	 * post goes out as a POST to the signed URL carrying that token plus its own fields.
	 */
	protected TLRequest getTokenSignedRequest(String url) throws Exception {
		GetTokenRequest tokenRequest = new GetTokenRequest(getContext());
        GetTokenRequest.Token token = (GetTokenRequest.Token) tokenRequest
                .request();
        TLRequest request = tokenRequest.getLastRequest();
        request.task = this;
		request.url = getSignedUrl(url);
		request.method = "POST";
        request.addPostParameter("csrfmiddlewaretoken", token.token);
		return request;
	}

	@Override
	public void onStart(TLRequest request) {
	}

	@Override
	public void onError(TLRequest request, String errorString) {
	}

	@Override
	public void onFinish(TLRequest request) {
	}
}
