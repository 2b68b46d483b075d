/*
 * Serializable user with a settable name and email. Both stay null until they are set.
 */
package com.valsanix.model;

import java.io.Serializable;

public class User implements Serializable {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
