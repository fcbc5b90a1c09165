/*
 * Load callback reporting success by resource id, failure through onError.
 */
package com.belrania.net;

public interface OnStatusLoadCompleteListener extends OnErrorListener{
	public void onStatusLoadComplete(String resourceId);
}
