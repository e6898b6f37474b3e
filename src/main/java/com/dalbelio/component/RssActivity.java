/*
 * Lists the entries of the configured RSS feed and opens one in a detail screen. onCreate starts
 * RssFeedRequest only when a feed URL is configured. setData turns each entry into an RssItem
 * whose tag is a Bundle holding the title and a full HTML page built by getFullHtml. onItemClick
 * hands that Bundle to the navigator's "rss/item" route.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.RssItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.RssRecord;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.RssFeedRequest;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

public class RssActivity extends TLActivity implements Requestable, TLListLayout.OnItemClickListener {
	public static final String TAG = "MISTERPARK";
	
	private static final int TAG_FEED = 0;
	
	private MisterparkConfiguration configuration;
	private TLListLayout listView;
	private TLNavigator navigator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarContentView(R.layout.rss_layout);
		
		configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		
		setTitle(configuration.components.rss.title);
		setBackgroundUrl(configuration.components.rss.backgroundUrl, configuration.components.rss.backgroundAlpha);
		listView = (TLListLayout)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		
		// With no feed URL a toast is shown and no request runs, leaving the list empty.
		if (TextUtils.isEmpty(configuration.components.rss.feedUrl)) {
			TLUtility.showToast(this, R.string.empty_rss);
		} else {
			RssFeedRequest request = new RssFeedRequest(this);
			request.runAsyncDialog(this, TAG_FEED);
		}
	}
	
	/**
	 * Builds a standalone page for the web view. Title, date and link are HTML-encoded, while
	 * description is appended as markup so the feed's own HTML renders. A null description becomes
	 * empty, but a null title, date or url is printed as "null" through String.valueOf.
	 */
	private String getFullHtml(String title, String pubDate, String description, String url) {
		description = description == null ? "" : description;
		DisplayMetrics metrics = new DisplayMetrics ();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width in density-independent pixels minus 30: a 1080-pixel screen at density 3
		// gives 360 - 30 = 330.
		int width = (int)(metrics.widthPixels / metrics.density) - 30;
		
		StringBuffer temp = new StringBuffer();
		temp.append("<!DOCTYPE html>");
		temp.append("<html>");
		temp.append("<head>");
		temp.append("<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\" />");
		temp.append("</head>");
		temp.append("<body>");
		temp.append("<h3>");
		temp.append(TextUtils.htmlEncode(String.valueOf(title)));
		temp.append("</h3>");
		temp.append("<h5 style=\"color:gray;\">");
		temp.append(TextUtils.htmlEncode(String.valueOf(pubDate)));
		temp.append("</h5>");
		temp.append("<div style=\"height:1px;border-top:1px solid #eeeeee;\"></div>");
		temp.append("<br />");
		temp.append(description);
		temp.append("<div><br /><a href=\"");
		temp.append(TextUtils.htmlEncode(String.valueOf(url)));
		temp.append("\">続きを見る</a></div>");
		temp.append("</body>");
		// The style block caps all elements, tables, the body and images at that width, so wide
		// feed content is held to the screen.
		temp.append("<style>* {max-width: ");
		temp.append(width);
		temp.append("px;height :auto;clear: both;}table {width: ");
		temp.append(width);
		temp.append("px;height :auto;overflow:hidden;}body {width: ");
		temp.append(width);
		temp.append("px;padding:10px;margin:0;border:0;}img {max-width: ");
		temp.append(width);
		temp.append("px;height: auto;display: block;margin: auto;}</style>");
		temp.append("</html>");
		return temp.toString();
	}

	@Override
	public void setData(int tag, Object object) {		
		switch (tag) {
		case TAG_FEED:
			RssRecord feed = (RssRecord)object;
			
			// Each entry is appended to whatever the list already holds; notifyDataSetChanged then
			// redraws it once after the loop.
			for (RssRecord.Entry each:feed.entries) {
				RssItem item = new RssItem(this, each.imageUrl, each.title, each.description, each.pubDate);
				
				Bundle bundle = new Bundle();
				bundle.putString("title", each.title);
				String html = this.getFullHtml(each.title, each.pubDate, each.description, each.link);
				bundle.putString("content", html);
				item.setTag(bundle);
				
				listView.addItem(item);
			}
			break;
		}
		listView.notifyDataSetChanged();
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		// The Bundle tag becomes the extras that RssItemActivity reads.
		navigator.startActivity(this, "rss/item", (Bundle)item.getTag());
		return true;
	}
}
