/*
 * Supplies TourListActivity instances and fills their injected fields for the Dagger object graph.
 * The linker first calls attach, which looks up one binding for each injected field plus the
 * superclass's members binding. getDependencies then reports those bindings so the graph can check
 * and link them. get builds a new activity and passes it to injectMembers, which copies each
 * dependency into its matching field and then lets the superclass binding fill its own fields.
 */
package com.valsanix.app.activity.tourlist;

import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.pins.PinManager;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link dagger.internal.Binding} for com.valsanix.app.activity.tourlist.TourListActivity that injects its members as well
 * as its superclasses'.
 */
public final class TourListActivity$$InjectAdapter extends Binding<TourListActivity> implements Provider<TourListActivity>, MembersInjector<TourListActivity> {
  /**
   * Each of these stays null until attach runs, so get and injectMembers must not be called before
   * the linker has attached this binding.
   */
  private Binding<Bus> bus;
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<ValsanixContestManager> contestManager;
  private Binding<PinManager> pinManager;
  private Binding<ValsanixFiles> valsanixFiles;
  private Binding<DaggerFragmentActivity> supertype;

  public TourListActivity$$InjectAdapter() {
    // The first key serves get and the members/ key serves injectMembers. false marks the binding
    // as not a singleton, so each get call builds a new activity.
    super("com.valsanix.app.activity.tourlist.TourListActivity", "members/com.valsanix.app.activity.tourlist.TourListActivity", false, TourListActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TourListActivity.class, getClass().getClassLoader());
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", TourListActivity.class, getClass().getClassLoader());
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", TourListActivity.class, getClass().getClassLoader());
    pinManager = (Binding<PinManager>) linker.requestBinding("com.valsanix.app.services.pins.PinManager", TourListActivity.class, getClass().getClassLoader());
    valsanixFiles = (Binding<ValsanixFiles>) linker.requestBinding("com.valsanix.services.io.ValsanixFiles", TourListActivity.class, getClass().getClassLoader());
    // The members/ key asks for the superclass's field injector, not for a provider of a
    // DaggerFragmentActivity.
    supertype = (Binding<DaggerFragmentActivity>) linker.requestBinding("members/com.valsanix.app.dagger.activity.DaggerFragmentActivity", TourListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(pinManager);
    injectMembersBindings.add(valsanixFiles);
    injectMembersBindings.add(supertype);
  }

  @Override public TourListActivity get() {
    TourListActivity result = new TourListActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(TourListActivity object) {
    // The activity's fields are package-private, so this class can assign them directly from the
    // same package. The superclass's fields are filled last.
    object.bus = bus.get();
    object.valsanixRepo = valsanixRepo.get();
    object.contestManager = contestManager.get();
    object.pinManager = pinManager.get();
    object.valsanixFiles = valsanixFiles.get();
    supertype.injectMembers(object);
  }

}
