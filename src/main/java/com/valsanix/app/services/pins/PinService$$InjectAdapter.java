/*
 * Supplies PinService objects to the Dagger 1 object graph. attach asks the linker for the Bus,
 * PinManager and DaggerService members bindings. getDependencies reports those bindings as
 * member-injection needs. get builds a PinService with its no-argument constructor and then fills
 * its fields through injectMembers.
 */
package com.valsanix.app.services.pins;

import com.valsanix.app.dagger.service.DaggerService;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PinService$$InjectAdapter extends Binding<PinService> implements Provider<PinService>, MembersInjector<PinService> {
    private Binding<Bus> bus;
    private Binding<PinManager> pinManager;
    private Binding<DaggerService> supertype;

    public PinService$$InjectAdapter() {
        // The first key serves requests for the type and the second serves members-only injection;
        // false marks the binding as not a singleton, so each get call builds a new service.
        super("com.valsanix.app.services.pins.PinService", "members/com.valsanix.app.services.pins.PinService", false, PinService.class);
    }

    @SuppressWarnings("unchecked") @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PinService.class, getClass().getClassLoader());
        pinManager = (Binding<PinManager>) linker.requestBinding("com.valsanix.app.services.pins.PinManager", PinService.class, getClass().getClassLoader());
        supertype = (Binding<DaggerService>) linker.requestBinding( "members/com.valsanix.app.dagger.service.DaggerService", PinService.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three go into the members-injection set and none into getBindings, because the
        // constructor takes no arguments.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(pinManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public PinService get() {
        PinService result = new PinService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PinService object) {
        object.bus = bus.get();
        object.pinManager = pinManager.get();
        // The service's own two fields are set first, and the DaggerService members are injected
        // after them.
        supertype.injectMembers(object);
    }
}
