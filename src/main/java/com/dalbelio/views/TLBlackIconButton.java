/*
 * An inflated icon-and-label button. When given a key, it looks that key up in the configuration's
 * components to get a title and an icon url. The key "more" gets a localized label and a theme
 * icon instead. Its children are made non-clickable so presses are handled by this clickable
 * layout.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLUtility;

public class TLBlackIconButton extends LinearLayout {
	private TLAsyncImageView iconView;
	private TextView textView;
	private String tabLabel;
	private MPConfiguration configuration;
	/**
	 * The key given at construction; the XML and plain constructors leave it null.
	 */
	private String url;
	public TLBlackIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);	
	}
	
	public TLBlackIconButton(Context context) {
		super(context);
		init(context, null);
	}
	
	public TLBlackIconButton(Context context, String _url) {
		super(context);
		init(context, _url);
	}
	
	private void init(Context _context, String _url) {
		((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.black_icon_button, this, true);
		configuration = MPConfiguration.getInstance();
		iconView = (TLAsyncImageView) findViewById(R.id.black_icon_icon);
		textView = (TextView) findViewById(R.id.black_icon_text);
		url = _url;
		setBackgroundResource(R.drawable.black_icon_background);
		setClickable(true);
		// Without a key the button stays blank apart from its background.
		if (_url == null) {
			return;
		}
		// The lookup may return null. In that case the title falls back to the key itself and the
		// icon url is null.
		MPConfiguration.Components.Component component = (MPConfiguration.Components.Component)TLUtility.getValueOf(configuration.components, _url);
		String icon_url = component == null ? null :  component.iconUrl;
		String title;
		// For "more" the theme icon is set as the default image; the component's icon url, if any,
		// is still passed to setIconUrl below.
		if(_url.equals("more")) {
			title = getContext().getString(R.string.more);
			setIconResource(Theme.getSmallIconResource(_url));
		}
		else {
			title = component == null ? _url : component.title;
		}
		setText(title);
		setIconUrl(icon_url);
		// With the children not clickable, the whole area, icon and text included, acts as one
		// button.
		iconView.setClickable(false);
		textView.setClickable(false);
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setIconColorFilter(int color, PorterDuff.Mode mode) {
		iconView.setColorFilter(color, mode);
	}
	
	/**
	 * Both icon setters make the icon visible again, in case it was hidden.
	 */
	public void setIconResource(int resId) {
		iconView.setVisibility(VISIBLE);
		iconView.setDefaultImageResource(resId);
	}
	
	public void setIconUrl(String _url) {
		iconView.setVisibility(VISIBLE);
		iconView.setUrl(_url);
	}
	
	public void setText(int stringId) {
		setText(getContext().getString(stringId));
	}
	
	/**
	 * Null or empty text hides the label instead of showing a blank line.
	 */
	public void setText(String text) {
		if(!TextUtils.isEmpty(text)) {
			textView.setVisibility(VISIBLE);
			textView.setText(text);
		}
		else {
			textView.setVisibility(GONE);
		}
	}
}
