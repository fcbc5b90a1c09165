/*
 * Failure callback without detail, which the load listeners extend.
 */
package com.belrania.net;

public interface OnErrorListener {
	public void onError();
}
