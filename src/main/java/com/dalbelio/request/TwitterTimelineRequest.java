/*
 * Fetches the timeline feed with a signed request and returns it as TwitterUserRecords. Before
 * returning, it fills each status's agoTime from its pub_date. The configured feed URL is used
 * unless a next URL was given to the constructor.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.TwitterUserRecords;
import com.dalbelio.utils.TLUtility;

public class TwitterTimelineRequest extends TLHttpRequest{
	public static final String TAG = "MISTERPARK";
	private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
	/**
	 * Set only by the two-argument constructor; when non-null, performRequest requests this URL
	 * instead of the configured feed URL.
	 */
	private String nextURL;
	private String sinceId;
	
	public TwitterTimelineRequest(Context context) {
		this(context, null, null, null);
	}
	
	public TwitterTimelineRequest(Context context, String maxId, Integer page, String sinceId) {
		super(context);
	}
	
	public TwitterTimelineRequest(Context context, String nextURL) {
		super(context);
		this.nextURL = nextURL;
	}

	@Override
	public boolean useISO8601(){
		return true;
	}
	
	@Override
	public Object performRequest() {
		// Starts from the configured timeline URL, which a non-null nextURL then replaces.
		String url = configuration.components.twitter.feedURL;
		
		if(nextURL!=null){
			url = nextURL;
		}

		TwitterUserRecords record = this.sendSignedRequest(url, TwitterUserRecords.class);

		// Fills in agoTime for each status from pub_date; a null record is returned as is, which
		// request() reports as REQUEST_NULL, and a null objects array throws.
		for (int i = 0; record != null && i < record.objects.length; i++) {
			TwitterUserRecords.Status status = record.objects[i];
			status.agoTime = TLUtility.getDateStringAgo(getContext(),
					status.pub_date);
		}

		return record;
	}

	@Override
	public void cancel() {
		
	}

}
