/*
 * Polls a caller-supplied check on a background thread until it passes or a time limit runs out,
 * with a progress dialog shown meanwhile. On success an optional hook runs on the background
 * thread and another on the UI thread. On timeout a failure alert is shown. Cancelling the
 * progress dialog cancels the task. Set the hooks before calling execute, since they are read
 * while the task runs.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dalbelio.R;

class RunningCheckAsyncTask extends AsyncTask<Object, Integer, Integer> {
	/**
	 * Result codes passed from doInBackground to onPostExecute to pick the outcome.
	 */
	private static final int CODE_SUCCESS = 0;
	private static final int CODE_DURATION = 1;
	private static final int CODE_INTERRUPTED = 2;
	
	private int checkInterval;
	private int checkDuration;	
	private long startTime;	
	private ProgressDialog dialog;
	private CheckProcess checkProcess;
	private AlertDialog failedDialog;
	private Runnable backgroundHook;
	private Runnable postHook;
	
	public void setBackgroundHook(Runnable backgroundHook) {
		this.backgroundHook = backgroundHook;
	}
	
	public void setPostHook(Runnable postHook) {
		this.postHook = postHook;
	}
	
	public RunningCheckAsyncTask(Context context, int checkInterval, int checkDuration, String title,CheckProcess checkProcess, String failedTitle, String failedMessage) {
		this.checkInterval = checkInterval;
		this.checkDuration = checkDuration;
		this.checkProcess = checkProcess;
		
		dialog = new ProgressDialog(context);
		dialog.setMessage(title);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker thread, so a sleeping poll loop ends with
				// CODE_INTERRUPTED, and onCancelled runs instead of onPostExecute.
				RunningCheckAsyncTask.this.cancel(true);
			}
		});
		
		failedDialog =  new AlertDialog.Builder(context).create();
		failedDialog.setTitle(failedTitle);
		failedDialog.setMessage(failedMessage);
		failedDialog.setButton(context.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	public void execute() {
		// Passes a placeholder argument; doInBackground ignores its parameters.
		super.execute(new Object());
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The time limit counts from here, on the UI thread just before the background work
		// starts.
		startTime = System.currentTimeMillis();
		dialog.show();
	}
	
	@Override
	protected Integer doInBackground(Object... params) {
		while (true) {
			// The check always runs at least once before the time limit is tested, even when
			// checkDuration is zero.
			if (checkProcess.check()) {
				break;
			} else {
				long elapsed = System.currentTimeMillis() - startTime;
				// With interval 500 and duration 3000, the check runs about every 500 ms and the
				// loop gives up on the first failed check after 3000 ms.
				if (elapsed > checkDuration) {
					return CODE_DURATION;
				} else {
					try {
						Thread.sleep(checkInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return CODE_INTERRUPTED;
					}
				}
			}
		}
		
		// Runs on the background thread, only after a successful check.
		if (this.backgroundHook != null) 
			this.backgroundHook.run();
		
		return CODE_SUCCESS;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		// postHook runs on the UI thread only for success; an interruption closes the progress
		// dialog with no message.
		switch (result) {
			case CODE_SUCCESS: 
				if (this.postHook != null)
					this.postHook.run();
				break;
			case CODE_DURATION:
				failedDialog.show();
				break;
			case CODE_INTERRUPTED:
				break;
		}
		
		dialog.dismiss();
	}
	
	@Override
	protected void onCancelled() {
		failedDialog.dismiss();
		dialog.dismiss();
	}
	
	public interface CheckProcess {
		boolean check();
	}
}
