/*
 * Connects TourActivity to the dependency graph. attach looks up one binding for each of the seven
 * injected fields, plus a members-only binding for DaggerFragmentActivity. getDependencies reports
 * those same eight bindings. injectMembers copies each binding's current instance into the
 * activity's fields and then passes the object to the superclass binding. attach has to run before
 * get or injectMembers, because every binding field stays null until it does. get builds a new
 * TourActivity and injects it, while an activity the platform already created goes through
 * injectMembers alone.
 */
package com.valsanix.app.activity.tour;

import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.pins.PinManager;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;
import com.valsanix.services.share.TourShareIntentBuilder;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A utility class to inject dependencies in and out of the class "com.valsanix.app.activity.tour.TourActivity"
 */
public final class TourActivity$$InjectAdapter extends Binding<TourActivity> implements MembersInjector<TourActivity>, Provider<TourActivity> {
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<TourShareIntentBuilder> tourShareIntentBuilder;
  private Binding<ValsanixFiles> valsanixFiles;
  private Binding<ValsanixContestManager> contestManager;
  private Binding<ValsanixSettings> settings;
  private Binding<Bus> bus;
  private Binding<PinManager> pinManager;
  /**
   * Members binding of the superclass, requested by its "members/" key, so the fields
   * DaggerFragmentActivity declares for injection get filled on the same object.
   */
  private Binding<DaggerFragmentActivity> supertype;

  public TourActivity$$InjectAdapter() {
    // The first key is used when TourActivity is requested as a dependency and the second when
    // only its members are injected. NOT_SINGLETON means each get call builds a fresh instance
    // instead of reusing one.
    super("com.valsanix.app.activity.tour.TourActivity", "members/com.valsanix.app.activity.tour.TourActivity", NOT_SINGLETON, TourActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   *
   */
  public void attach(Linker linker) {
    valsanixRepo = (Binding<ValsanixRepo>)linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", TourActivity.class, getClass().getClassLoader());
    tourShareIntentBuilder = (Binding<TourShareIntentBuilder>)linker.requestBinding("com.valsanix.services.share.TourShareIntentBuilder", TourActivity.class, getClass().getClassLoader());
    valsanixFiles = (Binding<ValsanixFiles>)linker.requestBinding("com.valsanix.services.io.ValsanixFiles", TourActivity.class, getClass().getClassLoader());
    contestManager = (Binding<ValsanixContestManager>)linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", TourActivity.class, getClass().getClassLoader());
    settings = (Binding<ValsanixSettings>)linker.requestBinding("com.valsanix.services.settings.ValsanixSettings", TourActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", TourActivity.class, getClass().getClassLoader());
    pinManager = (Binding<PinManager>)linker.requestBinding("com.valsanix.app.services.pins.PinManager", TourActivity.class, getClass().getClassLoader());
    // Only this request passes the two extra flags. Passing false for mustHaveInjections lets the
    // superclass have no injected members, and true marks the binding as a library binding that
    // may go unused.
    supertype = (Binding<DaggerFragmentActivity>)linker.requestBinding("members/com.valsanix.app.dagger.activity.DaggerFragmentActivity", TourActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies of the injectee.
   *
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // activity receives all of its dependencies through fields, not constructor arguments.
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(tourShareIntentBuilder);
    injectMembersBindings.add(valsanixFiles);
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(pinManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance of the class "com.valsanix.app.activity.tour.TourActivity" by injecting
   * dependencies into its fields and methods.
   *
   */
  public TourActivity get() {
    // Relies on TourActivity keeping a no-argument constructor.
    TourActivity result = new TourActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of an existing
   * instance of "com.valsanix.app.activity.tour.TourActivity".
   *
   */
  public void injectMembers(TourActivity object) {
    // Each get() resolves through the linked binding, so whether the injected object is shared or
    // fresh is decided by that binding, not here.
    object.valsanixRepo = valsanixRepo.get();
    object.tourShareIntentBuilder = tourShareIntentBuilder.get();
    object.valsanixFiles = valsanixFiles.get();
    object.contestManager = contestManager.get();
    object.settings = settings.get();
    object.bus = bus.get();
    object.pinManager = pinManager.get();
    // The superclass's fields are injected last, after this class's own seven fields have been
    // assigned.
    supertype.injectMembers(object);
  }
}
