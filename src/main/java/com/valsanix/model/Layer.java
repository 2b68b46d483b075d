/*
 * Serializable layer with an id, a title and a color string, all set once by the constructor.
 */
package com.valsanix.model;

import java.io.Serializable;

public class Layer implements Serializable {

    private long id;
    private String title;
    private String color;

    public Layer(long id, String title, String color) {
        this.id = id;
        this.title = title;
        this.color = color;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the title field under the name getName.
     */
    public String getName() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
