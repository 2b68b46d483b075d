/*
 * Supplies SplashActivity's repository, settings and file service fields for Dagger. attach
 * requests a binding for each service and for DaggerActivity's members, and getDependencies lists
 * all four as member-injection dependencies. injectMembers fills the three fields before the
 * parent's injector runs on the same object, and get creates a fresh activity and injects it the
 * same way.
 */
package com.valsanix.app.activity.splash;

import com.valsanix.app.dagger.activity.DaggerActivity;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binder} of dependencies declared by {@link SplashActivity}.
 */
public final class SplashActivity$$InjectAdapter extends Binding<SplashActivity> implements Provider<SplashActivity>, MembersInjector<SplashActivity> {
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<ValsanixSettings> settings;
  private Binding<ValsanixFiles> valsanixFiles;
  private Binding<DaggerActivity> supertype;

  public SplashActivity$$InjectAdapter() {
    // The keys name the type as provided and its members; false marks the binding as not a
    // singleton.
    super("com.valsanix.app.activity.splash.SplashActivity", "members/com.valsanix.app.activity.splash.SplashActivity", false, com.valsanix.app.activity.splash.SplashActivity.class);
  }

  /** {@inheritDoc} */
  @Override public void attach(Linker linker) {
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", com.valsanix.app.activity.splash.SplashActivity.class, getClass().getClassLoader());
    settings = (Binding<ValsanixSettings>) linker.requestBinding("com.valsanix.services.settings.ValsanixSettings", com.valsanix.app.activity.splash.SplashActivity.class, getClass().getClassLoader());
    valsanixFiles = (Binding<ValsanixFiles>) linker.requestBinding("com.valsanix.services.io.ValsanixFiles", com.valsanix.app.activity.splash.SplashActivity.class, getClass().getClassLoader());
    // The trailing false lets DaggerActivity have no injected members, and true marks the request
    // as a library one.
    supertype = (Binding<DaggerActivity>) linker.requestBinding("members/com.valsanix.app.dagger.activity.DaggerActivity", com.valsanix.app.activity.splash.SplashActivity.class, getClass().getClassLoader(), false, true);
  }

  /** {@inheritDoc} */
  @Override public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
    // Nothing is added to getBindings, as get calls a constructor that takes no arguments.
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(valsanixFiles);
    injectMembersBindings.add(supertype);
  }

  /** {@inheritDoc} */
  @Override public com.valsanix.app.activity.splash.SplashActivity get() {
    SplashActivity result = new SplashActivity();
    injectMembers(result);
    return result;
  }

  /** {@inheritDoc} */
  @Override public void injectMembers(com.valsanix.app.activity.splash.SplashActivity object) {
    object.valsanixRepo = valsanixRepo.get();
    object.settings = settings.get();
    object.valsanixFiles = valsanixFiles.get();
    // Parent members are set after this class's own fields.
    supertype.injectMembers(object);
  }

}
