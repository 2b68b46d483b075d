/*
 * Supplies SignUpActivity instances and fills their injected fields. attach resolves the contest
 * manager and DaggerFragmentActivity's members binding, and getDependencies lists both as members
 * dependencies. get builds the activity with the no-arg constructor, and injectMembers sets
 * contestManager before handing the object to the superclass injector. attach must run before the
 * other methods, because both binding fields start out null.
 */
package com.valsanix.app.activity.tourlist;

import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.services.contest.ValsanixContestManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SignUpActivity$$InjectAdapter extends Binding<SignUpActivity> implements Provider<SignUpActivity>, MembersInjector<SignUpActivity> {
  private Binding<ValsanixContestManager> contestManager;
  private Binding<DaggerFragmentActivity> supertype;

  public SignUpActivity$$InjectAdapter() {
    // These are the provider key and the members key for the activity; false marks the binding as
    // not a singleton.
    super("com.valsanix.app.activity.tourlist.SignUpActivity", "members/com.valsanix.app.activity.tourlist.SignUpActivity", false, com.valsanix.app.activity.tourlist.SignUpActivity.class);
  }
  @Override
  public void attach(Linker linker) {
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", com.valsanix.app.activity.tourlist.SignUpActivity.class, getClass().getClassLoader());
    // The members/ key asks for the superclass field injector, so DaggerFragmentActivity's own
    // injected fields are filled on the same object.
    supertype = (Binding<DaggerFragmentActivity>) linker.requestBinding("members/com.valsanix.app.dagger.activity.DaggerFragmentActivity", com.valsanix.app.activity.tourlist.SignUpActivity.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(supertype);
  }
  @Override
  public com.valsanix.app.activity.tourlist.SignUpActivity get() {
    com.valsanix.app.activity.tourlist.SignUpActivity result = new com.valsanix.app.activity.tourlist.SignUpActivity();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(com.valsanix.app.activity.tourlist.SignUpActivity object) {
    object.contestManager = contestManager.get();
    supertype.injectMembers(object);
  }

}
