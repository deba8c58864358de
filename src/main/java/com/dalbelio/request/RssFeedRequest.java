/*
 * Downloads the configured RSS feed unsigned as raw bytes, parses them with FeedHandler and wraps
 * the parsed feed in a record adapter.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.request.rssparser.Feed;
import com.dalbelio.request.rssparser.FeedHandler;
import com.dalbelio.request.rssparser.FeedRssRecordAdapter;

import java.net.URL;

public class RssFeedRequest extends TLHttpRequest {

	/**
	 * Read from the configuration singleton when the object is created, so later configuration
	 * changes do not reach a request that already exists.
	 */
	private String feedUrl = MPConfiguration.getInstance().components.rss.feedUrl;

	public RssFeedRequest(Context context) {
		super(context);
	}

	@Override
	public void cancel() {
	}

	@Override
	public Object performRequest() throws Exception {
		byte[] bytes = sendUnsignedRequestBytes(feedUrl);

		if (bytes == null) {
			throw new Exception("feedUrl response is null");
		} else {
			Feed feed = new FeedHandler(getContext()).handleFeed(new URL(
					feedUrl), bytes);
			return new FeedRssRecordAdapter(getContext(), feed);
		}
	}

}
