/*
 * Holds a single @Expose GoodsId string for Gson mapping.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

public class PersonalProductTextInfo {
    @Expose
    public String GoodsId;
}
