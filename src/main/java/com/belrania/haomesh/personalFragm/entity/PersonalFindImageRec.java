/*
 * Plain record of an image id, a URL and an int id, with no Gson annotations.
 */
package com.belrania.haomesh.personalFragm.entity;

public class PersonalFindImageRec {
    public String imgId;
    public String url;
    public int id;
}
