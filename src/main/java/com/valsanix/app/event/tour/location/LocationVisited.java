/*
 * Empty marker event; only its type carries meaning.
 */
package com.valsanix.app.event.tour.location;

public class LocationVisited {

}
