/*
 * One detail entry: the company name that the detail adapter shows, plus its company and attention
 * ids kept as strings.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

public class GuanZhuGroupDetaInfo {
    @Expose
    public String CompanyName;
    @Expose
    public String CompanyId;
    @Expose
    public String AttentionId;

}
