/*
 * Gson target for the ad payload, holding the top ads and the ad bars; both lists start empty, so
 * a missing key leaves an empty list rather than null.
 */
package com.belrania.haomesh.home.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HomeAdTotal {
	@Expose
	public ArrayList<HomeTopAdInfo> top = new ArrayList<HomeTopAdInfo>();
	@Expose
	public ArrayList<HomeHrAdBar> listarray = new ArrayList<HomeHrAdBar>();

	public ArrayList<HomeHrAdBar> getListarray() {
		return listarray;
	}

	public void setListarray(ArrayList<HomeHrAdBar> listarray) {
		this.listarray = listarray;
	}
	
}
