/*
 * Dagger members injector for TourItemView. attach asks the linker for the ValsanixRepo binding
 * and for ItemView's members binding, and getDependencies reports both to the graph. injectMembers
 * sets valsanixRepo from its binding, then runs ItemView's members injection on the same object.
 * attach must run before injectMembers, since both binding fields start out null.
 */
package com.valsanix.app.views;

import com.valsanix.services.repo.ValsanixRepo;

/**
 * A binding representing the members injection for {@link TourItemView}.
 */
public final class TourItemView$$InjectAdapter extends dagger.internal.Binding<TourItemView> implements dagger.MembersInjector<TourItemView> {
    private dagger.internal.Binding<ValsanixRepo> valsanixRepo;
    private dagger.internal.Binding<ItemView> supertype;

    public TourItemView$$InjectAdapter() {
        // The null provide key means this binding only injects into an existing TourItemView and
        // never constructs one.
        super(null, "members/com.valsanix.app.views.TourItemView", false, TourItemView.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(dagger.internal.Linker linker) {
        valsanixRepo = (dagger.internal.Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", TourItemView.class, getClass().getClassLoader());
        supertype = (dagger.internal.Binding<ItemView>) linker.requestBinding("members/com.valsanix.app.views.ItemView", TourItemView.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(java.util.Set<dagger.internal.Binding<?>> getBindings, java.util.Set<dagger.internal.Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(valsanixRepo);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(TourItemView object) {
        object.valsanixRepo = valsanixRepo.get();
        supertype.injectMembers(object);
    }

}
