// Stand-in for GreenDroid's Item: the data of a list row, which makes its own row view.
package greendroid.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import greendroid.widget.itemview.ItemView;

public abstract class Item {

	public abstract ItemView newView(Context context, ViewGroup parent);

	/**
	 * Inflates the layout, whose root must implement ItemView, without attaching it to parent.
	 */
	protected static ItemView createCellFromXml(Context context, int layoutID, ViewGroup parent) {
		return (ItemView) LayoutInflater.from(context).inflate(layoutID, parent, false);
	}
}
