// Stand-in for GreenDroid's ActionBarDrawable: an icon drawn in one colour, another while pressed or focused.
package greendroid.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ActionBarDrawable extends BitmapDrawable {

	private final int mNormalColor;
	private final int mAltColor;

	/**
	 * Only the shape (alpha) of d is kept; a drawable that is not a BitmapDrawable is drawn into a
	 * bitmap first, and a null one gives an empty icon.
	 */
	public ActionBarDrawable(Resources res, Drawable d, int normalColor, int altColor) {
		super(res, toBitmap(d));
		mNormalColor = normalColor;
		mAltColor = altColor;
		setColorFilter(new PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_IN));
	}

	private static Bitmap toBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int width = d == null ? 1 : Math.max(1, d.getIntrinsicWidth());
		int height = d == null ? 1 : Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (d != null) {
			d.setBounds(0, 0, width, height);
			d.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		boolean alt = false;
		for (int state : stateSet) {
			if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
				alt = true;
			}
		}
		setColorFilter(new PorterDuffColorFilter(alt ? mAltColor : mNormalColor, PorterDuff.Mode.SRC_IN));
		return true;
	}
}
