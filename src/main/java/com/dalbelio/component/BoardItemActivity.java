/*
 * Shows one board entry as HTML in a WebView, with an escaped title header above the content, and
 * optionally a comment button with a count. It reads the entry from the intent extras that
 * BoardActivity puts in each item's bundle. It sizes the page CSS to the screen width less
 * padding. It then passes the entry's category and numeric id to
 * BadgeManager.removeCategoryItemId. The comment button opens CommentListActivity for this entry.
 */
package com.dalbelio.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;

public class BoardItemActivity extends TLActivity {
    
    private String title;
    private String id;
    private String categoryId;
    private View commentButton;
    private TextView commentCountText;
    private View devideLine;
    private boolean comment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.board_item_layout);
        MisterparkApplication mpapp = (MisterparkApplication) getApplication();
        MisterparkConfiguration config = mpapp.getConfiguration();
        MisterparkConfiguration.Components.BoardComponent component = config.components.board;
        // Same rule as the list: comments need both the board setting and the comment_enabled
        // resource.
        comment = config.components.board.comment && getResources().getBoolean(R.bool.comment_enabled);
        final Bundle data = getIntent().getExtras();
        String content = data.getString("content");
        data.getString("pub_date");
        
        // The sender leaves comment_count out when it is null, so 0 stands for no count.
        int commentCount = data.getInt("comment_count", 0);
        
        id = data.getString("id");
        title = data.getString("title");
        categoryId = data.getString("category");
        setTitle(title);
        
        // The title is HTML-escaped before it goes into the header, while content is added as raw
        // HTML.
        content = "<div style=\"padding:5px 1px 2px 1px;\"><h3 style=\"margin:0;margin-bottom:4px\">" + (title == null ? "null" : TextUtils.htmlEncode(title)) + "</h3><div style=\"height:1px;margin:0px;border-top:1px solid #eeeeee;\"></div></div>" + content; 
        
        WebView webView = (WebView) findViewById(R.id.board_item_webview);
        commentButton = findViewById(R.id.board_item_comment);
        commentCountText = (TextView) findViewById(R.id.board_item_comment_count);
        devideLine = findViewById(R.id.devide_line);
        if (comment) {
            devideLine.setVisibility(View.GONE);
            commentButton.setVisibility(View.VISIBLE);
            // A zero count leaves the count text as the layout defines it.
            if (commentCount!=0) {
                commentCountText.setText(""+commentCount);
            }
        } else {
            commentButton.setVisibility(View.GONE);
        }
        
        WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int displayWidth = mWinMgr.getDefaultDisplay().getWidth();
        int padding = 10;
        DisplayMetrics metrics = new DisplayMetrics();
        mWinMgr.getDefaultDisplay().getMetrics(metrics);
        float densityScale = metrics.density;
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        
        // Converts screen pixels to page units with the WebView scale. At scale 1.5 on a 720-pixel
        // display, padding becomes (int)6.67 = 6 and the width 480, so the body width is 480 - 2*6
        // = 468.
        padding = (int) (1/webView.getScale() * padding);
        displayWidth = (int) (1/webView.getScale() * displayWidth);
        int width = displayWidth - 2 * padding;
        
        // The body width plus padding on both sides equals the scaled display width, and the
        // max-width rules keep images and tables from widening the page past it.
        webView.loadDataWithBaseURL(null, 
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0 maximum-scale=2.0, user-scalable=1\"><style type=\"text/css\">" +
                        "* { max-width: " + width + "px; height :auto;" +
                        " clear: both; }" +
                        
                        " table { " +
                        "max-width: " + width + "px;" +
                        "height :auto; }" + 
                        " body { " + 
                        "width:" + width + "px; " +
                        "padding:" + padding + "px; " +
                        "margin:0; " +
                        "border:0; }" +
                        " img { max-width: " + width + "px; " +
                        "height: auto; display: block; margin: auto; }" +
                        "</style>" + 
                        content, "text/html", "utf-8", null);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        
        BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
        // id must be a decimal integer string, or Integer.parseInt throws NumberFormatException
        // and onCreate fails.
        badgeManager.removeCategoryItemId("board", categoryId, Integer.parseInt(id));
        
    }  

    public void onCommentClick(View view) {
        // The comment list gets this entry's title, the board type and the entry id as a string.
        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra(CommentListActivity.EXTRA_TITLE, title);
        intent.putExtra(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_BOARD);
        intent.putExtra(CommentListActivity.EXTRA_ID, id);
        startActivity(intent);
    }
}
