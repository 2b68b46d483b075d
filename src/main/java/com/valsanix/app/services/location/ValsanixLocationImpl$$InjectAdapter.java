/*
 * Lets the dependency graph create the location service. attach looks up the Application and Bus
 * bindings, getDependencies declares them as construction inputs, and get builds the instance from
 * them.
 */
package com.valsanix.app.services.location;

import android.app.Application;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that builds ValsanixLocationImpl through its constructor; the true flag makes it a
 * singleton.
 */
public final class ValsanixLocationImpl$$InjectAdapter extends Binding<ValsanixLocationImpl> implements Provider<ValsanixLocationImpl> {
  /**
   * Null until attach runs, so get must not be called before the linker has attached this binding.
   */
  private Binding<Application> context;
  private Binding<Bus> bus;

  public ValsanixLocationImpl$$InjectAdapter() {
    // The first key provides instances and the second names the members binding.
    super("com.valsanix.app.services.location.ValsanixLocationImpl", "members/com.valsanix.app.services.location.ValsanixLocationImpl", true, ValsanixLocationImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Application>) linker.requestBinding("android.app.Application", ValsanixLocationImpl.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ValsanixLocationImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go in the first set because they are constructor arguments, not field injections.
    getBindings.add(context);
    getBindings.add(bus);
  }

  @Override
  public ValsanixLocationImpl get() {
    // Argument order must match the ValsanixLocationImpl(Application, Bus) constructor.
    return new ValsanixLocationImpl(context.get(), bus.get());
  }

}
