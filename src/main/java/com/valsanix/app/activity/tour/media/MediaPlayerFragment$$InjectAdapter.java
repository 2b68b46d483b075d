/*
 * Dagger binding that builds a MediaPlayerFragment and fills its injected fields. attach asks the
 * linker for the Bus binding and for the members binding of InjectingFragment. getDependencies
 * reports both bindings. get creates the fragment with its no-argument constructor and then calls
 * injectMembers. attach must run first, since both binding fields stay null until it does.
 */
package com.valsanix.app.activity.tour.media;

import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<MediaPlayerFragment>}
 */
public final class MediaPlayerFragment$$InjectAdapter extends Binding<MediaPlayerFragment> implements Provider<MediaPlayerFragment>, MembersInjector<MediaPlayerFragment> {
  private Binding<Bus> bus;
  private Binding<InjectingFragment> supertype;

  public MediaPlayerFragment$$InjectAdapter() {
    super("com.valsanix.app.activity.tour.media.MediaPlayerFragment", "members/com.valsanix.app.activity.tour.media.MediaPlayerFragment", false, MediaPlayerFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", MediaPlayerFragment.class, getClass().getClassLoader());
    supertype = (Binding<InjectingFragment>)linker.requestBinding("members/com.valsanix.app.dagger.fragment.InjectingFragment", MediaPlayerFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
    dependencies.add(bus);
    dependencies.add(supertype);
  }

  @Override
  public MediaPlayerFragment get() {
    MediaPlayerFragment result = new MediaPlayerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MediaPlayerFragment object) {
    object.bus = bus.get();
    // The bus field is set here, and the superclass binding then injects the members that
    // InjectingFragment declares, so one call fills the whole class hierarchy.
    supertype.injectMembers(object);
  }

}
