/*
 * Rotates a list of text entries, each paired with a click action, by sliding the shown text up
 * and out while the next entry slides in. Two TextViews swap roles on every tick, with
 * currentIndex and textViewIsCurrent recording which entry is showing and which view holds it. A
 * java.util.Timer fires on a background thread, and each tick is posted through a Handler so that
 * text, visibility and animation changes run on the thread that built the view. Callers fill the
 * list with addContent or setContents and then call start; stop cancels the timer, and reload
 * stops, blanks the texts and hands the view to a SlideAnimateViewReloader.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.utils.AnimationUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SlideAnimateView extends RelativeLayout {
	private TextView textView;
	private TextView textView2;
	private Timer timer;
	private ArrayList<Pair<String, Runnable>> contents;
	private int currentIndex;
	private boolean textViewIsCurrent;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the view.
	 */
	private Handler handler;
	
	public SlideAnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.slide_animate_view, this, true);
		 
		// Stays hidden until start finds at least one entry.
		setVisibility(RelativeLayout.INVISIBLE);
		textView = (TextView) findViewById(R.id.current_text);
		textView2 = (TextView) findViewById(R.id.next_text);
		contents = new ArrayList<Pair<String,Runnable>>();
		handler = new Handler();

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SlideAnimateView);
		// The text colour defaults to white.
		setTextColor(attributes.getColor(R.styleable.SlideAnimateView_android_textColor, Color.WHITE));
		attributes.recycle();
		
		init();
	}
	
	/**
	 * stop cancels the timer and resets the counters, init blanks both texts, and only then does
	 * the loader receive the view.
	 */
	public void reload(SlideAnimateViewReloader loader) {
		stop();
		init();
		loader.reload(this);
	}
	public void reload() {
		reload(new NormalSlideAnimateViewReloader(getContext()));
	}
	
	public void setTextSize(int textSize) {
		textView.setTextSize(textSize);
		textView2.setTextSize(textSize);
	}
	public void setTextColor(int textColor) {
		textView.setTextColor(textColor);
		textView2.setTextColor(textColor);
	}
	public void addContent(String text, Runnable runnable) {
		contents.add(new Pair<String, Runnable>(text, runnable));
	}
	/**
	 * Advances currentIndex modulo the new size and shows entry 0 and that entry. For example,
	 * with currentIndex 0 and 3 new entries, currentIndex becomes 1, textView shows entry 0 and
	 * textView2 shows entry 1. An empty list only replaces contents and leaves the texts
	 * unchanged.
	 */
	public void setContents(ArrayList<Pair<String, Runnable>> newContents) {
		if(newContents.size() > 0) {
			currentIndex++;
			int nextIndex =  currentIndex % newContents.size();
			currentIndex = nextIndex;
			textView.setText(newContents.get(0).first);
			textView2.setText(newContents.get(nextIndex).first);
		}
		contents = newContents;
	}
	/**
	 * Neither hides the view nor clears contents; it resets the counters so the next start begins
	 * again with textView as the current view.
	 */
	public void stop() {
		if(timer != null) {
			timer.cancel();
			timer.purge();
		}
		currentIndex = 0;
		textViewIsCurrent = true;
	}
	public void init() {
		currentIndex = 0;
		textViewIsCurrent = true;
		textView.setText(null);
		textView2.setText(null);
	}
	public void clearContent() {
		contents.clear();
	}
	/**
	 * start sets no text, so both views stay blank until the first tick fills the incoming one.
	 */
	public void restart() {
		stop();
		textView.setText(null);
		textView2.setText(null);
		start();
	}
	public void start() {
		// With no contents no timer starts and the view stays hidden, which also avoids the
		// modulo by zero in the tick.
		if(contents.size() > 0) {
			setVisibility(RelativeLayout.VISIBLE);
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							// The index advances before the slide, so the first tick after start
							// shows entry 1. With 3 entries and currentIndex 2, the result is 3 %
							// 3 = 0, which wraps to the start.
							final int nextIndex = (++currentIndex) % contents.size();
							
							TextView currentViewAddr;
							TextView nextViewAddr;
							if(textViewIsCurrent) {
								currentViewAddr = textView;
								nextViewAddr = textView2;
							} else {
								currentViewAddr = textView2;
								nextViewAddr = textView;
							}

							final TextView currentView = currentViewAddr;
							final TextView nextView = nextViewAddr;
							
							// Swapping roles here makes the next tick slide the other view out.
							textViewIsCurrent = !textViewIsCurrent;
							currentIndex = nextIndex;
							
							// With a 1000 ms slide and a 4100 ms period, each entry rests for
							// about 3100 ms.
							int duration = 1000;
							
							Animation translate1 = AnimationUtil.outToTopTranslateAnimation(duration);
							Animation translate2 = AnimationUtil.upToTopTranslateAnimation(duration);
							
							translate2.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									// The incoming view gets its text and click action when its
									// animation starts, using the nextIndex this tick captured.
									nextView.setVisibility(RelativeLayout.GONE);
									nextView.setText(contents.get(nextIndex).first);
									nextView.setOnClickListener(new OnClickRunnableListener(getContext(), contents.get(nextIndex).first, contents.get(nextIndex).second));

									currentView.setVisibility(RelativeLayout.VISIBLE);
									nextView.setVisibility(RelativeLayout.VISIBLE);
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									// Hiding the outgoing view once the slide ends leaves only the
									// current entry on screen and clickable.
									currentView.setVisibility(RelativeLayout.GONE);
								}
							});
							
							currentView.startAnimation(translate1);
							nextView.startAnimation(translate2);

						}
					});
				}
			};
			// The first tick comes 1000 ms after start, then one every 4100 ms.
			timer.schedule(task, 1000, 4100);
		}
	}
	
	/**
	 * Runs the entry's Runnable on click and does nothing when that Runnable is null.
	 */
	public class OnClickRunnableListener implements OnClickListener {
		private WeakReference<Context> contextRef;
		private Runnable runnable;
		private String title;
		
		public OnClickRunnableListener(Context context, String title, Runnable runnable) {
			contextRef = new WeakReference<Context>(context);
			this.runnable = runnable;
			this.title = title;
		}
		
		@Override
		public void onClick(View v) {
			if(this.runnable != null) {
				this.runnable.run();
			}
		}
	}
}
