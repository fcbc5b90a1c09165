package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;

/**
 * Int fields missing from the JSON stay 0 after Gson parsing.
 */
public class AppInitInfo {
	@Expose
	public int dataVersionNumber; // "The newest data version number"
	@Expose
	public String appVersionInfo; // "APP version info"
	@Expose
	public int appVersionNumber;
	@Expose
	public String splashUrl; // "absolute path address of splash picture"
}
