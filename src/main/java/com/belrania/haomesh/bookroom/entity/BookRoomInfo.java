/*
 * One list row parsed by Gson: Title and Content fill the row, and ID opens the detail screen.
 */
package com.belrania.haomesh.bookroom.entity;

import com.google.gson.annotations.Expose;

public class BookRoomInfo {
	
	@Expose
	public String ID;
	
	@Expose
	public String Title;
	
	@Expose
	public String ImagePath;
	
	@Expose
	public String Content;

}
