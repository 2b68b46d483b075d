package com.valsanix.services.io;

import android.app.Application;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ValsanixFilesImpl ValsanixFilesImpl}.
 *
 * @see ValsanixFilesImpl for more details.
 */
public final class ValsanixFilesImpl$$InjectAdapter
    extends Binding<ValsanixFilesImpl> implements Provider<ValsanixFilesImpl> {

  /**
   * Resolved in attach under the key android.app.Application. get() depends on attach having run
   * first.
   */
  private Binding<Application> context;

  public ValsanixFilesImpl$$InjectAdapter() {
    // The true argument marks the binding as singleton, matching @Singleton on ValsanixFilesImpl.
    super("com.valsanix.services.io.ValsanixFilesImpl",
      "members/com.valsanix.services.io.ValsanixFilesImpl",
      true, ValsanixFilesImpl.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (Binding<Application>)linker.requestBinding("android.app.Application",
      ValsanixFilesImpl.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(
      Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override public ValsanixFilesImpl get() {
    return new ValsanixFilesImpl(context.get());
  }
}
