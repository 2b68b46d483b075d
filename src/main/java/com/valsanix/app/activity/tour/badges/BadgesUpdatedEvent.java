/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.valsanix.app.activity.tour.badges;

public class BadgesUpdatedEvent {
}
