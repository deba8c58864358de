/*
 * Runs a RequestCommand on an AsyncTask background thread while showing an indeterminate progress
 * dialog, then delivers the result or the caught exception to a Requestable under an integer tag.
 * An optional ProgressListener is told of each phase with the same tag. The data and exception
 * fields carry the outcome from doInBackground to onPostExecute.
 */
package com.dalbelio.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalbelio.R;

public class DialogAsyncTask extends AsyncTask<Object, Integer, Boolean> implements TLAsyncTaskInterface {
    private Requestable requestable;
    private RequestCommand command;
    private Object data;
    private Exception exception;
    private TLAsyncTaskInterface.ProgressListener listener;
    private int tag;
    private ProgressDialog dialog;

    public DialogAsyncTask(Context mContext, Requestable requestable, RequestCommand command, int tag) {
        // The default dialog has no title and the loading string as its message.
        this(mContext, requestable, command, tag, null, mContext.getString(R.string.loading));
    }

    public DialogAsyncTask(Context mContext, Requestable requestable, RequestCommand command, int tag, String title, String message) {
        this.requestable = requestable;
        this.command = command;
        this.tag = tag;

        dialog = new ProgressDialog(mContext);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // The dialog cannot be dismissed by the user; only onPostExecute or onCancelled closes it.
        dialog.setCancelable(false);
    }

    public void execute() {
        // The argument is a placeholder; doInBackground ignores its parameters.
        execute(new Object());
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute(this.tag);
        }

        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Runs on the worker thread, so the listener's start and end callbacks must not touch
        // views.
        if (listener != null) {
            listener.onStartBackground(this.tag);
        }

        boolean success = false;
        try {
            data = command.request();
            success = true;
        } catch (Exception ex) {
            exception = ex;
            success = false;
        }

        if (listener != null) {
            listener.onEndBackground(this.tag);
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        dialog.dismiss();

        if (listener != null) {
            listener.onPostExecute(this.tag);
        }

        // Only one of setData or setException is called, and only when requestable is non-null.
        if (result) {
            if (requestable != null) {
                requestable.setData(this.tag, data);
            }
        } else {
            if (requestable != null) {
                requestable.setException(this.tag, exception);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // onPostExecute does not run after cancellation, so the dialog is dismissed and the
        // listener told here; the requestable gets no result.
        command.cancel();
        dialog.dismiss();

        if (listener != null) {
            listener.onPostExecute(this.tag);
        }
    }

}
