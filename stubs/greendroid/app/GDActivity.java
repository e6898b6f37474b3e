// Stand-in for GreenDroid's GDActivity: an Activity whose window is an action bar over a content frame.
package greendroid.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

public class GDActivity extends Activity implements ActionBar.OnActionBarListener {

	private ActionBarHost mHost;

	/**
	 * Builds the action bar and the content frame and makes them the window's content, once.
	 */
	private ActionBarHost ensureLayout() {
		if (mHost == null) {
			mHost = new ActionBarHost(this, this);
			setContentView(mHost);
		}
		return mHost;
	}

	/**
	 * Named so because Activity.getActionBar() returns the platform's bar.
	 */
	public ActionBar getGDActionBar() {
		return ensureLayout().getActionBar();
	}

	/**
	 * The frame under the action bar that setActionBarContentView fills.
	 */
	public FrameLayout getContentView() {
		return ensureLayout().getContentView();
	}

	/**
	 * Replaces whatever the content frame holds with the given layout.
	 */
	public void setActionBarContentView(int resID) {
		FrameLayout contentView = getContentView();
		contentView.removeAllViews();
		LayoutInflater.from(this).inflate(resID, contentView);
	}

	/**
	 * Also shows the title in the action bar; setTitle(int) comes through here too.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		getGDActionBar().setTitle(title);
	}

	public ActionBarItem addActionBarItem(ActionBarItem item) {
		return getGDActionBar().addItem(item);
	}

	public ActionBarItem addActionBarItem(ActionBarItem item, int itemId) {
		return getGDActionBar().addItem(item, itemId);
	}

	public ActionBarItem addActionBarItem(ActionBarItem.Type actionBarItemType) {
		return getGDActionBar().addItem(actionBarItemType);
	}

	public ActionBarItem addActionBarItem(ActionBarItem.Type actionBarItemType, int itemId) {
		return getGDActionBar().addItem(actionBarItemType, itemId);
	}

	/**
	 * Called when an added item is clicked; position counts the added items from 0. The home
	 * button is handled by the action bar itself and never comes here.
	 */
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		return false;
	}
}
