package com.dalbelio.record;

/**
 * Reply of a punch (QR stamp) post.
 */
public class PunchPostRecord
{
	/**
	 * Null when absent, so unboxing it unchecked throws.
	 */
	public Boolean success;
	/**
	 * The punches gained.
	 */
	public Integer point;
}
