package com.dalbelio.record;

/**
 * Reply of a reservation post: alert on success, error otherwise.
 */
public class ReservationPostRecords
{
	public String alert;
	/**
	 * Either field may be null; a reply with neither carries no message.
	 */
	public String error;
}
