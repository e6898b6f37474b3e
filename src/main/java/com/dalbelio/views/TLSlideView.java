/*
 * A ticker that shows the first string of each stored pair in turn, sliding the old line up and
 * the next one in from below. Two stacked TextViews take turns as the visible line, and
 * textViewIsCurrent records which one holds it. A Timer thread fires each tick and posts the work
 * to the Handler, so the views are touched only on the thread that built this view. start begins
 * ticking, stop cancels it, and setContents may add pairs at any time.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalbelio.TLNavigator;
import com.dalbelio.utils.TLUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TLSlideView extends FrameLayout {
    private Handler                  handler;

    private TextView                 textView;

    private TextView                 textView2;

    private boolean                  textViewIsCurrent = true;

    private List<Pair<String, String>> contents;

    /**
     * This is the index of the pair shown last. Its starting value of -1 means nothing has been
     * shown yet, so the first tick slides in from an empty line.
     */
    private int                      index;

    private Timer                    timer;

    public int                       displayWidth;

    public TLNavigator                 navigator;

    public TLSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contents = new ArrayList<Pair<String, String>>(0);
        index = -1;
        int padding = TLUtility.getPixelFromDip(context, 10);
        int size = TLUtility.getPixelFromDip(context, 9);
        handler = new Handler();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        textView = new TextView(context);
        textView.setSingleLine();
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(size);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Both lines stay invisible until the first tick.
        textView.setVisibility(View.INVISIBLE);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, layoutParams);

        textView2 = new TextView(context);
        textView2.setSingleLine();
        textView2.setPadding(padding, 0, padding, 0);
        textView2.setTextSize(size);
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        textView2.setVisibility(View.INVISIBLE);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView2, layoutParams);

        // Half-transparent black sits behind the text.
        setBackgroundColor(Color.argb(128, 0, 0, 0));
    }

    public TLSlideView(Context context) {
        this(context, null);
    }

    public void setContents(List<Pair<String, String>> pairs) {
        List<String> existingSeconds = new ArrayList<String>();
        for (Pair<String, String> pair : contents) {
            existingSeconds.add(pair.second);
        }
        for (Pair<String, String> pair : pairs) {
            // A pair whose second value is already stored is dropped. Only pairs stored before
            // this call are checked, so two equal seconds in the same call are both added.
            if (!existingSeconds.contains(pair.second)) {
                contents.add(pair);
            }
        }
    }

    public void start() {
        // A timer from an earlier start is cancelled first, so stop ends the only one running.
        stop();
        timer = new Timer();
        // The first tick comes after 1000 ms and each later one 4100 ms after the previous, on the
        // Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both lines move by 30 dip, converted to pixels.
                        int height = TLUtility.getPixelFromDip(getContext(), 30);
                        if (contents.size() > 0) {
                            int beforeIndex = index;
                            // The index wraps around the list: with three pairs and index 2, the
                            // next index is 0. From -1 it also becomes 0, so the empty line leaves
                            // and the first pair enters.
                            index = ++index % contents.size();
                            int afterIndex = index;
                            String beforeText = beforeIndex == -1 ? "" : contents.get(beforeIndex).first;
                            String afterText = afterIndex == -1 ? "" : contents.get(afterIndex).first;
                            // The line now showing keeps the old text, and the other line receives
                            // the new text before both become visible.
                            if (textViewIsCurrent) {
                                textView.setText(beforeText);
                                textView2.setText(afterText);
                            } else {
                                textView.setText(afterText);
                                textView2.setText(beforeText);
                            }
                            textView.setVisibility(View.VISIBLE);
                            textView2.setVisibility(View.VISIBLE);
                            // animation1 moves the outgoing line up by height from its place, and
                            // animation2 below brings the other line up from height below into
                            // place.
                            TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, -height);
                            animation1.setDuration(1000);
                            animation1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Without fill-after, a finished animation leaves the view
                                    // back in its place, so the outgoing line is hidden here to
                                    // keep it from reappearing over the new one.
                                    if (textViewIsCurrent) {
                                        textView.setVisibility(View.INVISIBLE);
                                        textView2.setVisibility(View.VISIBLE);
                                    } else {
                                        textView.setVisibility(View.VISIBLE);
                                        textView2.setVisibility(View.INVISIBLE);
                                    }
                                    // textViewIsCurrent flips only when the animation ends, so the next
                                    // tick must come after it; the 4100 ms period leaves room for that.
                                    textViewIsCurrent = !textViewIsCurrent;
                                }
                            });
                            TranslateAnimation animation2 = new TranslateAnimation(0, 0, height, 0);
                            animation2.setDuration(1000);

                            if (textViewIsCurrent) {
                                textView.startAnimation(animation1);
                                textView2.startAnimation(animation2);
                            } else {
                                textView.startAnimation(animation2);
                                textView2.startAnimation(animation1);
                            }
                        }
                    }
                });
            }
        }, 1000, 4100);
    }

    public void stop() {
        // A null timer means start never ran, and cancelling a Timer that is already cancelled has
        // no effect.
        if (timer != null) {
            timer.cancel();
        }
    }
}
