/*
 * Dagger binding that builds the contest manager for injection. attach must run first: it asks the
 * Linker for the HTTP client, settings and Application bindings. getDependencies then reports
 * those three to the graph, and get calls each one to pass its value to the constructor. The
 * fields are null until attach has run.
 */
package com.valsanix.app.services.contest;

import android.app.Application;

import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.settings.ValsanixSettings;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code
 * Binding<ValsanixContestManagerImpl>
 * } for fields, and a {@code
 * Provider<ValsanixContestManagerImpl>
 * } for method parameters.
 */
public final class ValsanixContestManagerImpl$$InjectAdapter extends Binding<ValsanixContestManagerImpl> implements Provider<ValsanixContestManagerImpl> {
  private Binding<ValsanixHttpClient> httpClient;

  private Binding<ValsanixSettings> settings;

  private Binding<Application> context;

  public ValsanixContestManagerImpl$$InjectAdapter() {
    // The third argument, true, marks the binding as a singleton, which matches the @Singleton
    // annotation on the built class.
    super("com.valsanix.app.services.contest.ValsanixContestManagerImpl", "members/com.valsanix.app.services.contest.ValsanixContestManagerImpl", true, ValsanixContestManagerImpl.class);
  }

  @Override public void attach(Linker linker) {
    httpClient = (Binding<ValsanixHttpClient>) linker.requestBinding("com.valsanix.services.http.ValsanixHttpClient", ValsanixContestManagerImpl.class, getClass().getClassLoader());
    settings = (Binding<ValsanixSettings>) linker.requestBinding("com.valsanix.services.settings.ValsanixSettings", ValsanixContestManagerImpl.class, getClass().getClassLoader());
    context = (Binding<Application>) linker.requestBinding("android.app.Application", ValsanixContestManagerImpl.class, getClass().getClassLoader());
  }

  /**
   * All three are constructor dependencies, so they go into getBindings and nothing is added for
   * member injection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(httpClient);
    getBindings.add(settings);
    getBindings.add(context);
  }

  @Override public ValsanixContestManagerImpl get() {
    return new ValsanixContestManagerImpl(httpClient.get(), settings.get(), context.get());
  }

}
