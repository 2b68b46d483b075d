/*
 * Dagger binding that can both create a TourLocationFragment and inject an existing one. attach
 * resolves the bus, settings and contest manager bindings, plus the members binding of
 * InjectingFragment. getDependencies reports all four for graph checks. injectMembers sets the
 * three fields and then hands the object to the parent binding, so the parent class's fields are
 * injected as well.
 */
package com.valsanix.app.activity.tour.location;

import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.settings.ValsanixSettings;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of com.valsanix.app.activity.tour.location.TourLocationFragment
 */
public final class TourLocationFragment$$InjectAdapter
    extends Binding<TourLocationFragment>
    implements Provider<TourLocationFragment>, MembersInjector<TourLocationFragment> {

  private Binding<Bus> bus;
  private Binding<ValsanixSettings> settings;
  private Binding<ValsanixContestManager> contestManager;
  private Binding<InjectingFragment> supertype;

  public TourLocationFragment$$InjectAdapter() {
    // Unlike the adapter's binding, this one has a provide key, so the graph can construct the
    // fragment through get.
    super("com.valsanix.app.activity.tour.location.TourLocationFragment", "members/com.valsanix.app.activity.tour.location.TourLocationFragment", false, TourLocationFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TourLocationFragment.class, getClass().getClassLoader());
    settings = (Binding<ValsanixSettings>) linker.requestBinding("com.valsanix.services.settings.ValsanixSettings", TourLocationFragment.class, getClass().getClassLoader());
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", TourLocationFragment.class, getClass().getClassLoader());
    // The last two flags: false lets InjectingFragment have no injectable members of its own, and
    // true exempts this request from unused-binding checks.
    supertype = (Binding<InjectingFragment>) linker.requestBinding("members/com.valsanix.app.dagger.fragment.InjectingFragment", TourLocationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TourLocationFragment get() {
    TourLocationFragment result = new TourLocationFragment();
    // Uses the no-argument constructor, so the activity, asset URL and callback that newInstance
    // would set stay unset; onCreateView only restores the activity and the callback.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TourLocationFragment object) {
    object.bus = bus.get();
    object.settings = settings.get();
    object.contestManager = contestManager.get();
    // This class's fields are set first, then the parent class's.
    supertype.injectMembers(object);
  }

}
