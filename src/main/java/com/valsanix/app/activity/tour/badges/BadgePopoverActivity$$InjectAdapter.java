/*
 * Dagger 1 binding that builds and fills a BadgePopoverActivity. attach resolves the contest
 * manager and the superclass members binding by key, and getDependencies reports both.
 * injectMembers then sets the contest manager field and passes the object to the superclass
 * binding. get creates a new activity and runs that same injection.
 */
package com.valsanix.app.activity.tour.badges;

import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.services.contest.ValsanixContestManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BadgePopoverActivity$$InjectAdapter extends Binding<BadgePopoverActivity> implements Provider<BadgePopoverActivity>, MembersInjector<BadgePopoverActivity> {
  private Binding<ValsanixContestManager> contestManager;
  private Binding<DaggerFragmentActivity> supertype;

  public BadgePopoverActivity$$InjectAdapter() {
    // Uses the same key pattern as the list adapter, with the singleton flag false.
    super("com.valsanix.app.activity.tour.badges.BadgePopoverActivity", "members/com.valsanix.app.activity.tour.badges.BadgePopoverActivity", false, BadgePopoverActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", BadgePopoverActivity.class, getClass().getClassLoader());
    supertype = (Binding<DaggerFragmentActivity>) linker.requestBinding("members/com.valsanix.app.dagger.activity.DaggerFragmentActivity", BadgePopoverActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only field dependencies are reported, since construction takes no arguments.
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BadgePopoverActivity get() {
    BadgePopoverActivity result = new BadgePopoverActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BadgePopoverActivity object) {
    // attach must already have run, otherwise this binding is still null.
    object.contestManager = contestManager.get();
    supertype.injectMembers(object);
  }

}
