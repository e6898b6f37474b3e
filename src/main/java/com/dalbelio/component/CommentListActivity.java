/*
 * Lists and posts comments on a parent item whose kind and id come from the intent extras. The
 * integer type extra selects a parent type name, which picks both the configuration component for
 * the background and the comment list's request preferences. The refresh action asks the list for
 * its top page, and the list calls requestFinished to stop the spinner. Posting checks the message
 * and the sign-in state, then sends a CommentPostRequest in a DialogAsyncTask; a successful
 * Response reloads the list and clears the input bar.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.app.TLActivity;
import com.dalbelio.auth.AuthManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.request.CommentPostRequest;
import com.dalbelio.request.DialogAsyncTask;
import com.dalbelio.request.RequestCommand;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.Response;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.CommentInputBar;
import com.dalbelio.views.CommentListView;
import com.dalbelio.views.InputBar;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

public class CommentListActivity extends TLActivity implements 
	InputBar.OnClickListener, Requestable, CommentListView.RequestFinishedListener, CommentInputBar.OnLikeClickListener{
	
	/**
	 * Tag for the post request, matched in both setData and setException.
	 */
	private static final int TAG_POST   = 0;
	public  static final int TYPE_NULL  = -1;
	public  static final int TYPE_BOARD = 0;
	public  static final int TYPE_ALBUM = 1;
	public  static final int TYPE_YOUTUBE = 2;
	public  static final int TYPE_GUESTBOOK = 3;
	/**
	 * Indexed by the TYPE_ constants, so their order must match: TYPE_ALBUM (1) maps to "album"
	 * and TYPE_GUESTBOOK (3) maps to "guestbook".
	 */
	private static final String [] parentTypes = new String[]{"board","album","youtube","guestbook"};
	public  static final String EXTRA_TYPE  = "CommentListActivity.type";
	public  static final String EXTRA_ID    = "CommentListActivity.id";
	public  static final String EXTRA_TITLE = "CommentListActivity.title";
	
	
	private MisterparkApplication application;
	private AuthManager authManager;
	private MisterparkConfiguration configuration;
	private TLNavigator navigator;
	private CommentInputBar inputBar;
	private CommentListView listView;
	private LoaderActionBarItem refreshItem;
	private String parentType;
	private String parentId;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.comment_list_layout);
		application       = (MisterparkApplication)getApplication();
		configuration     = application.getConfiguration();
		authManager       = application.getAuthManager();
		navigator         = application.getNavigator();
		intent            = getIntent();
		// A missing or out-of-range type extra yields a null parent type.
		parentType        = getTypeString(intent);
		parentId          = intent.getStringExtra(EXTRA_ID);
		// The component is looked up by the type name, so each entry of parentTypes must name a
		// component in the configuration.
		MisterparkConfiguration.Components.Component component = (MisterparkConfiguration.Components.Component) TLUtility.getValueOf(configuration.components, parentType);
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
	    // Index 0 assumes the refresh item just added is the first item on the action bar.
	    refreshItem = (LoaderActionBarItem) getGDActionBar().getItem(0);
	    setTitle(intent.getStringExtra(EXTRA_TITLE));
	    
		inputBar = (CommentInputBar)findViewById(R.id.comment_inputbar);
		inputBar.setType(CommentInputBar.Type.PRIVATE);
		inputBar.setOnClickListener(this);
		inputBar.setOnLikeClickListener(this);
		listView = (CommentListView)findViewById(R.id.comment_list_view);
		// The list needs the configuration, type and parent id before reload can build its
		// request.
		listView.setPreferences(configuration, parentType, parentId);
		listView.setRequestFinishedListener(this);
		listView.setEmptyView();
		listView.reload();
	}
	
//	 MENUS BEGIN

	  @Override
	  public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
	    switch (item.getItemId()) {
	    case R.id.action_bar_refresh:
	    	// Loads the newest comments; the spinner is cleared when the list calls
	    	// requestFinished.
	    	listView.requestTop();
	    	break;
	    default:
	    	break;
	    }	    
	    return true;
	  }
	
	private String getTypeString(Intent i){
		return getTypeString(i.getIntExtra(EXTRA_TYPE, TYPE_NULL));
	}
	private String getTypeString(int type){
		// Range check: 3 gives "guestbook", while -1 (TYPE_NULL) or 4 gives null.
		return (type>=0 && type<parentTypes.length)? parentTypes[type]: null;
	}
	@Override
	public void requestFinished(View view, int tag) {
		refreshItem.setLoading(false);
		
	}
	@Override
	public void onLikeClick(View v) {
		android.util.Log.d("=====", "Liked!!");
	}
	@Override
	public void onConfirmClick(View v, String message) {
		// A whitespace-only message counts as empty and triggers the alert instead of a post.
		if( TextUtils.isEmpty(message.trim()) ){
			TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.comment_alert_empty_message);
		}else if(TextUtils.isEmpty(authManager.getLastAuthType())){
			navigator.startActivity(this, "account");
		}else{
			// The author details are read from AuthManager at send time, and the screen name fills
			// two argument positions.
			RequestCommand requestCommand = new CommentPostRequest(this, parentType, parentId, message, authManager.getScreenName(), authManager.getProfileImageUrl(), authManager.getLastAuthType(), authManager.getScreenName());
			DialogAsyncTask dialogAsyncTask = new DialogAsyncTask(this, this, requestCommand, TAG_POST);
			dialogAsyncTask.execute();
		}
	}
	
	public void setData(int tag,Object data){
		switch(tag){
		case TAG_POST:
			Response response = (Response)data;
			// A response without success does nothing, so the typed message stays in the bar for
			// another try.
			if(response.success){
				listView.reload();
				inputBar.clear();
			}
			break;
		}
	}
	public void setException(int tag,Exception exception){
		switch(tag){
		case TAG_POST:
			// Unlike a failed response, an exception shows a generic request-failed alert.
			TLUtility.getAlertDialog(this, configuration.bundleDisplayName, R.string.request_failed).show();
			break;
		}
	}
	
}
