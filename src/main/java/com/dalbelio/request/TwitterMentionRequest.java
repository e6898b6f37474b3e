/*
 * Fetches the mention feed with a signed request and returns it as TwitterUserRecords, after
 * filling each status's agoTime from its pub_date. The URL is the configured mention feed URL
 * unless a next URL was passed in, in which case that URL is requested instead.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.TwitterUserRecords;
import com.dalbelio.utils.TLUtility;

public class TwitterMentionRequest extends TLHttpRequest {
    public static final String TAG = "MISTERPARK";
    private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
    /**
     * Set only by the two-argument constructor; when non-null it replaces the configured mention
     * feed URL in performRequest.
     */
    private String nextURL;

    public TwitterMentionRequest(Context context) {
        this(context, null, null, null);
    }

    public TwitterMentionRequest(Context context, String maxId, Integer page, String sinceId) {
        super(context);
    }

    public TwitterMentionRequest(Context context, String nextURL) {
        super(context);
        this.nextURL = nextURL;
    }

    @Override
    public boolean useISO8601() {
        return true;
    }

    @Override
    public Object performRequest() {
        // The configured URL is the default, and a non-null nextURL overrides it.
        String url = configuration.components.twitter.mentionFeedURL;

        if (nextURL != null) {
            url = nextURL;
        }

        TwitterUserRecords record = sendSignedRequest(url, TwitterUserRecords.class);

        // A null record is returned as is, which request() reports as REQUEST_NULL; a null objects
        // array throws here.
        for (int i = 0; record != null && i < record.objects.length; i++) {
            TwitterUserRecords.Status status = record.objects[i];
            status.agoTime = TLUtility.getDateStringAgo(getContext(), status.pub_date);
        }
        return record;
    }

    @Override
    public void cancel() {

    }
}
