/*
 * Dagger provider binding for ValsanixSettingsImpl. The constructor registers the class's provide
 * and members keys with the singleton flag set, and get() builds each instance with the
 * no-argument constructor.
 */
package com.valsanix.app.services.settings;

/**
 * A binding representing the constructor for building the {@link ValsanixSettingsImpl}.
 */
public final class ValsanixSettingsImpl$$InjectAdapter extends dagger.internal.Binding<ValsanixSettingsImpl> implements javax.inject.Provider<ValsanixSettingsImpl> {

    public ValsanixSettingsImpl$$InjectAdapter() {
        super("com.valsanix.app.services.settings.ValsanixSettingsImpl", "members/com.valsanix.app.services.settings.ValsanixSettingsImpl", true, ValsanixSettingsImpl.class);
    }

    @Override
    public ValsanixSettingsImpl get() {
        return new ValsanixSettingsImpl();
    }
}
