/*
 * Serializable holder for a city's name and state, with getters only.
 */
package com.valsanix.model;

import java.io.Serializable;

public class City implements Serializable {

    private String name;
    private String state;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
