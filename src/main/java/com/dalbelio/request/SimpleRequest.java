/*
 * Wraps a Runnable so it runs in the background behind a progress dialog. The object is its own
 * callback: it ignores results and prints exceptions.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.R;

public class SimpleRequest extends RunnableRequestCommand implements Requestable {

	private Runnable runnable;

	public SimpleRequest(Context context, Runnable runnable) {
		super(context);
		this.runnable = runnable;
	}

	@Override
	public Object request() {
		this.runnable.run();
		// The runnable's work has no result, so null is returned.
		return null;
	}

	public void runDialog() {
		runDialog(R.string.sending);
	}

	public void runDialog(String message) {
		runAsyncDialog(this, 0, null, message);
	}

	public void runDialog(int resId) {
		runAsyncDialog(this, 0, resId);
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public void setData(int id, Object data) {
		
	}

	@Override
	public void setException(int id, Exception e) {
		e.printStackTrace();
	}
}
