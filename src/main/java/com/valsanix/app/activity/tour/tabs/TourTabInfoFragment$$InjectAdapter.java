package com.valsanix.app.activity.tour.tabs;

import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class implementation for injecting a {@link
 * com.valsanix.app.activity.tour.tabs.TourTabInfoFragment}.  This should not be instantiated
 * directly.
 */
public final class TourTabInfoFragment$$InjectAdapter
    extends
    Binding<TourTabInfoFragment>
    implements
    Provider<TourTabInfoFragment>,
    MembersInjector<TourTabInfoFragment> {
  private Binding<Bus> bus;
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<ValsanixContestManager> contestManager;
  private Binding<InjectingFragment> supertype;

  /**
   * Creates a new injection adapter for {@link
   * com.valsanix.app.activity.tour.tabs.TourTabInfoFragment}, invoked by the
   * reflective injector system.
   */
  public TourTabInfoFragment$$InjectAdapter() {
    // Uses the provide key and the "members/" key for TourTabInfoFragment. false marks it as not a
    // singleton.
    super(
        "com.valsanix.app.activity.tour.tabs.TourTabInfoFragment", "members/com.valsanix.app.activity.tour.tabs.TourTabInfoFragment",
        false, com.valsanix.app.activity.tour.tabs.TourTabInfoFragment.class);
  }

  /**
   * Prepares an injection link id-&gt;adapter for {@link
   * com.valsanix.app.activity.tour.tabs.TourTabInfoFragment} and its supertypes, invoked by the
   * reflective injector system.
   *
   * @param linker              the reflective link mechanism.
   */
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified name of the field's type and must stay in step with the
    // field declarations.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
        com.valsanix.app.activity.tour.tabs.TourTabInfoFragment.class,
        getClass().getClassLoader());
    valsanixRepo =
        (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo",
            com.valsanix.app.activity.tour.tabs.TourTabInfoFragment.class,
            getClass().getClassLoader());
    contestManager =
        (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager",
            com.valsanix.app.activity.tour.tabs.TourTabInfoFragment.class,
            getClass().getClassLoader());
    // The supertype is linked for members only. mustHaveInjections is false, so a superclass
    // without @Inject fields still links.
    supertype =
        (Binding<InjectingFragment>) linker.requestBinding("members/com.valsanix.app.dagger.fragment.InjectingFragment",
            com.valsanix.app.activity.tour.tabs.TourTabInfoFragment.class,
            getClass().getClassLoader(), false, true);
  }

  /**
   * Collects the transitive dependencies for the {@link
   * com.valsanix.app.activity.tour.tabs.TourTabInfoFragment}, invoked by the reflective
   * injector system.
   *
   * @param getBindings         the set of bindings in progress.
   * @param injectMembersBindings the set of members injectors in progress.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings,
                                        Set<Binding<?>> injectMembersBindings) {
    // All four are member-injection dependencies. No constructor bindings exist, since the
    // fragment has a no-argument constructor.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new injected {@link
   * com.valsanix.app.activity.tour.tabs.TourTabInfoFragment}, invoked by the reflective
   * injection system.
   *
   * @return the new injected {@code TourTabInfoFragment}.
   */
  @Override
  public com.valsanix.app.activity.tour.tabs.TourTabInfoFragment get() {
    TourTabInfoFragment result =
        new com.valsanix.app.activity.tour.tabs.TourTabInfoFragment();
    // A fresh instance goes through the same member injection as one created by the framework.
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} members of the {@code com.valsanix.app.activity.tour.tabs.TourTabInfoFragment},
   * invoked by the reflective injection system.
   *
   * @param object the injected instance of the {@link
   * com.valsanix.app.activity.tour.tabs.TourTabInfoFragment}.
   */
  @Override
  public void injectMembers(com.valsanix.app.activity.tour.tabs.TourTabInfoFragment object) {
    // Valid only after attach. Fields declared here are set before the supertype's members are
    // injected.
    object.bus = bus.get();
    object.valsanixRepo = valsanixRepo.get();
    object.contestManager = contestManager.get();
    supertype.injectMembers(object);
  }
}
