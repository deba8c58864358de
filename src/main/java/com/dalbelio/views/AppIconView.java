/*
 * Shows one app entry as an icon and a label inflated from app_icon_view into this layout, keeping
 * the app id and request secret for whoever handles its clicks. The icon view gets the configured
 * app icon as its default image and is then given the icon URL, and the label is set to the name.
 */
package com.dalbelio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;

public class AppIconView extends LinearLayout implements View.OnClickListener{
    private MPConfiguration configuration;
    private TextView textView;
    private TLAsyncImageView iconView;
    private String appId;
    private String iconURL;
    private String name;
    private String requestSecret;

    private OnClickListener listener;

    public AppIconView(Context context,String appId, String iconURL, String name, String requestSecret) {
        super(context);
        init(context, appId, iconURL, name, requestSecret);
    }

    private void init(Context context,String appId, String iconURL, String name, String requestSecret) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.app_icon_view, this, true);

        configuration = MPConfiguration.getInstance();
        this.appId = appId;
        this.iconURL = iconURL;
        this.name = name;
        this.requestSecret = requestSecret;

        iconView = (TLAsyncImageView)findViewById(R.id.app_icon);
        textView = (TextView)findViewById(R.id.app_text);
        iconView.setDefaultImageDrawable(configuration.getAppIcon(context));
        setIconUrl(iconURL);
        setText(name);
    }

    /**
     * Clicks are taken from the inner app_icon_main view rather than from this layout; the
     * listener is only stored here and is called from onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.listener = l;
        findViewById(R.id.app_icon_main).setOnClickListener(this);
    }

    /**
     * Passes this AppIconView, not the inner view that was tapped, so the listener can read
     * getAppId and getRequestSecret from the source.
     */
    @Override
    public void onClick(View v) {
        if(null != listener) {
            listener.onClick(this);
        }
    }

    public String getAppId() {
        return this.appId;
    }
    public String getRequestSecret() {
        return this.requestSecret;
    }

    public void setText(String name) {
        textView.setText(name);
    }

    public void setIconUrl(String url) {
        iconView.setUrl(url);
    }
}
