/*
 * Serializable pair of a language code and its display label, with getters only.
 */
package com.valsanix.model;

import java.io.Serializable;

public class Language implements Serializable {

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
