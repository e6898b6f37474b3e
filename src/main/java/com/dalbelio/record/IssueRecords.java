package com.dalbelio.record;

/**
 * A notice the provider shows at start-up.
 */
public class IssueRecords
{
	/**
	 * Any field may be null when the reply lacks it. sticky is a Boolean, so an absent value
	 * differs from false.
	 */
	public String issue_no;
	public String title;
	public String message;
	public String cancel_button;
	public String ok_button;
	public String link;
	/**
	 * When true the notice is shown again on later starts.
	 */
	public Boolean sticky;
}
