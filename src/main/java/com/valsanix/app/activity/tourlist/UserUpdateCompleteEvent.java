/*
 * An event type with no data, recognised only by its class.
 */
package com.valsanix.app.activity.tourlist;

public class UserUpdateCompleteEvent {
    public UserUpdateCompleteEvent(){

    }
}
