/*
 * Delivers a loaded entity of type T, or reports failure.
 */
package com.belrania.net;

public interface OnEntityLoadCompleteListener <T>extends OnErrorListener{
	public void onEntityLoadComplete(T entity);
	
	/**
	 * Failure variant that still carries the entity, for example a server-side error code.
	 */
	public void onError(T entity);
	
}
