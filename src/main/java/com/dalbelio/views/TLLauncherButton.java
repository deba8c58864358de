/*
 * A launcher tile with an inflated icon and title on a rounded background that changes when
 * pressed. When given a key, it takes the title and icon url from the configuration's components,
 * falling back to the key as the title.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.drawable.TLStateListDrawable;
import com.dalbelio.utils.TLUtility;

public class TLLauncherButton extends LinearLayout {
	private TLAsyncImageView iconView;
	private TextView titleView;
	private String url;
	
	public TLLauncherButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}
	
	public TLLauncherButton(Context context) {
		super(context);
		init(context, null);
	}
	
	public TLLauncherButton(Context context, String _url) {
		super(context);
		init(context, _url);
	}
	
	private void init(Context _context, String _url) {
		((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.launcher_button, this, true);
		iconView = (TLAsyncImageView) findViewById(R.id.launcher_button_icon);
		titleView = (TextView) findViewById(R.id.launcher_button_text);
		url = _url;
		setClickable(true);
		// Eight values, an x and a y radius for each of the four corners, all 10 px. There is no
		// inner cut-out.
		RoundRectShape shape = new RoundRectShape(new float[] {10, 10, 10, 10, 10, 10, 10, 10}, null, null);
		ShapeDrawable defaultDrawable = new ShapeDrawable(shape);
		// Both state drawables share the same shape instance and differ only in paint color.
		ShapeDrawable pushedDrawable = new ShapeDrawable(shape);

		defaultDrawable.getPaint().setColor(Theme.menuBackground);
		// Adding 0x33000000 raises the alpha byte by 0x33; for example, 0x80112233 becomes
		// 0xB3112233.
		pushedDrawable.getPaint().setColor(Theme.menuBackground + 0x33000000);
		
		setBackgroundDrawable(new TLStateListDrawable(defaultDrawable, pushedDrawable));
		
		// Without a key the tile keeps its background but has no title or icon.
		if (_url == null) {
			return;
		}
		MPConfiguration configuration = MPConfiguration.getInstance();
		MPConfiguration.Components.Component component = (MPConfiguration.Components.Component) TLUtility.getValueOf(configuration.components, _url);
		String title = component == null ? _url : component.title;
		String icon_url = component != null ? component.iconUrl : null;
		setTitle(title);
		setIconUrl(icon_url);
	}
	
	public String getUrl() {
		return url;
	}
	
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	/**
	 * Passes the resource to the icon's loader as its default image.
	 */
	public void setDefaultIcon(int resId) {
		iconView.setDefaultImageResource(resId);
	}
	
	public void setIconUrl(String _url) {
		iconView.setUrl(_url);
	}
	
}
