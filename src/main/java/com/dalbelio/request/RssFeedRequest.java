/*
 * Downloads the configured RSS feed as raw bytes with an unsigned GET, parses them with
 * FeedHandler against the feed's URL, and wraps the resulting Feed in a FeedRssRecordAdapter. The
 * feed url is read from the configuration once, in the constructor.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.request.rssparser.Feed;
import com.dalbelio.request.rssparser.FeedHandler;
import com.dalbelio.request.rssparser.FeedRssRecordAdapter;

import java.net.URL;

public class RssFeedRequest extends TLHttpRequest {

	private String feedUrl;

	public RssFeedRequest(Context context) {
		super(context);
		feedUrl = MisterparkConfiguration.getInstance().components.rss.feedUrl;
	}

	@Override
	public Object performRequest() throws Exception {
		byte[] r = sendUnsignedRequestBytes(feedUrl);
		if (r == null) {
			throw new Exception("feedUrl response is null");
		}
		FeedHandler handler = new FeedHandler(getContext());

		Feed feed = handler.handleFeed(new URL(feedUrl), r);
		return new FeedRssRecordAdapter(getContext(), feed);
	}

	@Override
	public void cancel() {
	}

}
