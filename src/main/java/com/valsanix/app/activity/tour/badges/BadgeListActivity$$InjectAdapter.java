/*
 * Dagger 1 binding that builds and fills a BadgeListActivity. The linker calls attach first to
 * resolve the contest manager, the repo and the members binding of DaggerFragmentActivity by their
 * string keys. getDependencies then reports those bindings. After that, get or injectMembers can
 * copy their values into the activity's fields.
 */
package com.valsanix.app.activity.tour.badges;

import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.repo.ValsanixRepo;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BadgeListActivity$$InjectAdapter extends Binding<BadgeListActivity> implements Provider<BadgeListActivity>, MembersInjector<BadgeListActivity> {
  private Binding<ValsanixContestManager> contestManager;
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<DaggerFragmentActivity> supertype;

  /**
   * The first key provides instances and the "members/" key injects fields. The false flag means
   * the binding is not a singleton, so get returns a new activity on each call.
   */
  public BadgeListActivity$$InjectAdapter() {
    super("com.valsanix.app.activity.tour.badges.BadgeListActivity", "members/com.valsanix.app.activity.tour.badges.BadgeListActivity", false, BadgeListActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", BadgeListActivity.class, getClass().getClassLoader());
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", BadgeListActivity.class, getClass().getClassLoader());
    supertype = (Binding<DaggerFragmentActivity>) linker.requestBinding("members/com.valsanix.app.dagger.activity.DaggerFragmentActivity", BadgeListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings go only into the members set, because the activity is built with its
    // no-argument constructor and has no constructor dependencies.
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BadgeListActivity get() {
    BadgeListActivity result = new BadgeListActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BadgeListActivity object) {
    // Both bindings are dereferenced here, so attach must have run first or these fields are still
    // null.
    object.contestManager = contestManager.get();
    object.valsanixRepo = valsanixRepo.get();
    // Delegating to the superclass binding fills the fields declared in DaggerFragmentActivity,
    // which this adapter does not set itself.
    supertype.injectMembers(object);
  }

}
