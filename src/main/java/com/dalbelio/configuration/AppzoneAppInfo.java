/*
 * AppInfo for one provider, reading every value from string resources. The host, feed, showcase,
 * issue and info URLs pass through getBuildModeUrl, so the staging boolean resource switches them
 * all at once. The provider name, Twitter key and secret, Facebook app id and powered-by text are
 * returned unchanged in either mode.
 */
package com.dalbelio.configuration;

import android.content.Context;

import com.dalbelio.R;

public class AppzoneAppInfo extends AppInfo {

    public AppzoneAppInfo(Context context) {
        super(context);
    }

    @Override
    public String getProviderHost() {
        return getBuildModeUrl(getString(R.string.appzone_provider_host));
    }

    public String getBuildModeUrl(String url) {
        if (getContext().getResources().getBoolean(R.bool.staging)) {
            url = url.replaceFirst("https", "http");
            url = url.replaceFirst("www", "staging");
        }
        return url;
    }

    @Override
    public String getProviderFeedUrl() {
        return getBuildModeUrl(getString(R.string.appzone_provider_feed_url));
    }

    @Override
    public String getProviderFeedUrlV1() {
        return getBuildModeUrl(getString(R.string.appzone_provider_feed_url_v1));
    }

    @Override
    public String getProviderShowcaseUrl() {
        return getBuildModeUrl(getString(R.string.appzone_provider_showcase_url));
    }

    @Override
    public String getProviderIssueUrl() {
        return getBuildModeUrl(getString(R.string.appzone_provider_issue_url));
    }

    /**
     * Goes straight to the Context, so it skips the staging rewrite and throws the same way if the
     * Context is gone.
     */
    @Override
    public String getProvider() {
        return getContext().getString(R.string.appzone_provider);
    }

    @Override
    public String getTwitterConsumerKey() {
        return getContext().getString(R.string.appzone_twitter_consumer_key);
    }

    @Override
    public String getTwitterConsumerSecret() {
        return getContext().getString(R.string.appzone_twitter_consumer_secret);
    }

    @Override
    public String getFacebookAppId() {
        return getContext().getString(R.string.appzone_facebook_app_id);
    }

    @Override
    public String getInfoUrl() {
        return getBuildModeUrl(getString(R.string.appzone_info_link));
    }

    @Override
    public String getPoweredByString() {
        return getString(R.string.appzone_powered_by);
    }

}
