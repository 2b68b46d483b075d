package com.valsanix.app.activity.tourlist;

import com.valsanix.app.services.contest.ValsanixContestManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of {@link TourListAdapter}.
 */
public final class TourListAdapter$$InjectAdapter extends Binding<TourListAdapter> implements MembersInjector<TourListAdapter> {
  private Binding<ValsanixContestManager> contestManager;

  public TourListAdapter$$InjectAdapter() {
    super(null, "members/com.valsanix.app.activity.tourlist.TourListAdapter", false, TourListAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", TourListAdapter.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contestManager);
  }

  /**
   * Injects any {@literal @}{@link Inject} annotated fields in the given
   * instance, dependencies are required to have been injected.
   */
  @Override
  public void injectMembers(TourListAdapter object) {
    object.contestManager = contestManager.get();
  }

}
