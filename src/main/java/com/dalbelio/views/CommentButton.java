/*
 * A comment-count bubble button that opens CommentListActivity for one item. setIntentData records
 * the item id, title and Type, and a click puts them into the intent, with Type mapped to the
 * activity's integer code. The button handles its own clicks and swaps between the normal and
 * pressed bubble drawables in onTouchEvent; both drawables are tinted with the theme colour.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dalbelio.R;
import com.dalbelio.component.CommentListActivity;
import com.dalbelio.configuration.Theme;

public class CommentButton extends Button implements View.OnClickListener {
	
	/**
	 * toCode maps each constant to the matching CommentListActivity TYPE constant; NULL gives
	 * TYPE_NULL.
	 */
	public static enum Type {
		BOARD, ALBUM, YOUTUBE, GUESTBOOK, NULL;
		public int toCode(){
			int code = CommentListActivity.TYPE_NULL;
			switch(this){
			case BOARD: code = CommentListActivity.TYPE_BOARD; break;
			case ALBUM: code = CommentListActivity.TYPE_ALBUM; break;
			case YOUTUBE: code = CommentListActivity.TYPE_YOUTUBE; break;
			case GUESTBOOK: code = CommentListActivity.TYPE_GUESTBOOK; break;
			case NULL:
			default: code = CommentListActivity.TYPE_NULL; break;
			}
			return code;
		}
	}
	private Drawable normalDrawable;
	private Drawable pressedDrawable;
	private String id;
	private String title;
	private Type type;
	
	public CommentButton(Context context) {
		super(context);
		this.init(context);
	}
	
	public CommentButton(Context context, AttributeSet attrs){
		super(context, attrs);
		this.init(context);
	}
	
	private void init(Context context)
	{
		this.setTextColor(Color.WHITE);
		this.setTextSize(12);
		this.setGravity(Gravity.CENTER);
		this.setCount(0);
		this.normalDrawable = context.getResources().getDrawable(R.drawable.comment_bubble_normal);
		this.pressedDrawable = context.getResources().getDrawable(R.drawable.comment_bubble_pressed);
		// MULTIPLY tints the bubble artwork with Theme.commentBubble.
		this.normalDrawable.setColorFilter(Theme.commentBubble, PorterDuff.Mode.MULTIPLY);
		this.pressedDrawable.setColorFilter(Theme.commentBubble, PorterDuff.Mode.MULTIPLY);
		this.setBackgroundDrawable(this.normalDrawable);
		this.setOnClickListener(this);
		this.setFocusable(false);
	}
	
	public void setCount(int n) {
		// A count of zero or less shows "+" instead of a number.
		if(n<=0) this.setText("+");
		else this.setText(n+"");
	}
	
	public void setIntentData(String id, String title, Type type)
	{
		this.id = id;
		this.title = title;
		this.type = type;
	}
	
	/**
	 * setIntentData must be called first: with no type set, type.toCode() throws a
	 * NullPointerException.
	 */
	public void onClick(View view)
	{
		Intent intent = new Intent(this.getContext(),CommentListActivity.class);
		intent.putExtra(CommentListActivity.EXTRA_ID, this.id);
		intent.putExtra(CommentListActivity.EXTRA_TITLE, this.title);
		intent.putExtra(CommentListActivity.EXTRA_TYPE, this.type.toCode());
		this.getContext().startActivity(intent);
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// ACTION_DOWN shows the pressed bubble, and ACTION_UP or ACTION_CANCEL restores the normal
		// one; other actions keep the current drawable. The event is still passed to super, which
		// is what fires onClick.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			this.setBackgroundDrawable(this.pressedDrawable);
		}
		else if((MotionEvent.ACTION_UP==event.getAction())||(MotionEvent.ACTION_CANCEL==event.getAction()))
		{
			this.setBackgroundDrawable(this.normalDrawable);
		}
		
		this.invalidate();
		return super.onTouchEvent(event);
	}
}
