/*
 * Reloads a sliding banner view: reload sends a SliderRequest with this object as the callback,
 * and setData empties the view, fills it with one page per returned entry, restarts the animation
 * and notifies an optional listener. Each page is paired with a ComponentStarter, a Runnable that
 * opens the screen that entry points to. The view passed to the latest reload call is the one that
 * receives the next result.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalbelio.TLNavigator;
import com.dalbelio.component.AlbumActivity;
import com.dalbelio.component.AlbumContainerActivity;
import com.dalbelio.component.BoardActivity;
import com.dalbelio.component.BoardContainerActivity;
import com.dalbelio.component.CatalogContainerActivity;
import com.dalbelio.component.DPCatalogActivity;
import com.dalbelio.component.GuestBookActivity;
import com.dalbelio.component.LinkActivity;
import com.dalbelio.component.YoutubeActivity;
import com.dalbelio.record.SliderRecords;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.SliderRequest;

public class NormalSlideAnimateViewReloader extends SlideAnimateViewReloader implements Requestable{
	/**
	 * Tag passed with the request and checked in setData to recognise the slider result.
	 */
	private final static int TAG_RELOAD		= 0;
	
	private SlideAnimateView				view;
	private OnDataLoadedListener			listener;
	private TLNavigator						navigator;

	public NormalSlideAnimateViewReloader(Context context)
	{
		super(context);
		
		navigator = TLNavigator.getInstance();
	}

	@Override
	public void reload(SlideAnimateView view)
	{
		// Stored for the asynchronous callback, so a second reload before the first result arrives
		// sends both results to the newer view.
		this.view = view;
		
		SliderRequest request = new SliderRequest(getContext());
		request.runThread(this, TAG_RELOAD);
	}
	
	public void setOnDataLoadedListener(OnDataLoadedListener l) {
		listener = l;
	}
	
	@Override
	public void setData(int tag, Object data)
	{
		// The view is stopped and cleared for any tag, but only a TAG_RELOAD result refills and
		// restarts it; any other tag leaves it stopped and empty.
		view.stop();
		view.clearContent();
		
		if(tag == TAG_RELOAD) {
			SliderRecords records = (SliderRecords) data;
			
			for(SliderRecords.Entry entry : records.entry) {
				// Each entry gets its own ComponentStarter, so a tap opens that entry's item.
				view.addContent(entry.content, new ComponentStarter(entry));
			}

			view.start();
			
			if(listener != null) {
				listener.onDataLoaded(records);
			}
		}
	}
	
	@Override
	public void setException(int tag, Exception e)
	{
		// On failure the view keeps its old content and animation state, and the listener is not
		// called.
		e.printStackTrace();
	}
	
	public class ComponentStarter implements Runnable {
		
		private SliderRecords.Entry			entry;
		
		public ComponentStarter(SliderRecords.Entry entry) {
			this.entry = entry;
		}
		
		@Override
		public void run() {
			Intent container = null;
			Intent intent = null;
			
			Class<?> containerClass = null;
			Class<?> targetClass = null;
			
			if(TextUtils.equals(entry.getComponentName(), "youtube")) {
				targetClass = YoutubeActivity.class;
			}
			else if(TextUtils.equals(entry.getComponentName(), "board")) {
				containerClass = BoardContainerActivity.class;
				targetClass = BoardActivity.class;
			}
			else if(TextUtils.equals(entry.getComponentName(), "catalog")) {
				containerClass = CatalogContainerActivity.class;
				targetClass = DPCatalogActivity.class;
			}
			else if(TextUtils.equals(entry.getComponentName(), "album")) {
				containerClass = AlbumContainerActivity.class;
				targetClass = AlbumActivity.class;
			}
			else if(TextUtils.equals(entry.getComponentName(), "guestbook")) {
				targetClass = GuestBookActivity.class;
			}
			else if(TextUtils.equals(entry.getComponentName(), "link")) {
				targetClass = LinkActivity.class;
			}
			
			if(containerClass != null) {
				container = new Intent(getContext(), containerClass);
				container.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			}
			
			if(targetClass != null) {
				intent = new Intent(getContext(), targetClass);
				intent.putExtra("TLActivity.extra_item_id", entry.getItemId());
				intent.putExtra("TLActivity.extra_category_id", entry.getCategoryId());
				intent.putExtra("TLActivity.extra_move_to_item", true);
			}
			
			if(container != null) {
				// The container starts before the target, so the target ends up above it on the
				// back stack.
				getContext().startActivity(container);
			}
			
			if(intent != null) {
				getContext().startActivity(intent);
			}
		}
	}
	
	public interface OnDataLoadedListener {
		public void onDataLoaded(SliderRecords data);
	}

}
