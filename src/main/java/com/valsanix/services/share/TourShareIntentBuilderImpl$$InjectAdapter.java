package com.valsanix.services.share;

import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.settings.ValsanixSettings;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.valsanix.services.share.TourShareIntentBuilderImpl}.
 */
public final class TourShareIntentBuilderImpl$$InjectAdapter extends Binding<TourShareIntentBuilderImpl> implements Provider<TourShareIntentBuilderImpl> {
  private Binding<ValsanixSettings> valsanixSettings;
  private Binding<ValsanixFiles> valsanixFiles;

  public TourShareIntentBuilderImpl$$InjectAdapter() {
    // The keys must match the names the graph registers. true marks the binding as a singleton,
    // matching @Singleton on the class.
    super("com.valsanix.services.share.TourShareIntentBuilderImpl", "members/com.valsanix.services.share.TourShareIntentBuilderImpl", true, TourShareIntentBuilderImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Requested by fully qualified name, so renaming either interface means changing these
    // strings.
    valsanixSettings = (Binding<ValsanixSettings>)linker.requestBinding("com.valsanix.services.settings.ValsanixSettings", TourShareIntentBuilderImpl.class, getClass().getClassLoader());
    valsanixFiles = (Binding<ValsanixFiles>)linker.requestBinding("com.valsanix.services.io.ValsanixFiles", TourShareIntentBuilderImpl.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies.
   * Adds the binding's constructor dependencies to the given set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are constructor arguments. Nothing goes into injectMembersBindings because the class
    // has no injected fields.
    getBindings.add(valsanixSettings);
    getBindings.add(valsanixFiles);
  }

  /**
   * Get the newly injected object.
   */
  @Override
  public TourShareIntentBuilderImpl get() {
    // Valid only after attach; before that, both bindings are null.
    return new TourShareIntentBuilderImpl(valsanixSettings.get(), valsanixFiles.get());
    }

}
