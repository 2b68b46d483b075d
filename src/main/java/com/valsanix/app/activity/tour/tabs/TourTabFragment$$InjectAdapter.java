package com.valsanix.app.activity.tour.tabs;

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
 * A class implementation for injecting a {@link
 * com.valsanix.app.activity.tour.tabs.TourTabFragment}.  This should not be instantiated
 * directly.
 */
public final class TourTabFragment$$InjectAdapter
    extends
    Binding<TourTabFragment>
    implements
    Provider<TourTabFragment>,
    MembersInjector<TourTabFragment> {
  private Binding<ValsanixContestManager> contestManager;
  private Binding<ValsanixSettings> valsanixSettings;
  private Binding<Bus> bus;
  private Binding<InjectingFragment> supertype;

  /**
   * Creates a new injection adapter for {@link
   * com.valsanix.app.activity.tour.tabs.TourTabFragment}, invoked by the
   * reflective injector system.
   */
  public TourTabFragment$$InjectAdapter() {
    // The first key is for providing instances and the "members/" key is for member injection.
    // false means the fragment is not a singleton.
    super(
        "com.valsanix.app.activity.tour.tabs.TourTabFragment", "members/com.valsanix.app.activity.tour.tabs.TourTabFragment",
        false, com.valsanix.app.activity.tour.tabs.TourTabFragment.class);
  }

  /**
   * Prepares an injection link id-&gt;adapter for {@link
   * com.valsanix.app.activity.tour.tabs.TourTabFragment} and its supertypes, invoked by the
   * reflective injector system.
   *
   * @param linker              the reflective link mechanism.
   */
  @Override public void attach(Linker linker) {
    // Keys are fully qualified type names and must match the declared field types of
    // TourTabFragment.
    contestManager =
        (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager",
            com.valsanix.app.activity.tour.tabs.TourTabFragment.class,
            getClass().getClassLoader());
    valsanixSettings =
        (Binding<ValsanixSettings>) linker.requestBinding("com.valsanix.services.settings.ValsanixSettings",
            com.valsanix.app.activity.tour.tabs.TourTabFragment.class,
            getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
        com.valsanix.app.activity.tour.tabs.TourTabFragment.class,
        getClass().getClassLoader());
    // The supertype is requested for members only. mustHaveInjections is false, so it links even
    // when it declares no @Inject fields.
    supertype =
        (Binding<InjectingFragment>) linker.requestBinding("members/com.valsanix.app.dagger.fragment.InjectingFragment",
            com.valsanix.app.activity.tour.tabs.TourTabFragment.class,
            getClass().getClassLoader(), false, true);
  }

  /**
   * Collects the transitive dependencies for the {@link
   * com.valsanix.app.activity.tour.tabs.TourTabFragment}, invoked by the reflective
   * injector system.
   *
   * @param getBindings         the set of bindings in progress.
   * @param injectMembersBindings the set of members injectors in progress.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings,
                                        Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a member injection. getBindings stays empty because the constructor
    // takes no arguments.
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(valsanixSettings);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new injected {@link
   * com.valsanix.app.activity.tour.tabs.TourTabFragment}, invoked by the reflective
   * injection system.
   *
   * @return the new injected {@code TourTabFragment}.
   */
  @Override
  public com.valsanix.app.activity.tour.tabs.TourTabFragment get() {
    TourTabFragment result =
        new com.valsanix.app.activity.tour.tabs.TourTabFragment();
    // Constructed with the no-argument constructor, then its fields are injected.
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} members of the {@code com.valsanix.app.activity.tour.tabs.TourTabFragment},
   * invoked by the reflective injection system.
   *
   * @param object the injected instance of the {@link
   * com.valsanix.app.activity.tour.tabs.TourTabFragment}.
   */
  @Override
  public void injectMembers(com.valsanix.app.activity.tour.tabs.TourTabFragment object) {
    // attach must run first or these bindings are null. The subclass's fields are set before the
    // supertype's members.
    object.contestManager = contestManager.get();
    object.valsanixSettings = valsanixSettings.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
