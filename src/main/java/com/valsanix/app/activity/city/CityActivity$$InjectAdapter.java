/*
 * Supplies CityActivity's settings and repository fields for Dagger. attach looks up bindings for
 * both services and for DaggerActivity's members, and getDependencies lists all three as
 * member-injection dependencies. injectMembers fills the two fields from those bindings before
 * passing the same object to the parent's injector, and get builds a new activity and injects it
 * the same way.
 */
package com.valsanix.app.activity.city;

import com.valsanix.app.dagger.activity.DaggerActivity;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binder} of dependencies declared by {@link CityActivity}.
 */
public final class CityActivity$$InjectAdapter extends Binding<CityActivity> implements Provider<CityActivity>, MembersInjector<CityActivity> {
  private Binding<ValsanixSettings> settings;
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<DaggerActivity> supertype;

  public CityActivity$$InjectAdapter() {
    // The two keys name the type as provided and its members; false marks the binding as not a
    // singleton.
    super("com.valsanix.app.activity.city.CityActivity", "members/com.valsanix.app.activity.city.CityActivity", false, com.valsanix.app.activity.city.CityActivity.class);
  }

  /** {@inheritDoc} */
  @Override public void attach(Linker linker) {
    settings = (Binding<ValsanixSettings>) linker.requestBinding("com.valsanix.services.settings.ValsanixSettings", com.valsanix.app.activity.city.CityActivity.class, getClass().getClassLoader());
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", com.valsanix.app.activity.city.CityActivity.class, getClass().getClassLoader());
    // The trailing false lets DaggerActivity have no injected members of its own, and true marks
    // the request as a library one.
    supertype = (Binding<DaggerActivity>) linker.requestBinding("members/com.valsanix.app.dagger.activity.DaggerActivity", com.valsanix.app.activity.city.CityActivity.class, getClass().getClassLoader(), false, true);
  }

  /** {@inheritDoc} */
  @Override public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
    // Nothing is added to getBindings, as get calls a constructor that takes no arguments.
    injectMembersBindings.add(settings);
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(supertype);
  }

  /** {@inheritDoc} */
  @Override public com.valsanix.app.activity.city.CityActivity get() {
    CityActivity result = new CityActivity();
    injectMembers(result);
    return result;
  }

  /** {@inheritDoc} */
  @Override public void injectMembers(com.valsanix.app.activity.city.CityActivity object) {
    object.settings = settings.get();
    object.valsanixRepo = valsanixRepo.get();
    // Parent members are set after this class's own fields.
    supertype.injectMembers(object);
  }

}
