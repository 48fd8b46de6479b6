/*
 * Serializable holder for three string fields with plain getters and setters. It declares no
 * serialVersionUID, so the JVM computes one from the class's shape, and changing the fields
 * changes it.
 */
package com.drarolia.company.entity;

import java.io.Serializable;

public class MiniCorpInfo implements Serializable{

    private String ent_name;

    private String attach_logo_ico;

    private String star;

    public String getAttach_logo_ico() {
        return attach_logo_ico;
    }

    public void setAttach_logo_ico(String attach_logo_ico) {
        this.attach_logo_ico = attach_logo_ico;
    }

    public String getEnt_name() {
        return ent_name;
    }

    public void setEnt_name(String ent_name) {
        this.ent_name = ent_name;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }
}
