/*
 * One group: the name shown by the group adapter, and its id kept as a string.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

public class GuanZhuGroupInfo {
    @Expose
    public String GroupName;
    @Expose
    public String GroupId;
}
