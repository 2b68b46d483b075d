package com.valsanix.services.http;

import com.valsanix.services.settings.ValsanixSettings;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that provides {@link ValsanixHttpClientImpl} as a singleton.
 */
public final class ValsanixHttpClientImpl$$InjectAdapter extends Binding<ValsanixHttpClientImpl>
        implements Provider<ValsanixHttpClientImpl> {
    /**
     * Resolved in attach; get uses it, so attach must run first.
     */
    private Binding<ValsanixSettings> valsanixSettings;

    /**
     * Creates a binding for injected constructors, fields and methods.
     */
    public ValsanixHttpClientImpl$$InjectAdapter() {
        // Arguments are the provide key, the members-injection key, and true marking the binding
        // as a singleton.
        super("com.valsanix.services.http.ValsanixHttpClientImpl",
                "members/com.valsanix.services.http.ValsanixHttpClientImpl", true,
                ValsanixHttpClientImpl.class);
    }

    /**
     * Links this binding to its dependencies.
     */
    public void attach(Linker linker) {
        // Looks up the ValsanixSettings binding by its key, using this class's loader.
        valsanixSettings = (Binding<ValsanixSettings>) linker.requestBinding(
                "com.valsanix.services.settings.ValsanixSettings", ValsanixHttpClientImpl.class,
                getClass().getClassLoader());
    }

    /**
     * Adds this binding's dependencies to {@code getBindings}.
     */
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(valsanixSettings);
    }

    /**
     * Returns the fully linked binding.
     */
    public ValsanixHttpClientImpl get() {
        // Builds the client with settings from the linked binding.
        return new ValsanixHttpClientImpl(valsanixSettings.get());
    }

}
