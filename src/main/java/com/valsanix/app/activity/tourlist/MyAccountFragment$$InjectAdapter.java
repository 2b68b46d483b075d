/*
 * Supplies MyAccountFragment instances to the dependency graph and fills their injected fields.
 * attach resolves one binding for each injected field, plus a members binding for
 * InjectingFragment. getDependencies reports all of them as members dependencies so the linker can
 * check them. get builds the fragment with the no-arg constructor and passes it to injectMembers,
 * which copies each binding's value into the matching field and then lets the superclass binding
 * fill its own fields. attach must run before get or injectMembers, because every binding field is
 * null until then.
 */
package com.valsanix.app.activity.tourlist;

import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyAccountFragment$$InjectAdapter extends Binding<MyAccountFragment> implements Provider<MyAccountFragment>, MembersInjector<MyAccountFragment> {
  private Binding<Bus> bus;
  private Binding<ValsanixContestManager> contestManager;
  private Binding<ValsanixHttpClient> valsanixHttpClient;
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<InjectingFragment> supertype;

  /**
   * The first key is the provider key and the second is the members-injection key; false marks the
   * binding as not a singleton, so each get call yields a new fragment.
   */
  public MyAccountFragment$$InjectAdapter() {
    super("com.valsanix.app.activity.tourlist.MyAccountFragment", "members/com.valsanix.app.activity.tourlist.MyAccountFragment", false, com.valsanix.app.activity.tourlist.MyAccountFragment.class);
  }
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", com.valsanix.app.activity.tourlist.MyAccountFragment.class, getClass().getClassLoader());
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", com.valsanix.app.activity.tourlist.MyAccountFragment.class, getClass().getClassLoader());
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", com.valsanix.app.activity.tourlist.MyAccountFragment.class, getClass().getClassLoader());
    valsanixHttpClient = (Binding<ValsanixHttpClient>) linker.requestBinding("com.valsanix.services.http.ValsanixHttpClient", com.valsanix.app.activity.tourlist.MyAccountFragment.class, getClass().getClassLoader());
    // The members/ prefix asks for InjectingFragment's field injector rather than a provider, so
    // the superclass's injected fields are filled on this same object.
    supertype = (Binding<InjectingFragment>) linker.requestBinding("members/com.valsanix.app.dagger.fragment.InjectingFragment", com.valsanix.app.activity.tourlist.MyAccountFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go in the members set and none in the get set, because get only calls the
    // no-arg constructor and needs nothing to build the object.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(valsanixHttpClient);
    injectMembersBindings.add(supertype);
  }
  @Override
  public com.valsanix.app.activity.tourlist.MyAccountFragment get() {
    com.valsanix.app.activity.tourlist.MyAccountFragment result = new com.valsanix.app.activity.tourlist.MyAccountFragment();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(com.valsanix.app.activity.tourlist.MyAccountFragment object) {
    object.bus = bus.get();
    object.valsanixRepo = valsanixRepo.get();
    object.contestManager = contestManager.get();
    object.valsanixHttpClient = valsanixHttpClient.get();
    // Superclass fields are injected last, on the same object, so after this call the fragment
    // holds both its own dependencies and InjectingFragment's.
    supertype.injectMembers(object);
  }

}
