// Stand-in for GreenDroid's QuickActionWidget: a popup offering QuickActions; a click reports the action's position.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		/**
		 * position is the order the action was added in, from 0.
		 */
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	private final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mListener;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addQuickAction(QuickAction action) {
		mQuickActions.add(action);
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the actions just below the anchor.
	 */
	public void show(View anchor) {
		setContentView(createContentView(mContext, mQuickActions));
		// Always just below the anchor and without an arrow. GreenDroid's widget shows itself
		// above the anchor when there is too little room below.
		showAsDropDown(anchor);
	}

	/**
	 * The view of the actions; a click on one must call onQuickActionClicked with its position.
	 */
	protected abstract View createContentView(Context context, List<QuickAction> quickActions);

	/**
	 * Tells the listener, then closes the popup.
	 */
	protected void onQuickActionClicked(int position) {
		if (mListener != null) {
			mListener.onQuickActionClicked(this, position);
		}
		dismiss();
	}
}
