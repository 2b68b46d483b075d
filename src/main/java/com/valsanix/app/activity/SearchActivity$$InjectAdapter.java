package com.valsanix.app.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type, in which members are injected.
 */
public final class SearchActivity$$InjectAdapter extends Binding<SearchActivity> implements Provider<SearchActivity>, MembersInjector<SearchActivity> {
  private Binding<ValsanixRepo> valsanixRepo;
  private Binding<ValsanixContestManager> contestManager;
  private Binding<Bus> bus;
  private Binding<AppCompatActivity> supertype;

  public SearchActivity$$InjectAdapter() {
    super("com.valsanix.app.activity.SearchActivity", "members/com.valsanix.app.activity.SearchActivity", false, SearchActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    valsanixRepo = (Binding<ValsanixRepo>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepo", SearchActivity.class, getClass().getClassLoader());
    contestManager = (Binding<ValsanixContestManager>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManager", SearchActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SearchActivity.class, getClass().getClassLoader());
    supertype = (Binding<AppCompatActivity>) linker.requestBinding("members/androidx.appcompat.app.AppCompatActivity", SearchActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> injectedBindings) {
    injectedBindings.add(valsanixRepo);
    injectedBindings.add(contestManager);
    injectedBindings.add(bus);
    injectedBindings.add(supertype);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public SearchActivity get() {
    SearchActivity result = new SearchActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code t}.
   */
  @Override
  public void injectMembers(SearchActivity t) {
    t.valsanixRepo = valsanixRepo.get();
    t.contestManager = contestManager.get();
    t.bus = bus.get();
    supertype.injectMembers(t);
  }

}
