/*
 * Base for commands that run a request inline, on a silent background task, or on a task that
 * shows a progress dialog. The context is held weakly, so getContext can return null once it has
 * been collected. A progress listener set beforehand is handed to whichever task is started.
 */
package com.dalbelio.request;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * RequestCommand pattern http request class
 * 
 */
public abstract class RunnableRequestCommand implements RequestCommand {

	private WeakReference<Context> contextRef;
	private TLAsyncTaskInterface.ProgressListener listener;

	public RunnableRequestCommand(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	public Context getContext() {
		return contextRef.get();
	}

	public void setProgressListener(TLAsyncTaskInterface.ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * run http request using AsyncTask with progressing dialog
	 * 
	 * @param callback
	 *            Requestable caller
	 * @param id
	 *            request callback id
	 * @param dialogTitle
	 *            progressing dialog title
	 * @param message
	 *            progressing dialog message
	 */
	public void runAsyncDialog(Requestable callback, int id,
			String dialogTitle, String message) {
		DialogAsyncTask task = new DialogAsyncTask(getContext(), callback,
				this, id, dialogTitle, message);
		task.setProgressListener(listener);
		task.execute();
	}

	public void runAsyncDialog(Requestable callback, int id, int resId) {
		// Resolves the string resource for the message and passes a null title to the full dialog
		// form.
		runAsyncDialog(callback, id, null, getContext().getString(resId));
	}

	public void runAsyncDialog(Requestable callback, int id) {
		DialogAsyncTask task = new DialogAsyncTask(getContext(), callback,
				this, id);
		task.setProgressListener(listener);
		task.execute();
	}

	/**
	 * Runs the request on the calling thread; any exception is dropped, so a failure and a null
	 * result both come back as null.
	 */
	public Object run() {
		Object ret = null;
		try {
			ret = request();
		} catch (Exception e) {

		}
		return ret;
	}

	public void runThread(Requestable callback, int id) {
		SilentAsyncTaskRequest task = new SilentAsyncTaskRequest(callback,
				this, id);
		task.setProgressListener(listener);
		task.execute();
	}
}
