/*
 * Same shape as the find image record: an image id, a URL and an int id, with no annotations.
 */
package com.belrania.haomesh.personalFragm.entity;

public class PersonalProductImageRec {
    public String imgId;
    public String url;
    public int id;

}
