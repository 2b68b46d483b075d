/*
 * Bus event holding an error text and its exception, posted when pin audio can't be downloaded.
 */
package com.valsanix.app.services.pins;

public class AudioErrorEvent {

    private String error;
    private Exception ex;

    public AudioErrorEvent(String error, Exception ex) {
        this.error = error;
        this.ex = ex;
    }

    public String getError() {
        return error;
    }

    public Exception getEx() {
        return ex;
    }
}
