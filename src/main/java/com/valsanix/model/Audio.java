/*
 * Serializable value holding an audio item's title, file name and raw bytes, all set once in the
 * constructor and only read afterwards.
 */
package com.valsanix.model;

import java.io.Serializable;

public class Audio implements Serializable {

    private String title;
    private String fileName;
    private byte[] content;

    public Audio(String title, String fileName, byte[] content) {
        this.title = title;
        this.fileName = fileName;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the stored array itself, so a caller's writes to it change this object's content.
     */
    public byte[] getContent() {
        return content;
    }
}
