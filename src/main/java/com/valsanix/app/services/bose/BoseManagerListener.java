package com.valsanix.app.services.bose;

/**
 * Declares no callbacks, so an implementing class takes on no obligations.
 */
public interface BoseManagerListener {
}
