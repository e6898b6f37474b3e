/*
 * Lists the configured components that come after the tab bar's share of the component order and
 * opens the tapped one through TLNavigator. Each row is a MoreItem built from the component's
 * title and icon, with the component name as the URL that onItemClick passes to the navigator.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.view.View;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.MoreItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

public class MoreContainerActivity extends TLActivity implements TLListLayout.OnItemClickListener {
    private TLListLayout listView;
    private MisterparkApplication application;
    private MisterparkConfiguration configuration;
    private TLNavigator navigator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setActionBarContentView(R.layout.more_container_layout);
		this.application = (MisterparkApplication)this.getApplication();
		this.configuration = MisterparkConfiguration.getInstance();
		this.navigator = TLNavigator.getInstance();
		this.listView = (TLListLayout)this.findViewById(R.id.listview);
		this.listView.setOnItemClickListener(this);
		this.setTitle(configuration.components.more.title);
		this.setBackgroundUrl(configuration.components.more.backgroundUrl,configuration.components.more.backgroundAlpha);
		
		String[] components = this.configuration.componentsOrder;
		// Rows start at index TABBAR_MAX_SIZE but are added only when tabbarItemCount is below the
		// number of components; with a maximum of 4 and 7 components, entries 4, 5 and 6 are
		// listed.
		if(application.tabbarItemCount < components.length){
			for(int i=application.TABBAR_MAX_SIZE;i < components.length;i++){
				String name = components[i];
                // No null fallback here: each name from TABBAR_MAX_SIZE onward must resolve to a
                // component.
                MisterparkConfiguration.Components.Component component = (MisterparkConfiguration.Components.Component) TLUtility.getValueOf(this.configuration.components, name);
                this.listView.addItem(new MoreItem(this, component.title, component.iconUrl, name));
			}
			this.listView.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemClick(View v, int position, long id, TLItem item) {
		MoreItem moreItem = (MoreItem)item;
		this.navigator.startActivity(this, moreItem.getUrl());
		return true;		
	}
}
