/*
 * Gson model for one selectable value inside a filter group.
 */
package com.belrania.haomesh.store.entity;

import com.google.gson.annotations.Expose;

public class StoreValeInfo {
	@Expose
	public String Value;
}
