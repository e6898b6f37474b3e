/*
 * A vertical list of TLInputButtons that act as check buttons, reporting the unit ids of the
 * selected buttons through getChoice. Clicks go through check, which toggles a button, keeps
 * selectedButtons in the order they were picked and, once the list is longer than selectionCount,
 * unchecks the oldest pick. freeze makes clicks ignored, and an empty placeholder stays visible
 * until the first button is added.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbelio.R;

import java.util.ArrayList;

public abstract class CheckButtonListView extends RelativeLayout implements Choiceable, View.OnClickListener {
	
	public static final int SELECTION_INFINITE = -1;
	
	private LinearLayout inputLayout;
	private RelativeLayout emptyLayout;
	/**
	 * Params of the newest button: its bottom margin is set only when another button follows, so
	 * the last button has no divider gap below it.
	 */
	private LinearLayout.LayoutParams lastItemParams;
	
	private ArrayList<TLInputButton> buttons;
	private ArrayList<TLInputButton> selectedButtons;
	
	private ShapeDrawable mainDrawable;
	private int dividerHeight; 
	private int selectionCount = SELECTION_INFINITE;
	private boolean togglable = true;
	private boolean freezed = false;
	
	public CheckButtonListView(Context context) {
		super(context);
		this.init();
	}
	
	public CheckButtonListView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.init();
	}
	
	private void init() {
		LayoutInflater.from(this.getContext()).inflate(R.layout.check_button_listview, this, true);
		this.inputLayout = (LinearLayout)this.findViewById(R.id.check_button_listview_input);
		this.emptyLayout = (RelativeLayout)this.findViewById(R.id.check_button_listview_empty);
		this.buttons  = new ArrayList<TLInputButton>();
		this.selectedButtons = new ArrayList<TLInputButton>();
		this.mainDrawable = new ShapeDrawable(new RoundRectShape(new float[]{5,5,5,5,5,5,5,5}, null, null));
		this.setBackgroundDrawable(this.mainDrawable);
		this.dividerHeight = 10;
		this.setEmpty(true);
	}
	
	public void setEmpty(boolean empty) {
		if(empty) this.emptyLayout.setVisibility(View.VISIBLE);
		else this.emptyLayout.setVisibility(View.GONE);
	}
	
	public void setDividerHeight(int value) {
		this.dividerHeight = value;
	}
	
	/**
	 * Recolours the rounded shape drawable instead of replacing the background with a plain
	 * colour, so the rounded corners stay.
	 */
	public void setBackgroundColor(int color) {
		this.mainDrawable.getPaint().setColor(color);
	}	
	
	public void setSelectionCount(int count) {
		this.selectionCount = count;
	}
	
	public void setTogglable(boolean flag) {
		this.togglable  = flag;
	}
	
	public void addItem(TLInputButton button) {
		button.setOnClickListener(this);
		this.buttons.add(button);
		if(this.lastItemParams!=null) {
			this.lastItemParams.setMargins(0, 0, 0, this.dividerHeight);
		}
		this.lastItemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		button.setState(TLInputButton.State.NORMAL);
		this.setEmpty(false);
		this.inputLayout.addView(button,this.lastItemParams);
	}
	
	@Override
	public ArrayList<String> getChoice() {
		// No selection yields null, not an empty list.
		if(this.selectedButtons.size()==0) return null;
		
		ArrayList<String> container = new ArrayList<String>();
		for(TLInputButton button : this.selectedButtons) {
			container.add(button.getUnitId());
		}
		return container;
	}
	
	
	public void setException(int id, Exception e) {
		Log.d("=====",e.toString());
	}
	
	public void freeze() {
		this.freezed = true;
	}
	
	public void unfreeze() {
		this.freezed = false;
	}

	public boolean isFreeze() {
		return this.freezed;
	}
	
	/**
	 * Returns the first button whose unit id equals id, or null; each button needs a non-null unit
	 * id, because equals is called on it.
	 */
	public TLInputButton getButton(ArrayList<TLInputButton> buttons, String id) {
		TLInputButton target = null;
		for(TLInputButton button : buttons) {
			if(button.getUnitId().equals(id)) {
				target = button;
				break;
			}
		}
		return target;
	}
	
	public void check(String value) {
		TLInputButton target = this.getButton(this.buttons,value);
		if(target==null) return;
		
		// With togglable off, clicking a button that is already checked leaves it checked, which
		// together with a selection count of one makes the list behave like radio buttons.
		if(this.togglable && target.isCheck()) {
			target.uncheck();
			this.selectedButtons.remove(target);
		} else if (!this.selectedButtons.contains(target)) {
			target.check();
			this.selectedButtons.add(target);
		}
		
		// drop the oldest selection when the limit is passed
		if(this.isSizeExceeded(this.selectedButtons.size())){
			TLInputButton button = this.selectedButtons.remove(0);
			button.uncheck();
		}
	}
	
	private boolean isSizeExceeded(int size) {
		return (this.selectionCount!=SELECTION_INFINITE)&&(size > this.selectionCount);
	}
	
	public void initSelection(ArrayList<String> values) {
		for(TLInputButton button : this.selectedButtons) {
			button.uncheck();
		}
		
		this.selectedButtons.clear();
		if(values!=null){
			for(String value : values) {
				// Example with a limit of 2 and values [a, b, c]: each check runs and check itself
				// drops the oldest, leaving b and c selected. A value listed twice is unchecked
				// again when togglable is on.
				if(!this.isSizeExceeded(this.selectedButtons.size()-1)){ 
					this.check(value);
				} else {
					break;
				}
			}
		}
	}

	public void onClick(View v) {
		// A frozen list ignores clicks, but check and initSelection still change the selection
		// when they are called directly.
		if(!this.freezed) {
			TLInputButton button = (TLInputButton)v;
			this.check(button.getUnitId());
		}
	}
}
