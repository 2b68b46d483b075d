/*
 * Dagger members-injection binding for LocationPin. attach has to run before injectMembers,
 * because both binding fields stay null until the linker resolves them. getDependencies then
 * reports the same two bindings that attach requested.
 */
package com.valsanix.app.services.pins;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Fills LocationPin's pinManager, then hands the same object to ValsanixPin's members binding.
 */
public final class LocationPin$$InjectAdapter extends Binding<LocationPin> implements MembersInjector<LocationPin> {
  private Binding<PinManager> pinManager;
  private Binding<ValsanixPin> supertype;

  public LocationPin$$InjectAdapter() {
    // The null provide key and the members/ key make this a members-only binding, and false marks
    // it as not a singleton.
    super(null, "members/com.valsanix.app.services.pins.LocationPin", false, LocationPin.class);
  }

  @Override public void attach(Linker linker) {
    pinManager = (Binding<PinManager>) linker.requestBinding("com.valsanix.app.services.pins.PinManager", LocationPin.class, getClass().getClassLoader());
    supertype = (Binding<ValsanixPin>) linker.requestBinding("members/com.valsanix.app.services.pins.ValsanixPin", LocationPin.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set because this binding only fills fields and never constructs a
    // LocationPin itself.
    injectMembersBindings.add(pinManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Runs from ValsanixPin's constructor, before any LocationPin constructor body.
   */
  @Override public void injectMembers(LocationPin object) {
    object.pinManager = pinManager.get();
    supertype.injectMembers(object);
  }

}
