/*
 * Carries a single @Expose ID string for Gson mapping.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

public class PersonalFindTextInfo {

    @Expose
    public String ID;
}
