/*
 * Public-field version record that VersionTask fills from the server's JSON info string via Gson.
 */
package com.belrania.version;

import com.google.gson.annotations.Expose;

public class VersionInfo {
	public VersionInfo(){}
	@Expose 
	public String Version;
	@Expose 
	public String AppName;
	@Expose 
	public int AppCode;
	@Expose 
	public String platformType;
	@Expose 
	public String downloadUrl;
}
