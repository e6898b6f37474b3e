// Stand-in for GreenDroid's ActionBar: a bar built in code with a home button, a title and the added items.
package greendroid.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;

import greendroid.app.GDApplication;

import java.util.ArrayList;
import java.util.List;

public class ActionBar extends LinearLayout {

	/**
	 * Normal and Dashboard show the home button, Empty only the title and the items.
	 */
	public enum Type {
		Normal, Dashboard, Empty
	}

	/**
	 * Gets the clicks on the added items (not on the home button).
	 */
	public interface OnActionBarListener {
		boolean onHandleActionBarItemClick(ActionBarItem item, int position);
	}

	private final int mHeight;
	private final ImageButton mHomeButton;
	private final TextView mTitleView;
	private final List<ActionBarItem> mItems = new ArrayList<ActionBarItem>();
	private OnActionBarListener mListener;

	public ActionBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setId(R.id.gd_action_bar);
		// Black, so a SCREEN colour filter on it shows the filter's colour as it is.
		setBackground(new ColorDrawable(Color.BLACK));
		mHeight = Math.round(48 * getResources().getDisplayMetrics().density);

		mHomeButton = new ImageButton(context);
		mHomeButton.setId(R.id.gd_action_bar_home_item);
		mHomeButton.setImageResource(R.drawable.gd_action_bar_home);
		mHomeButton.setBackground(null);
		mHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar goes home by itself. GreenDroid's bar instead passes home clicks to its
				// listener as HOME_ITEM, and GDActivity starts the home activity from there.
				goHome();
			}
		});
		addView(mHomeButton, new LayoutParams(mHeight, mHeight));

		mTitleView = new TextView(context);
		mTitleView.setId(R.id.gd_action_bar_title);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
		mTitleView.setSingleLine();
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTitleView.setGravity(Gravity.CENTER_VERTICAL);
		int padding = mHeight / 4;
		mTitleView.setPadding(padding, 0, padding, 0);
		addView(mTitleView, new LayoutParams(0, mHeight, 1));
	}

	public void setOnActionBarListener(OnActionBarListener listener) {
		mListener = listener;
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	/**
	 * Only shows or hides the home button, so the title and the items stay.
	 */
	public void setType(Type type) {
		mHomeButton.setVisibility(type == Type.Empty ? View.GONE : View.VISIBLE);
	}

	public ActionBarItem addItem(ActionBarItem.Type actionBarItemType) {
		return addItem(ActionBarItem.createWithType(getContext(), actionBarItemType));
	}

	public ActionBarItem addItem(ActionBarItem.Type actionBarItemType, int itemId) {
		return addItem(ActionBarItem.createWithType(getContext(), actionBarItemType), itemId);
	}

	public ActionBarItem addItem(ActionBarItem item) {
		return addItem(item, item.getItemId());
	}

	/**
	 * Adds the item's view at the right end; a click on it goes to the item, then to the listener
	 * with the item's position among the added items.
	 */
	public ActionBarItem addItem(final ActionBarItem item, int itemId) {
		item.setItemId(itemId);
		View itemView = item.getItemView();
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.onItemClicked();
				if (mListener != null) {
					mListener.onHandleActionBarItemClick(item, mItems.indexOf(item));
				}
			}
		});
		mItems.add(item);
		addView(itemView, new LayoutParams(mHeight, mHeight));
		return item;
	}

	public ActionBarItem getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Opens the application's home activity on top of a cleared task, unless this is it.
	 */
	private void goHome() {
		Context context = getContext();
		Class<?> homeActivityClass = ((GDApplication) context.getApplicationContext()).getHomeActivityClass();
		if (homeActivityClass != null && !homeActivityClass.equals(context.getClass())) {
			Intent intent = new Intent(context, homeActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}
}
