package com.dalbelio.record;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Inquiry form definition; Serializable because the activity keeps it in its saved state.
 */
public class InquiryRecord implements Serializable
{
	/**
	 * The inner classes are non-static, so they serialize together with this record. Changing any
	 * serialVersionUID breaks restoring a saved state written before the change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Images and texts around the form; an empty string hides the part.
	 */
	public class Views implements Serializable
	{
		private static final long serialVersionUID = 2L;

		public String img_header_top;
		public String img_header_end;
		public String description;
		public String period;
	}

	public class Forms implements Serializable
	{
		private static final long serialVersionUID = 3L;

		/**
		 * The URL the form is posted to.
		 */
		public String action;
		public Input[] input;
		/**
		 * Name-to-value pairs; HashMap is Serializable, so it is kept with the record.
		 */
		public HashMap<String, String> hidden;
	}

	public class Input implements Serializable
	{
		private static final long serialVersionUID = 4L;

		/**
		 * "text", "textarea" or "file".
		 */
		public String type;
		public String name;
		public String label;
		/**
		 * "1" when the input is required.
		 */
		public String req_flg;
	}

	public Views views;
	public Forms forms;
}
