/*
 * Serializable description of one badge level: the visit count it needs, plus its image, name and
 * message, exposed only through getters.
 */
package com.valsanix.model;

import java.io.Serializable;

public class BadgeLevel implements Serializable {

    private Long id;
    private Long required;
    private String image;
    private String name;
    private String message;

    public Long getId() {
        return id;
    }

    /**
     * A missing requirement reads as 0, so that level counts as reached even at zero visits.
     */
    public Long getRequired() {
        return required != null ? required : 0;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

}
