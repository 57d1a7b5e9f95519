/*
 * Holds one reason's text, set once through the constructor and with no setter.
 */
package com.brirelio.basemodule.bean.share;

import java.io.Serializable;

/** One report reason. */
public class ReportBean implements Serializable {

    private String description;

    public ReportBean(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
