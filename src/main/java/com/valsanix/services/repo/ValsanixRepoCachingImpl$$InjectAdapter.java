/*
 * Dagger binding that builds the singleton ValsanixRepoCachingImpl. attach looks up the HTTP
 * client, settings and Context bindings by class name, getDependencies reports them so the graph
 * can be validated, and get passes their resolved values to the constructor in its parameter
 * order.
 */
package com.valsanix.services.repo;

import android.content.Context;

import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.settings.ValsanixSettings;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ValsanixRepoCachingImpl ValsanixRepoCachingImpl}.
 *
 * @see ValsanixRepoCachingImpl for more details.
 */
public final class ValsanixRepoCachingImpl$$InjectAdapter
    extends Binding<ValsanixRepoCachingImpl> implements Provider<ValsanixRepoCachingImpl> {

  private Binding<ValsanixHttpClient> httpClient;
  private Binding<ValsanixSettings> settings;
  private Binding<Context> context;

  public ValsanixRepoCachingImpl$$InjectAdapter() {
    // Keys are the class name for provision and a members/ prefixed name for injection; true makes
    // the graph keep one instance.
    super("com.valsanix.services.repo.ValsanixRepoCachingImpl",
      "members/com.valsanix.services.repo.ValsanixRepoCachingImpl",
      true, ValsanixRepoCachingImpl.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    httpClient = (Binding<ValsanixHttpClient>)linker.requestBinding("com.valsanix.services.http.ValsanixHttpClient",
      ValsanixRepoCachingImpl.class, getClass().getClassLoader());
    settings = (Binding<ValsanixSettings>)linker.requestBinding("com.valsanix.services.settings.ValsanixSettings",
      ValsanixRepoCachingImpl.class, getClass().getClassLoader());
    // Context is requested under the key android.content.Context, so the graph must bind that
    // type, separate from the Application that ValsanixFilesImpl asks for.
    context = (Binding<Context>)linker.requestBinding("android.content.Context",
      ValsanixRepoCachingImpl.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(
      Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(httpClient);
    getBindings.add(settings);
    getBindings.add(context);
  }

  @Override public ValsanixRepoCachingImpl get() {
    // attach must have run first, or these fields are still null.
    return new ValsanixRepoCachingImpl(httpClient.get(), settings.get(), context.get());
  }
}
