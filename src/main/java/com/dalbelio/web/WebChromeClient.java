/*
 * Replaces the browser's JavaScript alert, confirm and prompt dialogs with native AlertDialogs,
 * forwards window close requests to an optional listener, and logs console messages. Each dialog
 * handler returns true, which tells the WebView the app will settle the JsResult itself; the
 * dialogs are not cancelable, so one of their buttons always confirms or cancels it. The context
 * is held through a WeakReference, so getContext can return null once that context has been
 * collected.
 */
package com.dalbelio.web;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbelio.R;

import java.lang.ref.WeakReference;

public class WebChromeClient extends android.webkit.WebChromeClient {
    private WeakReference<Context> contextRef;
    private WebChromeActionListener mListener;

    public WebChromeActionListener getListener() {
        return mListener;
    }

    public void setListener(WebChromeActionListener listener) {
        mListener = listener;
    }

    /**
     * Set only by the three-argument constructor; the others leave it null, and onJsAlert uses it
     * as the dialog title.
     */
    private String title;

    public WebChromeClient(Context context) {
        this(context, null);
    }

    public WebChromeClient(Context context, String url) {
        setContext(context);
    }

    public WebChromeClient(Context context, WebChromeActionListener listener, String title) {
        setContext(context);
        mListener = listener;
        this.title = title;
    }

    private void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    private Context getContext() {
        return contextRef.get();
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);

        // Runs after the base handling; with no listener, a close request has no further effect
        // here.
        if (mListener != null) {
            mListener.onCloseWindow();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The single button calls confirm, which is what lets the page's alert call return.
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("확인", (dialog, id) -> result.confirm())
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final EditText editText = new EditText(getContext());
        editText.setLayoutParams(params);
        // Prefilled with the page's default value, so pressing OK without typing returns that
        // value.
        editText.setText(defaultValue);

        LinearLayout alertLayout = new LinearLayout(getContext());
        alertLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        alertLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontal padding from a dimension resource keeps the field inset from the dialog
        // edges.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.js_alert_input_padding);
        alertLayout.setPadding(padding, 0, padding, 0);
        alertLayout.addView(editText);

        // The dialog is built with the WebView's own context, while the field uses the weak one.
        // The typed text reaches the page only through confirm; the cancel button settles the
        // prompt as cancelled.
        AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setView(alertLayout)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dlg, which) -> result.confirm(editText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dlg, which) -> result.cancel())
                .create();
        dialog.show();

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // 웹 콘솔 로그
        Log.d("MPLOG", "[CONSOLE]: " + consoleMessage.message());
        Log.d("MPLOG", "[CONSOLE]: " + consoleMessage.sourceId());
        Log.d("MPLOG", "[CONSOLE]: " + consoleMessage.lineNumber());
        // Every console message is logged as three entries; the return value is left to the base
        // class.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Log.i("MPLOG", "onJsConfirm");
        // Button labels come from string resources, unlike the fixed label in onJsAlert; the
        // positive button confirms and the negative one cancels, which the page sees as true or
        // false from confirm().
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getContext().getString(R.string.confirm), (dialog, id) -> result.confirm())
                .setNegativeButton(getContext().getString(R.string.cancel), (dialog, id) -> result.cancel())
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

    /**
     * Implemented by hosts that want to react when a page closes its window.
     */
    public interface WebChromeActionListener {
        void onCloseWindow();
    }
}
