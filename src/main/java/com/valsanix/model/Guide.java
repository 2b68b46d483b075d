/*
 * Serializable record of a guide's numeric id and string token, both read-only.
 */
package com.valsanix.model;

import java.io.Serializable;

public class Guide implements Serializable {

    private Long id;
    private String token;

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

}
