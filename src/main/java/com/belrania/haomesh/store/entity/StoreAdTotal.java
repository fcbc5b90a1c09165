/*
 * Gson model for the store list reply, pairing filter groups with the store entries they filter.
 */
package com.belrania.haomesh.store.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class StoreAdTotal {
	@Expose
	public ArrayList<StoreFilterInfo> filter = new ArrayList<StoreFilterInfo>();
	@Expose
	public ArrayList<StoreListInfo> commpany = new ArrayList<StoreListInfo>();
}
