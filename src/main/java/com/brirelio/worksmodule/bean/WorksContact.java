/*
 * Holds one immutable contact channel name, set in the constructor and only read afterwards.
 */
package com.brirelio.worksmodule.bean;

/**
 * A contact channel the visitor can leave for the author (微信, QQ, 手机号).
 */
public class WorksContact {

    private final String name;

    public WorksContact(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
