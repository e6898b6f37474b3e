/*
 * Lists every child app from the configuration, with a star that shows whether the app is among
 * the AppSession favorites. Typing filters the list by title, and tapping an entry switches to
 * that app. baseItems holds all the items, built once in onCreate, while the list view shows only
 * those whose titles match the current search text. Starring adds the app to the favorites or
 * removes it, and onResume re-marks every star from the stored favorites. Tapping saves the
 * current configuration string as the temporary one and runs an IconSplashRefreshRequest; on
 * success, setData opens ShowcaseLauncherActivity with the icon hidden.
 */
package com.dalbelio.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.adapter.item.AppItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.request.IconSplashRefreshRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.AppSession;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.InputBar;
import com.dalbelio.views.ListEmptyView;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.ActionBar;

import java.util.ArrayList;

/**
 * AppLister activity
 * 
 */
public class AppListActivity extends TLActivity implements 
      InputBar.OnClickListener, Requestable, TextWatcher
	  , TLListLayout.OnItemClickListener 
	  , AppItem.OnStarClickListener{
	
	// properties
	private static final int TAG_ITEM_CLICK = 0;
	private InputBar searchInput;
	private TLListLayout listView;
	/**
	 * Master list of all child-app items. Search filtering always starts from this list, never
	 * from what the list view currently shows.
	 */
	private ArrayList<AppItem> baseItems;
	private AppSession appSession;
	private MisterparkConfiguration configuration;
	private String configurationRecords;
	private MisterparkApplication application;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MisterparkApplication) this.getApplication();
        configuration = MisterparkConfiguration.getInstance();
        setTitle(R.string.applist);
        this.setActionBarContentView(R.layout.app_list_layout);
        getGDActionBar().setType(ActionBar.Type.Empty);
        appSession = new AppSession(this);
        
        searchInput = (InputBar)findViewById(R.id.app_list_input);
        listView = (TLListLayout)findViewById(R.id.app_list_list);
        ListEmptyView emptyView = new ListEmptyView(this);
        
        baseItems = new ArrayList<AppItem>();
        emptyView.setDescriptionText(R.string.search_empty);
    	searchInput.addTextChangedListener(this);
    	searchInput.setOnClickListener(this);
    	listView.setOnItemClickListener(this);
		// The empty view shows the search_empty text when no title matches.
		listView.setEmptyView(emptyView);
        resetListItems();
    }
    
    protected void onResume() {
    	super.onResume();
    	// Puts back the configuration string that onItemClick saved before switching apps.
    	application.setConfigurationRecordString(appSession.getTempConfiguration());
    	refreshStars();
    };
    
    private void refreshStars() {
    	ArrayList<AppSession.AppInfo> appInfos = appSession.getAppList();
    	// Each star is first reset and then set only if its app id is among the stored favorites,
    	// so favorites removed elsewhere are unchecked too. This costs one comparison per item for
    	// each favorite.
    	for (AppItem item: baseItems) {
    		item.setIsChecked(false);
    		for (AppSession.AppInfo appInfo: appInfos) {
    			if (appInfo.id.equals(item.appId)) {
    				item.setIsChecked(true);
    				break;
    			}
    		}
    	}
    }
    
    private void resetListItems() {
    	listView.clear();
    	ArrayList<AppSession.AppInfo> apps = appSession.getAppList();
    	for (MisterparkConfiguration.ChildApps child: configuration.childs) {
    		AppItem item = new AppItem(this, child.appId, child.icon72
    				, child.title, child.requestSecret);
    		item.setOnStarClickListener(this);
    		Log.d("=====", "size: " + apps.size());
    		// Stars are set here from the favorites at creation time; onResume, which runs after
    		// onCreate, works them out again anyway.
    		for (AppSession.AppInfo appInfo: apps) {
    			if (appInfo.id.equals(child.appId)) {
    				item.setIsChecked(true);
    				break;
    			}
    		}
    		listView.addItem(item);
    		baseItems.add(item);
    	}
    	listView.notifyDataSetChanged();
    }

	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_ITEM_CLICK) {
			Intent intent = new Intent(this, ShowcaseLauncherActivity.class);
			intent.putExtra(ShowcaseLauncherActivity.EXTRA_SHOW_ICON, false);
			this.startActivity(intent);
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public void onConfirmClick(View v, String value) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	@Override
	public void onStarClick(AppItem item) {
		// The session is updated from the current star state before the star is flipped. A checked
		// item is removed; an unchecked one is added with its icon, title and request secret.
		if (item.isChecked) {
			appSession.removeApp(item.appId);
		} else {
			appSession.addApp(new AppSession.AppInfo(item.appId
					, item.iconURL
					, item.title
					, item.requestSecret));
		}
		item.setIsChecked(!item.isChecked);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		listView.clear();
		// Surrounding spaces are ignored, and the match is a case-sensitive substring test. An
		// empty word matches every title, which brings back the full list.
		String word = s.toString().trim();
		for (AppItem item: baseItems) {
			if (item.title.contains(word)) {
				listView.addItem(item);
			}
		}
		this.listView.notifyDataSetChanged();
	}

	@Override
	public boolean onItemClick(View v, int index, long id, TLItem item) {
		// Saved so that onResume can put this configuration back when the user returns.
		appSession.putTempConfiguration(this.application.getConfigurationRecordString());
        AppItem appItem = (AppItem) item;
        IconSplashRefreshRequest request = new IconSplashRefreshRequest(this, application, appItem.appId, appItem.requestSecret);
        request.runAsyncDialog(this, TAG_ITEM_CLICK, R.string.app_loading);
        return true;
	}
}
