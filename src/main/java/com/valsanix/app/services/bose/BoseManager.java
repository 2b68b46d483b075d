package com.valsanix.app.services.bose;

/**
 * Marker interface with no members, so implementing it commits a class to nothing.
 */
public interface BoseManager {
}
