/*
 * Runs a RequestCommand on the shared thread pool without UI, reporting its stages to an optional
 * listener and handing the outcome to the Requestable on the main thread. doInBackground stores
 * either the data or the exception in fields, and onPostExecute picks between them by the returned
 * flag.
 */
package com.dalbelio.request;

import android.os.AsyncTask;

/**
 * AsyncTask normal http request class
 * 
 * @see RequestCommand
 * 
 */
public class SilentAsyncTaskRequest extends AsyncTask<Void, Integer, Boolean>
		implements TLAsyncTaskInterface {

	private Requestable requestable;
	private RequestCommand command;
	private Object data;
	private int tag;
	private Exception exception;
	private ProgressListener listener;

	public SilentAsyncTaskRequest(Requestable requestable,
			RequestCommand command, int tag) {
		this.requestable = requestable;
		this.command = command;
		this.tag = tag;
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * Uses the thread pool executor, so several requests can run in parallel rather than one after
	 * another.
	 */
	public void execute() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null)
			listener.onPreExecute(tag);
	}

	@Override
	protected Boolean doInBackground(Void... v) {
		boolean result = false;

		if (listener != null)
			listener.onStartBackground(tag);
		try {
			data = command.request();
			result = true;
		} catch (Exception e) {
			result = false;
			exception = e;
		} finally {
			if (listener != null)
				listener.onEndBackground(tag);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (listener != null)
			listener.onPostExecute(tag);
		if (result) {
			if (requestable != null)
				requestable.setData(tag, data);
		} else {
			if (requestable != null)
				requestable.setException(tag, exception);
		}
	}

	@Override
	protected void onCancelled() {
		// Cancelling the task passes on to the command's own cancel.
		command.cancel();
	}
}
