/*
 * One image of a detail record; the detail screen loads ImagePath into an ImageView.
 */
package com.belrania.haomesh.bookroom.entity;

import com.google.gson.annotations.Expose;

public class BookRoomDetaimgInfo {

	@Expose
	public String ImageId;
	
	@Expose
	public String ImagePath;
}
