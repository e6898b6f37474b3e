// Stand-in for GreenDroid's ActionBarItem: an action bar button with an icon and an id, made from a Type.
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalbelio.R;

public abstract class ActionBarItem {

	/**
	 * The built-in items, each with its icon. Refresh makes a LoaderActionBarItem.
	 */
	public enum Type {
		/**
		 * GreenDroid's Type has more values than these, Search and Share among them.
		 */
		Refresh(R.drawable.gd_action_bar_refresh),
		TakePhoto(R.drawable.gd_action_bar_take_photo),
		Upload(R.drawable.gd_action_bar_upload),
		Compose(R.drawable.gd_action_bar_compose),
		Locate(R.drawable.gd_action_bar_locate),
		List(R.drawable.gd_action_bar_list),
		Export(R.drawable.gd_action_bar_export);

		private final int mDrawableId;

		Type(int drawableId) {
			mDrawableId = drawableId;
		}
	}

	protected final Context mContext;
	protected Drawable mDrawable;
	protected ImageButton mButton;
	private View mItemView;
	private int mItemId;

	protected ActionBarItem(Context context, Drawable drawable) {
		mContext = context;
		mDrawable = drawable;
	}

	static ActionBarItem createWithType(Context context, Type type) {
		Drawable drawable = context.getResources().getDrawable(type.mDrawableId);
		if (type == Type.Refresh) {
			return new LoaderActionBarItem(context, drawable);
		}
		return new ActionBarItem(context, drawable) {
			@Override
			protected View createItemView() {
				return createButton();
			}
		};
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	/**
	 * Also changes the icon shown on the bar.
	 */
	public ActionBarItem setDrawable(Drawable drawable) {
		mDrawable = drawable;
		if (mButton != null) {
			mButton.setImageDrawable(drawable);
		}
		return this;
	}

	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int itemId) {
		mItemId = itemId;
	}

	/**
	 * The view the action bar shows for this item, made on first call.
	 */
	public View getItemView() {
		if (mItemView == null) {
			mItemView = createItemView();
		}
		return mItemView;
	}

	protected abstract View createItemView();

	/**
	 * The button that shows the icon, without a background of its own.
	 */
	protected ImageButton createButton() {
		mButton = new ImageButton(mContext);
		mButton.setBackground(null);
		mButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mButton.setImageDrawable(mDrawable);
		return mButton;
	}

	/**
	 * Called by the action bar on a click, before its listener.
	 */
	protected void onItemClicked() {
	}
}
