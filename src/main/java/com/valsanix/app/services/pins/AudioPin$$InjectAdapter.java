/*
 * Fills in an AudioPin's fields after it has been built elsewhere. attach resolves the HTTP
 * client, files, bus and LocationPin member bindings, and getDependencies reports all four as
 * member dependencies. injectMembers then assigns the three fields and passes the object on to
 * LocationPin's own member injection.
 */
package com.valsanix.app.services.pins;

import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.io.ValsanixFiles;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AudioPin$$InjectAdapter extends Binding<AudioPin> implements MembersInjector<AudioPin> {
  private Binding<ValsanixHttpClient> valsanixHttpClient;
  private Binding<ValsanixFiles> valsanixFiles;
  private Binding<Bus> bus;
  private Binding<LocationPin> supertype;

  public AudioPin$$InjectAdapter() {
    // With no provision key this binding can't construct an AudioPin and only injects one the
    // caller made; the false flag marks it as not a singleton.
    super(null, "members/com.valsanix.app.services.pins.AudioPin", false, AudioPin.class);
  }

  @Override
  public void attach(Linker linker) {
    valsanixHttpClient = (Binding<ValsanixHttpClient>) linker.requestBinding("com.valsanix.services.http.ValsanixHttpClient", AudioPin.class, getClass().getClassLoader());
    valsanixFiles = (Binding<ValsanixFiles>) linker.requestBinding("com.valsanix.services.io.ValsanixFiles", AudioPin.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AudioPin.class, getClass().getClassLoader());
    // The LocationPin members key lets the inherited injected fields be filled through this same
    // binding.
    supertype = (Binding<LocationPin>) linker.requestBinding("members/com.valsanix.app.services.pins.LocationPin", AudioPin.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(valsanixHttpClient);
    injectMembersBindings.add(valsanixFiles);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AudioPin object) {
    object.valsanixHttpClient = valsanixHttpClient.get();
    object.valsanixFiles = valsanixFiles.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
