package com.dalbelio.auth;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.AppInfo;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.RunnableRequestCommand;
import com.dalbelio.request.TwitterAccessTokenLoginRequest;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in by OAuth: gets a request token, shows Twitter's authorization page in a WebView,
 * catches the redirect to CALLBACK_URL, exchanges its oauth_verifier for an access token and stores
 * that through AuthManager.loginTwitter. Finishes with RESULT_OK on success; any failure shows a
 * toast and finishes with RESULT_CANCELED.
 */
public class TwitterOAuthLoginActivity extends TLActivity implements Requestable {
    /**
     * Twitter redirects here after the user has answered; the WebView catches it and never loads
     * it.
     */
    private static final String CALLBACK_URL = "dalbelio://twitter-callback";

    /**
     * Each step's answer comes back with its own tag, and setData starts the next step: request
     * token, then access token, then login.
     */
    private static final int TAG_REQUEST_TOKEN = 0;
    private static final int TAG_ACCESS_TOKEN = 1;
    private static final int TAG_LOGIN = 2;

    private Twitter twitter;
    private RequestToken requestToken;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.twitter_oauth_login_layout);
        setTitle(getString(R.string.twitter_login_title));
        // loginTwitter needs the manager's preferences and app info, which setContext loads.
        AuthManager.getInstance().setContext(this);

        AppInfo appInfo = AppInfoFactory.getAppInfo(this);
        // Both token exchanges go through this one instance, which carries the consumer key pair
        // set next.
        twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(appInfo.getTwitterConsumerKey(), appInfo.getTwitterConsumerSecret());

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client the redirect to CALLBACK_URL would not be caught and no verifier
        // would be read.
        webView.setWebViewClient(new CallbackWebViewClient());

        new RunnableRequestCommand(this) {
            @Override
            public Object request() throws Exception {
                return twitter.getOAuthRequestToken(CALLBACK_URL);
            }

            @Override
            public void cancel() {
            }
        }.runAsyncDialog(this, TAG_REQUEST_TOKEN);
    }

    @Override
    public void setData(int tag, Object data) {
        if (tag == TAG_REQUEST_TOKEN) {
            // Kept for the verifier exchange in CallbackWebViewClient. The authorization page
            // loads only after it is set, so the callback cannot arrive before it.
            requestToken = (RequestToken) data;
            webView.loadUrl(requestToken.getAuthorizationURL());
        } else if (tag == TAG_ACCESS_TOKEN) {
            // The result of this request arrives as a Boolean under TAG_LOGIN.
            new TwitterAccessTokenLoginRequest(this, (AccessToken) data).runAsyncDialog(this, TAG_LOGIN);
        } else if (tag == TAG_LOGIN) {
            // loginTwitter answers false when the user lookup with the new token fails.
            if ((Boolean) data) {
                setResult(RESULT_OK);
                finish();
            } else {
                loginFailed();
            }
        }
    }

    @Override
    public void setException(int tag, Exception e) {
        // A failure in any of the three steps ends the sign-in the same way.
        e.printStackTrace();
        loginFailed();
    }

    private void loginFailed() {
        Toast.makeText(this, R.string.twitter_login_failed_message, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    private class CallbackWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every other URL, Twitter's own pages included, is left for the WebView to load.
            if (!url.startsWith(CALLBACK_URL)) {
                return false;
            }
            // A user who denies access comes back with "denied" instead of a verifier.
            final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
            if (verifier == null) {
                loginFailed();
                // Returning true keeps the WebView from loading the callback URL.
                return true;
            }
            new RunnableRequestCommand(TwitterOAuthLoginActivity.this) {
                @Override
                public Object request() throws Exception {
                    return twitter.getOAuthAccessToken(requestToken, verifier);
                }

                @Override
                public void cancel() {
                }
            }.runAsyncDialog(TwitterOAuthLoginActivity.this, TAG_ACCESS_TOKEN);
            return true;
        }
    }
}
