package com.valsanix.app.activity.tour.tabs;

import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<TourTabPhotoFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * <ul>
 * <li>Being a implementation for TourTabPhotoFragment for keying in Dagger's
 *     internal maps and sets.
 * <li>Being linked, allowing it to function as an injectable, and to depend on
 *     other bindings.
 * <li>Being a {@link Provider} for TourTabPhotoFragment, allowing
 *     TourTabPhotoFragment instances to be created on-demand.
 * <li>Being a {@link MembersInjector} for TourTabPhotoFragment, meaning
 *     that its dependencies may be {@linkplain #injectMembers injected} into
 *     any instance of TourTabPhotoFragment.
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
public final class TourTabPhotoFragment$$InjectAdapter extends Binding<TourTabPhotoFragment>
    implements Provider<TourTabPhotoFragment>, MembersInjector<TourTabPhotoFragment> {
  private Binding<ValsanixFiles> valsanixFiles;
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<Bus> bus;

  private Binding<InjectingFragment> supertype;

  public TourTabPhotoFragment$$InjectAdapter() {
    // The first key serves get() and the "members/" key serves member injection. NOT_SINGLETON
    // makes every get() build a new fragment.
    super("com.valsanix.app.activity.tour.tabs.TourTabPhotoFragment", "members/com.valsanix.app.activity.tour.tabs.TourTabPhotoFragment", NOT_SINGLETON,
        TourTabPhotoFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    valsanixFiles = (Binding<ValsanixFiles>) linker.requestBinding("com.valsanix.services.io.ValsanixFiles", TourTabPhotoFragment.class, getClass().getClassLoader());
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", TourTabPhotoFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TourTabPhotoFragment.class, getClass().getClassLoader());
    // Linking the supertype's members binding also fills InjectingFragment's own injected fields.
    // The extra flags let it link even if that class declares no injections.
    supertype = (Binding<InjectingFragment>) linker.requestBinding("members/com.valsanix.app.dagger.fragment.InjectingFragment", TourTabPhotoFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into the get set, because construction uses
    // the no-argument constructor.
    injectMembersBindings.add(valsanixFiles);
    injectMembersBindings.add(valsanixRepo);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully injected {@code TourTabPhotoFragment} instance.
   */
  @Override
  public TourTabPhotoFragment get() {
    TourTabPhotoFragment result = new TourTabPhotoFragment();
    // The instance is built with the no-argument constructor and then has its fields filled, so
    // nothing is injected through constructors.
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code object}.
   */
  @Override
  public void injectMembers(TourTabPhotoFragment object) {
    // Subclass fields are assigned before the supertype's. Calling this before attach would fail
    // on the unlinked bindings.
    object.valsanixFiles = valsanixFiles.get();
    object.valsanixRepo = valsanixRepo.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
