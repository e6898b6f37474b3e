/*
 * Abstract supplier of a provider's host and endpoint URLs, social sign-in credentials and
 * branding text, with one getter per value for subclasses to implement. The Context is held only
 * through a weak reference, so getContext can return null once the Context is collected.
 */
package com.dalbelio.configuration;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class AppInfo {

    protected WeakReference<Context> contextRef;

    public AppInfo(Context context) {
        setContext(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Replaces the reference rather than updating it, so a later call swaps the Context used by
     * every getter.
     */
    public void setContext(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Throws NullPointerException if the weakly held Context has already been collected.
     */
    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    public abstract String getProviderHost();

    public abstract String getProviderFeedUrl();

    public abstract String getProviderFeedUrlV1();

    public abstract String getProviderShowcaseUrl();

    public abstract String getProviderIssueUrl();

    public abstract String getProvider();

    public abstract String getTwitterConsumerKey();

    public abstract String getTwitterConsumerSecret();

    public abstract String getFacebookAppId();

    public abstract String getInfoUrl();

    public abstract String getPoweredByString();

}
