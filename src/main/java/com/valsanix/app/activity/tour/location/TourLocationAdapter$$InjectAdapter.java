/*
 * Dagger binding that only fills the contestManager field of an existing TourLocationAdapter. The
 * linker calls attach first to resolve the contest manager binding. getDependencies then reports
 * that binding for graph checks, and injectMembers copies the provided instance into the adapter.
 */
package com.valsanix.app.activity.tour.location;

import com.valsanix.app.services.contest.ValsanixContestManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.valsanix.app.activity.tour.location.TourLocationAdapter
 */
public final class TourLocationAdapter$$InjectAdapter
    extends Binding<TourLocationAdapter> implements MembersInjector<TourLocationAdapter> {

  private Binding<ValsanixContestManager> contestManager;

  public TourLocationAdapter$$InjectAdapter() {
    // A null provide key with only a members key means this binding can inject an adapter but
    // cannot construct one; false marks it as not a singleton.
    super(null, "members/com.valsanix.app.activity.tour.location.TourLocationAdapter", false, TourLocationAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", TourLocationAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contestManager);
  }

  @Override
  public void injectMembers(TourLocationAdapter object) {
    // attach must have run first, or contestManager is still null here.
    object.contestManager = contestManager.get();
  }

}
