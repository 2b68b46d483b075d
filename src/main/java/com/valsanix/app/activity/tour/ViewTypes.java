/*
 * Lists two view kinds, a location view and a tour tab view.
 */
package com.valsanix.app.activity.tour;

public enum ViewTypes {
	Google_Location_View,
	Tour_Tab_View
}
