/*
 * Renders one grid tile whose image and caption views are picked by the configured icon type, and
 * gives the tile touch feedback before passing clicks to a listener. getViewElement finds the
 * tile's views and shows only the set for "full", "wrap" or "fill". makeView binds URLs, text and
 * the badge to that same set and keeps the view element on the item. On a press, onTouch schedules
 * DelayedTouch to apply the highlight after ACTIVATE_INTERVAL, and a release or cancel removes it.
 * onClick flashes the highlight briefly for taps too short to have shown it. click and unclick
 * read the stored view element, so makeView must run before any touch reaches them.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class GridIconItem extends TLItem implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Milliseconds the highlight stays on after a quick tap before unclick clears it.
	 */
	private static final int CLICK_INTERVAL = 100;
	/**
	 * Milliseconds a press must last before the highlight appears; onClick also measures against
	 * it to tell quick taps from held presses.
	 */
	private static final int ACTIVATE_INTERVAL = 200;
	private MPConfiguration configuration;
	private OnClickListener listener;
	/**
	 * Time of the last ACTION_DOWN on the main view, read by onClick to measure how long the press
	 * lasted.
	 */
	private long clickStartTime;
	
	public String backgroundUrl;
	public int iconBgAlpha;
	public String iconUrl;
	public String text;
	/**
	 * Set by makeView; click and unclick act on whichever tile view this item was last bound to.
	 */
	private GridIconViewElement viewElement;
	private String badge;
	
	public interface OnClickListener
	{
		public void onClick(GridIconItem item, View view);
	}
	
	public GridIconItem(Context context, String id, String backgroundUrl, String iconUrl, String text, int iconBgAlpha)
	{
		super(context);
		configuration = MPConfiguration.getInstance();
		
		this.id = id;
		this.backgroundUrl = backgroundUrl;
		this.iconUrl = iconUrl;
		this.text = text;
		this.iconBgAlpha = iconBgAlpha;
		delayedTouch = new DelayedTouch();
	}
	
	/**
	 * Uses text as the id, no background image, and alpha 0xff.
	 */
	public GridIconItem(Context context, String iconUrl, String text)
	{
		this(context, text, null, iconUrl, text, 0xff);
	}
	
	public void setOnClickListener(OnClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.row_grid_icon;
	}

	@Override
	public GridIconViewElement getViewElement(int position, View convertView)
	{
		GridIconViewElement viewElement = new GridIconViewElement();
		viewElement.mainView = convertView.findViewById(R.id.main_view);
		viewElement.backgroundImage = (TLAsyncImageView)convertView.findViewById(R.id.background);
		viewElement.iconImageWithText = (TLAsyncImageView)convertView.findViewById(R.id.icon_with_text);
		viewElement.iconImageOnly = (TLAsyncImageView)convertView.findViewById(R.id.icon_only);
		viewElement.iconText = (TextView)convertView.findViewById(R.id.text);
		viewElement.iconTextBottom = (TextView)convertView.findViewById(R.id.text_bottom);
		viewElement.iconImageWithTextBottom = (TLAsyncImageView)convertView.findViewById(R.id.icon_with_text_bottom);
		
		viewElement.iconText.setTextColor(Theme.menuText);
		viewElement.iconTextBottom.setTextColor(Theme.menuText);
		viewElement.badgeView = (TLBadgeView)convertView.findViewById(R.id.badge);
		
		Context context = getContext();
		// Only one of the three image and text sets stays visible; an icon type other than "full",
		// "wrap" or "fill" leaves visibilities as the layout inflated them.
		if(configuration.getIconType(context).equals("full"))
		{
			viewElement.iconImageWithText.setVisibility(View.GONE);
			viewElement.iconText.setVisibility(View.GONE);
			viewElement.iconImageWithTextBottom.setVisibility(View.GONE);
			viewElement.iconTextBottom.setVisibility(View.GONE);
			viewElement.iconImageOnly.setVisibility(View.VISIBLE);
		}
		else if(configuration.getIconType(context).equals("wrap"))
		{
			viewElement.iconImageOnly.setVisibility(View.GONE);
			viewElement.iconImageWithTextBottom.setVisibility(View.GONE);
			viewElement.iconTextBottom.setVisibility(View.GONE);
			viewElement.iconImageWithText.setVisibility(View.VISIBLE);
			viewElement.iconText.setVisibility(View.VISIBLE);
		}
		else if(configuration.getIconType(context).equals("fill"))
		{
			viewElement.iconImageOnly.setVisibility(View.GONE);
			viewElement.iconImageWithText.setVisibility(View.GONE);
			viewElement.iconText.setVisibility(View.GONE);
			viewElement.iconImageWithTextBottom.setVisibility(View.VISIBLE);
			viewElement.iconTextBottom.setVisibility(View.VISIBLE);
		}
		
		viewElement.badgeView.setBadgeMargin(0, 0);

		return viewElement;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element)
	{
		this.viewElement = (GridIconViewElement)element;
		// Records which item this recycled element now shows.
		this.viewElement.currentId = this.id;
		
   		Context context = getContext();
		// Binds only the views made visible for the same icon type in getViewElement; the
		// background image and its alpha are set only in "wrap".
		if(configuration.getIconType(context).equals("full"))
		{
			viewElement.iconImageOnly.setUrl(this.iconUrl);
		}
		else if(configuration.getIconType(context).equals("wrap"))
		{
			viewElement.backgroundImage.setUrl(this.backgroundUrl);
			viewElement.backgroundImage.setAlpha(this.iconBgAlpha);
			viewElement.iconImageWithText.setUrl(this.iconUrl);
			viewElement.iconText.setText(this.text);
		}
		else if(configuration.getIconType(context).equals("fill"))
		{
			viewElement.iconImageWithTextBottom.setUrl(this.iconUrl);
			viewElement.iconTextBottom.setText(this.text);
		}
		
		// onTouch returns false, so after it handles timing and highlight the click listener still
		// receives the click.
		viewElement.mainView.setOnTouchListener(this);
		viewElement.mainView.setOnClickListener(this);
		
		// badgeCount comes from the base item; at zero or below the badge is hidden, otherwise it
		// shows the count as text, e.g. 3 becomes "3".
		if(badgeCount > 0)
        {
        	viewElement.badgeView.setVisibility(View.VISIBLE);
        	viewElement.badgeView.setText("" + badgeCount);
        }
        else
        	viewElement.badgeView.setVisibility(View.GONE);
		
		return convertView;
	}
	
	@Override
	public void onClick(View view)
	{
		// Clicks from any other view, or with no listener set, are ignored, and then no highlight
		// is drawn either.
		if(view == viewElement.mainView && listener != null)
		{
			// Example: a press at 0 ms and a click at 50 ms give 200 - 50 = 150, so the delayed
			// highlight never ran and click shows it for 100 ms; a click at 250 ms gives -50,
			// clamped to 0, and the highlight already shown is cleared.
			long remainTime = ACTIVATE_INTERVAL - (System.currentTimeMillis() - clickStartTime);
			if(remainTime <= 0)
				remainTime = 0;
			
			if(remainTime == 0)
				unclick();
			else
			{
				click();
				view.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						unclick();
					}
				}, CLICK_INTERVAL);
			}
			
			// The listener is called right away, before the brief highlight ends.
			listener.onClick(this, view);
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(view == viewElement.mainView)
		{
			// The runnable is re-armed and posted on each press; it highlights only if no
			// ACTION_UP or ACTION_CANCEL arrives within ACTIVATE_INTERVAL.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				delayedTouch.activate();
				clickStartTime = System.currentTimeMillis();
				view.postDelayed(delayedTouch, ACTIVATE_INTERVAL);	
			}
			else if(MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_UP == event.getAction())
			{
				delayedTouch.deactivate();
				unclick();
			}
		}
		return false;
	}
	
	/**
	 * Applies the same color filter to every icon image view, so the highlight covers whichever
	 * set the icon type made visible; the background image is filtered only in "wrap", the only
	 * mode that binds it.
	 */
	private void click()
	{
		Context context = getContext();
		if(configuration.getIconType(context).equals("wrap"))
			viewElement.backgroundImage.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		viewElement.iconImageWithText.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		viewElement.iconImageOnly.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		viewElement.iconImageWithTextBottom.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		viewElement.backgroundImage.invalidate();
	}
	
	/**
	 * Undoes click by clearing the same filters under the same icon type check.
	 */
	private void unclick()
	{
		Context context = getContext();
		if(configuration.getIconType(context).equals("wrap"))
			viewElement.backgroundImage.setColorFilter(null);
		viewElement.iconImageWithText.setColorFilter(null);
		viewElement.iconImageOnly.setColorFilter(null);
		viewElement.iconImageWithTextBottom.setColorFilter(null);
		viewElement.backgroundImage.invalidate();
	}
	
	private DelayedTouch delayedTouch;
	/**
	 * Runnable posted by onTouch; the flag lets a release stop a pending highlight, because the
	 * posted callback itself stays in the view's queue.
	 */
	private class DelayedTouch implements Runnable
	{
		private boolean isCanceled = false;
		
		public void activate()
		{
			isCanceled = false;
		}
		
		public void deactivate()
		{
			isCanceled = true;
		}
		
		@Override
		public void run()
		{
			if(isCanceled)
				return;
			
			click();	
		}
	}
	
	/**
	 * Holds the tile's view references from getViewElement to makeView; currentId records the id
	 * of the item last bound.
	 */
	public class GridIconViewElement implements ViewElement
	{
		public String currentId;
		public View mainView;
		public TLAsyncImageView backgroundImage;
		public TLAsyncImageView iconImageWithText;
		public TLAsyncImageView iconImageOnly;
		public TextView iconText;
		public TextView iconTextBottom;
		public TLBadgeView badgeView;
		public TLAsyncImageView iconImageWithTextBottom;
	}
}
