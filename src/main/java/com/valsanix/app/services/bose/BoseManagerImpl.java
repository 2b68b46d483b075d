package com.valsanix.app.services.bose;

import javax.inject.Singleton;

/**
 * One shared instance per injection graph; it adds nothing beyond the empty BoseManager contract.
 */
@Singleton
public class BoseManagerImpl implements BoseManager {
}
