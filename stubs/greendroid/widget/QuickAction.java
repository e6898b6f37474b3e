// Stand-in for GreenDroid's QuickAction: an icon and a title offered by a QuickActionWidget.
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class QuickAction {

	final Drawable mDrawable;
	final CharSequence mTitle;

	public QuickAction(Context ctx, Drawable d, int titleId) {
		mDrawable = d;
		mTitle = ctx.getResources().getText(titleId);
	}
}
