/*
 * Stand-in for taptwo's FlowIndicator: a view that follows the page a ViewFlow shows.
 */
package org.taptwo.android.widget;

/**
 * Told of every page change through onSwitched, including changes of the page count.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Called by ViewFlow.setFlowIndicator with the flow to follow.
	 */
	void setViewFlow(ViewFlow view);
}
