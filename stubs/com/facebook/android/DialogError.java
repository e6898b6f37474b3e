/*
 * Stand-in for the old Facebook Android SDK's DialogError: a failure of the login dialog. The
 * stand-in has no dialog, so nothing raises it.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
