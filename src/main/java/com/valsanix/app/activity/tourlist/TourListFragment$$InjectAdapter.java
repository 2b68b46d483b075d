/*
 * Lets Dagger create TourListFragment, fill its three injected fields, and then hand the same
 * object to the InjectingFragment members binding. attach resolves the bindings by key, and get
 * and injectMembers read from them, so attach must run before either. get builds the fragment with
 * its no-argument constructor and then injects its members.
 */
package com.valsanix.app.activity.tourlist;

import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link TourListFragment}.
 *
 */
public final class TourListFragment$$InjectAdapter extends Binding<TourListFragment> implements Provider<TourListFragment>, MembersInjector<TourListFragment> {
  /**
   * Each of these is resolved in attach and stays null until then.
   */
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<ValsanixSettings> settings;
  private Binding<ValsanixContestManager> contestManager;
  private Binding<InjectingFragment> supertype;

  public TourListFragment$$InjectAdapter() {
    // Registers both a provider key and a members key, so this binding can construct the fragment
    // as well as inject an existing one; false marks it as not a singleton.
    super("com.valsanix.app.activity.tourlist.TourListFragment", "members/com.valsanix.app.activity.tourlist.TourListFragment", false, TourListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", TourListFragment.class, getClass().getClassLoader());
    settings = (Binding<ValsanixSettings>) linker.requestBinding("com.valsanix.services.settings.ValsanixSettings", TourListFragment.class, getClass().getClassLoader());
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", TourListFragment.class, getClass().getClassLoader());
    // Requested by the members key of the base fragment type, so it reaches only the base type's
    // field injection, not a way to construct it.
    supertype = (Binding<InjectingFragment>) linker.requestBinding("members/com.valsanix.app.dagger.fragment.InjectingFragment", TourListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members set and none into the get set, because construction needs no
    // arguments.
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@link Provider#get()}.
   */
  @Override
  public TourListFragment get() {
    TourListFragment result = new TourListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@literal @}{@link Inject} annotated fields in the given
   * instance, dependencies are required to have been injected.
   */
  @Override
  public void injectMembers(TourListFragment object) {
    object.valsanixRepo = valsanixRepo.get();
    object.settings = settings.get();
    object.contestManager = contestManager.get();
    // The base type's fields are injected after this class's own three fields.
    supertype.injectMembers(object);
  }

}
