// Stand-in for GreenDroid's ActionBarHost: the window layout of GDActivity and GDMapActivity, built in code.
package greendroid.app;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalbelio.R;

import greendroid.widget.ActionBar;

/**
 * An action bar on top and, below it, the content frame that takes the rest of the height.
 */
class ActionBarHost extends LinearLayout {

	private final ActionBar mActionBar;
	private final FrameLayout mContentView;

	ActionBarHost(Context context, ActionBar.OnActionBarListener listener) {
		super(context);
		setOrientation(VERTICAL);

		mActionBar = new ActionBar(context);
		mActionBar.setOnActionBarListener(listener);
		addView(mActionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContentView = new FrameLayout(context);
		mContentView.setId(R.id.gd_action_bar_content_view);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	ActionBar getActionBar() {
		return mActionBar;
	}

	FrameLayout getContentView() {
		return mContentView;
	}
}
