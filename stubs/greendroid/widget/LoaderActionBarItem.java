// Stand-in for GreenDroid's LoaderActionBarItem: an action bar item whose icon turns into a spinner while loading.
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dalbelio.R;

public class LoaderActionBarItem extends ActionBarItem {

	private ProgressBar mProgressBar;

	LoaderActionBarItem(Context context, Drawable drawable) {
		super(context, drawable);
	}

	/**
	 * The frame takes the clicks; the button inside only shows the icon, pressed with the frame.
	 */
	@Override
	protected View createItemView() {
		FrameLayout frame = new FrameLayout(mContext);
		ImageButton button = createButton();
		button.setClickable(false);
		button.setFocusable(false);
		button.setDuplicateParentStateEnabled(true);
		frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setId(R.id.gd_action_bar_item_progress_bar);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.GONE);
		frame.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return frame;
	}

	/**
	 * true shows the spinner in place of the icon, false the icon again.
	 */
	public void setLoading(boolean loading) {
		mButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * A click starts the spinner; the activity stops it with setLoading(false).
	 */
	@Override
	protected void onItemClicked() {
		setLoading(true);
	}
}
