package com.valsanix.app.activity.tourlist;

import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CityListFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * <ul>
 * <li>Being a implementation for CityListFragment for keying in Dagger's
 *     internal maps and sets.
 * <li>Being linked, allowing it to function as an injectable, and to depend on
 *     other bindings.
 * <li>Being a {@link Provider} for CityListFragment, allowing
 *     CityListFragment instances to be created on-demand.
 * <li>Being a {@link MembersInjector} for CityListFragment, meaning
 *     that its dependencies may be {@linkplain #injectMembers injected} into
 *     any instance of CityListFragment.
 * </ul>
 *
 * <p>This class does not manage a singleton; the {@link dagger.ObjectGraph}
 * handles that. It does not provide any {@linkplain dagger.Module module}
 * bindings; users must create an explicit instance of this class in a
 * module's binding methods in order to use it.
 *
 * <p>In debug mode, the {@code dagger-compiler} generates binding
 * implementations like this.
 */
public final class CityListFragment$$InjectAdapter extends Binding<CityListFragment>
    implements Provider<CityListFragment>, MembersInjector<CityListFragment> {
  private Binding<Bus> bus;
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<ValsanixSettings> settings;
  private Binding<ValsanixContestManager> contestManager;

  private Binding<InjectingFragment> supertype;

  public CityListFragment$$InjectAdapter() {
    // get() uses the first key and member injection uses the "members/" key. NOT_SINGLETON means a
    // new fragment for every get().
    super("com.valsanix.app.activity.tourlist.CityListFragment", "members/com.valsanix.app.activity.tourlist.CityListFragment", NOT_SINGLETON,
        CityListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CityListFragment.class, getClass().getClassLoader());
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", CityListFragment.class, getClass().getClassLoader());
    settings = (Binding<ValsanixSettings>) linker.requestBinding("com.valsanix.services.settings.ValsanixSettings", CityListFragment.class, getClass().getClassLoader());
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", CityListFragment.class, getClass().getClassLoader());
    // Linking the supertype's members binding also fills InjectingFragment's own fields. The flags
    // allow linking even if that class declares no injections.
    supertype = (Binding<InjectingFragment>) linker.requestBinding("members/com.valsanix.app.dagger.fragment.InjectingFragment", CityListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All bindings are member dependencies because the fragment is built with its no-argument
    // constructor.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(contestManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully injected {@code CityListFragment} instance.
   */
  @Override
  public CityListFragment get() {
    CityListFragment result = new CityListFragment();
    // The instance is built first and its fields are filled afterwards, so nothing is passed to
    // the constructor.
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code object}.
   */
  @Override
  public void injectMembers(CityListFragment object) {
    // Subclass fields are assigned before the supertype's. This must run only after attach has
    // linked every binding.
    object.bus = bus.get();
    object.valsanixRepo = valsanixRepo.get();
    object.settings = settings.get();
    object.contestManager = contestManager.get();
    supertype.injectMembers(object);
  }
}
