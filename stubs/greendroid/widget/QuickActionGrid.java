// Stand-in for GreenDroid's QuickActionGrid: a QuickActionWidget showing its actions side by side, icon over title.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class QuickActionGrid extends QuickActionWidget {

	public QuickActionGrid(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(Context context, List<QuickAction> quickActions) {
		// Puts every action in one horizontal row, unlike GreenDroid's QuickActionGrid, which lays
		// them out in a grid.
		LinearLayout row = new LinearLayout(context);
		int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < quickActions.size(); i++) {
			final int position = i;
			QuickAction action = quickActions.get(i);
			TextView cell = new TextView(context);
			cell.setText(action.mTitle);
			cell.setTextColor(Color.BLACK);
			cell.setGravity(Gravity.CENTER);
			cell.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
			cell.setPadding(padding, padding, padding, padding);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onQuickActionClicked(position);
				}
			});
			row.addView(cell);
		}
		return row;
	}
}
