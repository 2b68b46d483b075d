/*
 * Supplies PinManagerImpl instances to Dagger's linker. attach resolves the bindings for
 * Application, ValsanixRepo and ValsanixContestManager by key, and getDependencies reports them as
 * member-injection dependencies. get builds an instance with the no-argument constructor and then
 * fills its three fields through injectMembers. attach has to run before get or injectMembers,
 * because the three binding fields stay null until then.
 */
package com.valsanix.app.services.pins;

import android.app.Application;

import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.repo.ValsanixRepo;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link PinManagerImpl}'s members.
 *
 * Scoped @Singleton
 * Injected
 */
public final class PinManagerImpl$$InjectAdapter extends Binding<PinManagerImpl> implements Provider<PinManagerImpl>, MembersInjector<PinManagerImpl> {
  private Binding<Application> application;
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<ValsanixContestManager> contestManager;

  public PinManagerImpl$$InjectAdapter() {
    // Registers the binding under both the plain class key and the "members/" key, so the linker
    // can find it whether an instance or only field injection is requested.
    super("com.valsanix.app.services.pins.PinManagerImpl", "members/com.valsanix.app.services.pins.PinManagerImpl", true, PinManagerImpl.class);
  }

  /** {@inheritDoc} */
  @Override public void attach(Linker linker) {
    // Each lookup names PinManagerImpl as the requester, so a missing binding can be traced to
    // this class.
    application = (Binding<Application>) linker.requestBinding("android.app.Application", PinManagerImpl.class, getClass().getClassLoader());
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", PinManagerImpl.class, getClass().getClassLoader());
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", PinManagerImpl.class, getClass().getClassLoader());
  }

  /** {@inheritDoc} */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are added only as member-injection dependencies, because they reach the object
    // through fields rather than constructor arguments.
    injectMembersBindings.add(application);
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(contestManager);
  }

  /** {@inheritDoc} */
  @Override public PinManagerImpl get() {
    // The no-argument constructor leaves the fields unset, so injectMembers must run before the
    // instance is handed out.
    PinManagerImpl result = new PinManagerImpl();
    injectMembers(result);
    return result;
  }

  /** {@inheritDoc} */
  @Override public void injectMembers(PinManagerImpl object) {
    object.application = application.get();
    object.valsanixRepo = valsanixRepo.get();
    object.contestManager = contestManager.get();
  }

}
