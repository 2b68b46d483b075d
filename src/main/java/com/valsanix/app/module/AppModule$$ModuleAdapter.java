/*
 * Registers every provides method of AppModule with the Dagger 1 object graph, each under the
 * string key of the type it binds, with a qualifier prefix for the application Context.
 * getBindings wraps the one module instance in an adapter per method. Adapters whose method takes
 * a parameter follow an order: the linker calls attach to resolve the implementation binding by
 * its class-name key, getDependencies reports that binding for validation, and get then fetches an
 * instance from it and hands it to the module method. Adapters with no parameter call the module
 * directly. The constructor passes the injects list and the module flags to the graph.
 */
package com.valsanix.app.module;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.contest.ValsanixContestManagerImpl;
import com.valsanix.app.services.location.ValsanixLocation;
import com.valsanix.app.services.location.ValsanixLocationImpl;
import com.valsanix.app.services.pins.PinManager;
import com.valsanix.app.services.pins.PinManagerImpl;
import com.valsanix.app.services.settings.ValsanixSettingsImpl;
import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.http.ValsanixHttpClientImpl;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.io.ValsanixFilesImpl;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.repo.ValsanixRepoCachingImpl;
import com.valsanix.services.settings.ValsanixSettings;
import com.valsanix.services.share.TourShareIntentBuilder;
import com.valsanix.services.share.TourShareIntentBuilderImpl;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of the loadable bindings that can be used to resolve a Binding.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  /**
   * Keys mirror the injects list of AppModule. Class entries carry the "members/" prefix, which
   * permits member injection. PinManager and ValsanixSettings are interfaces and appear as bare
   * keys, so they can be fetched from the graph but do not have their own members injected. A
   * class missing from this list cannot be injected through the graph.
   */
  private static final String[] INJECTS = { "members/com.valsanix.app.activity.SearchActivity", "members/com.valsanix.app.activity.splash.SplashActivity", "members/com.valsanix.app.activity.tourlist.TourListActivity", "members/com.valsanix.app.activity.about.AboutValsanixActivity", "members/com.valsanix.app.activity.tour.TourActivity", "members/com.valsanix.app.activity.city.CityActivity", "members/com.valsanix.app.activity.tourlist.TourListFragment", "members/com.valsanix.app.activity.tourlist.MyAccountFragment", "members/com.valsanix.app.activity.tourlist.CityListFragment", "members/com.valsanix.app.activity.tour.location.TourLocationFragment", "members/com.valsanix.app.activity.tour.media.MediaPlayerFragment", "members/com.valsanix.app.activity.tour.tabs.TourTabInfoFragment", "members/com.valsanix.app.activity.tour.tabs.TourTabPhotoFragment", "members/com.valsanix.app.activity.tour.tabs.TourTabFragment", "members/com.valsanix.app.services.pins.PinService", "com.valsanix.app.services.pins.PinManager", "members/com.valsanix.app.services.pins.AudioPin", "members/com.valsanix.app.services.pins.BeaconPin", "members/com.valsanix.app.services.pins.AutoPlayPin", "members/com.valsanix.app.services.contest.ValsanixContestManagerImpl$BadgePin", "members/com.valsanix.app.services.contest.ValsanixContestManagerImpl$ProximityPin", "com.valsanix.services.settings.ValsanixSettings", "members/com.valsanix.app.services.settings.ValsanixSettingsImpl", "members/com.valsanix.app.activity.tourlist.TourListAdapter", "members/com.valsanix.app.activity.tour.location.TourLocationAdapter", "members/com.valsanix.app.activity.tour.badges.BadgeListActivity", "members/com.valsanix.app.activity.tour.badges.BadgePopoverActivity", "members/com.valsanix.app.activity.tourlist.SignUpActivity", };
  /**
   * Empty, so no class has its static fields injected through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Empty, so no other module is pulled in. Every implementation key requested in attach must
   * therefore be one the graph can build on its own.
   */
  private static final Class<?>[] INCLUDES = { };

  /**
   * Takes no arguments, so the graph can create the adapter without knowing the module's
   * constructor; the module instance arrives later through getBindings.
   */
  public AppModule$$ModuleAdapter() {
    // Arguments in order: module class, injects list, static injections, overrides = false so
    // these bindings do not replace others, includes, complete = true so validation expects every
    // dependency to resolve, and library = true to match library = true on AppModule.
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup map, AppModule module) {
    // Qualified keys take the form "@qualifier()/type", which lets this Context binding sit beside
    // the unqualified Context key without clashing.
    map.contributeProvidesBinding("@com.valsanix.app.module.ForApplication()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.contributeProvidesBinding("com.valsanix.services.repo.ValsanixRepo", new ProvideValsanixRepoProvidesAdapter(module));
    map.contributeProvidesBinding("com.valsanix.services.share.TourShareIntentBuilder", new ProvideTourShareIntentBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.valsanix.services.io.ValsanixFiles", new ProvideValsanixFilesProvidesAdapter(module));
    map.contributeProvidesBinding("com.valsanix.app.services.contest.ValsanixContestManager", new ProvideValsanixContestManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.valsanix.app.services.pins.PinManager", new ProvidePinManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.valsanix.app.services.location.ValsanixLocation", new ProvideValsanixLocationProvidesAdapter(module));
    // Same type as the qualified key above but a separate key, so it is a separate binding that
    // backs providesContext.
    map.contributeProvidesBinding("android.content.Context", new ProvidesContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.valsanix.services.http.ValsanixHttpClient", new ProvideValsanixHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.valsanix.services.settings.ValsanixSettings", new ProvideValsanixSettingsProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("android.media.MediaPlayer", new ProvideMediaPlayerProvidesAdapter(module));
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideMediaPlayerProvidesAdapter extends ProvidesBinding<MediaPlayer> implements Provider<MediaPlayer> {
    /**
     * The module whose provides method get calls.
     */
    private final AppModule module;

    public ProvideMediaPlayerProvidesAdapter(AppModule module) {
      // Arguments are the bound key, singleton = true to match @Singleton, and the module class
      // and method names used in graph error messages. Because it is a singleton, the graph keeps
      // the first result and every injection point shares one MediaPlayer.
      super("android.media.MediaPlayer", true, "com.valsanix.app.module.AppModule", "provideMediaPlayer");
      this.module = module;
      // Marks the binding as library, so the graph does not report it when nothing injects it.
      setLibrary(true);
    }

    @Override public MediaPlayer get() {
      // Because the binding is a singleton, this runs at most once per graph even though the
      // module method creates a new player on each call.
      return module.provideMediaPlayer();
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final AppModule module;

    public ProvideBusProvidesAdapter(AppModule module) {
      // Singleton, so every class that injects Bus posts to and subscribes on the same instance.
      super("com.squareup.otto.Bus", true, "com.valsanix.app.module.AppModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override public Bus get() {
      // Reached once per graph; after that the cached Bus is returned.
      return module.provideBus();
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideValsanixSettingsProvidesAdapter extends ProvidesBinding<ValsanixSettings> implements Provider<ValsanixSettings> {
    private final AppModule module;
    /**
     * Stays null until attach runs, so the linker must attach this binding before get is called.
     */
    private Binding<ValsanixSettingsImpl> valsanixSettings;

    public ProvideValsanixSettingsProvidesAdapter(AppModule module) {
      super("com.valsanix.services.settings.ValsanixSettings", true, "com.valsanix.app.module.AppModule", "provideValsanixSettings");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Requests the implementation binding by its class-name key. AppModule.class is recorded as
      // the requester for error reporting, and this class loader is used to locate the
      // implementation. Linking fails if ValsanixSettingsImpl cannot be built by the graph.
      valsanixSettings = (Binding<ValsanixSettingsImpl>) linker.requestBinding("com.valsanix.app.services.settings.ValsanixSettingsImpl", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Recorded as a provision dependency rather than a members dependency. Graph validation and
      // cycle checks therefore see that this binding needs ValsanixSettingsImpl.
      getBindings.add(valsanixSettings);
    }

    @Override public ValsanixSettings get() {
      // Fetches the implementation from its binding, then lets the module return it as the
      // interface. The interface key is cached as a singleton, so this fetch happens at most once
      // through this path.
      return module.provideValsanixSettings(valsanixSettings.get());
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideValsanixHttpClientProvidesAdapter extends ProvidesBinding<ValsanixHttpClient> implements Provider<ValsanixHttpClient> {
    private final AppModule module;
    /**
     * Filled by attach; get depends on it.
     */
    private Binding<ValsanixHttpClientImpl> httpClient;

    public ProvideValsanixHttpClientProvidesAdapter(AppModule module) {
      super("com.valsanix.services.http.ValsanixHttpClient", true, "com.valsanix.app.module.AppModule", "provideValsanixHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The implementation key here must track the parameter type of provideValsanixHttpClient.
      // Renaming or moving ValsanixHttpClientImpl without updating this string breaks linking.
      httpClient = (Binding<ValsanixHttpClientImpl>) linker.requestBinding("com.valsanix.services.http.ValsanixHttpClientImpl", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports the implementation as a provision dependency, so validation fails if it cannot be
      // built.
      getBindings.add(httpClient);
    }

    @Override public ValsanixHttpClient get() {
      // Obtains the implementation from the linked binding and returns it typed as the interface.
      // As a singleton, this runs once per graph.
      return module.provideValsanixHttpClient(httpClient.get());
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvidesContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final AppModule module;

    public ProvidesContextProvidesAdapter(AppModule module) {
      super("android.content.Context", true, "com.valsanix.app.module.AppModule", "providesContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      // Returns the application's base context rather than the application, so it differs from the
      // @ForApplication Context.
      return module.providesContext();
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideValsanixLocationProvidesAdapter extends ProvidesBinding<ValsanixLocation> implements Provider<ValsanixLocation> {
    private final AppModule module;
    /**
     * Filled by attach with the binding for ValsanixLocationImpl.
     */
    private Binding<ValsanixLocationImpl> valsanixLocation;

    public ProvideValsanixLocationProvidesAdapter(AppModule module) {
      super("com.valsanix.app.services.location.ValsanixLocation", true, "com.valsanix.app.module.AppModule", "provideValsanixLocation");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The key must track the parameter type of provideValsanixLocation, otherwise linking fails.
      valsanixLocation = (Binding<ValsanixLocationImpl>) linker.requestBinding("com.valsanix.app.services.location.ValsanixLocationImpl", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Lets validation and cycle checks see the dependency on ValsanixLocationImpl.
      getBindings.add(valsanixLocation);
    }

    @Override public ValsanixLocation get() {
      // Runs once per graph; afterwards the same location object is handed to every injection
      // point.
      return module.provideValsanixLocation(valsanixLocation.get());
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvidePinManagerProvidesAdapter extends ProvidesBinding<PinManager> implements Provider<PinManager> {
    private final AppModule module;
    /**
     * Binding for PinManagerImpl, set in attach.
     */
    private Binding<PinManagerImpl> manager;

    public ProvidePinManagerProvidesAdapter(AppModule module) {
      super("com.valsanix.app.services.pins.PinManager", true, "com.valsanix.app.module.AppModule", "providePinManager");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The key names the implementation class; the interface key itself is contributed by this
      // adapter in getBindings.
      manager = (Binding<PinManagerImpl>) linker.requestBinding("com.valsanix.app.services.pins.PinManagerImpl", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported as a provision dependency of the PinManager key.
      getBindings.add(manager);
    }

    @Override public PinManager get() {
      // The module returns the implementation unchanged, so callers of the interface get a
      // PinManagerImpl.
      return module.providePinManager(manager.get());
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideValsanixContestManagerProvidesAdapter extends ProvidesBinding<ValsanixContestManager> implements Provider<ValsanixContestManager> {
    private final AppModule module;
    /**
     * Binding for the contest manager implementation, resolved in attach.
     */
    private Binding<ValsanixContestManagerImpl> manager;

    public ProvideValsanixContestManagerProvidesAdapter(AppModule module) {
      super("com.valsanix.app.services.contest.ValsanixContestManager", true, "com.valsanix.app.module.AppModule", "provideValsanixContestManager");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // This resolves only the outer ValsanixContestManagerImpl. Its nested BadgePin and
      // ProximityPin are separate member-injection entries in INJECTS.
      manager = (Binding<ValsanixContestManagerImpl>) linker.requestBinding("com.valsanix.app.services.contest.ValsanixContestManagerImpl", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Lets validation see that the contest manager key needs ValsanixContestManagerImpl.
      getBindings.add(manager);
    }

    @Override public ValsanixContestManager get() {
      // Singleton, so one contest manager is shared across the graph after the first call.
      return module.provideValsanixContestManager(manager.get());
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideValsanixFilesProvidesAdapter extends ProvidesBinding<ValsanixFiles> implements Provider<ValsanixFiles> {
    private final AppModule module;
    /**
     * Set by attach; must be non-null before get.
     */
    private Binding<ValsanixFilesImpl> files;

    public ProvideValsanixFilesProvidesAdapter(AppModule module) {
      super("com.valsanix.services.io.ValsanixFiles", true, "com.valsanix.app.module.AppModule", "provideValsanixFiles");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // ValsanixFilesImpl is obtained through its own binding. Whatever it depends on is linked
      // transitively before get() can succeed.
      files = (Binding<ValsanixFilesImpl>) linker.requestBinding("com.valsanix.services.io.ValsanixFilesImpl", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so the graph checks that ValsanixFilesImpl resolves.
      getBindings.add(files);
    }

    @Override public ValsanixFiles get() {
      // Returns the linked implementation as the interface, once per graph.
      return module.provideValsanixFiles(files.get());
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideTourShareIntentBuilderProvidesAdapter extends ProvidesBinding<TourShareIntentBuilder> implements Provider<TourShareIntentBuilder> {
    private final AppModule module;
    /**
     * Binding for the share intent builder implementation, set in attach.
     */
    private Binding<TourShareIntentBuilderImpl> tourShare;

    public ProvideTourShareIntentBuilderProvidesAdapter(AppModule module) {
      super("com.valsanix.services.share.TourShareIntentBuilder", true, "com.valsanix.app.module.AppModule", "provideTourShareIntentBuilder");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The key must match provideTourShareIntentBuilder's parameter type.
      tourShare = (Binding<TourShareIntentBuilderImpl>) linker.requestBinding("com.valsanix.services.share.TourShareIntentBuilderImpl", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Lets validation see the dependency on TourShareIntentBuilderImpl.
      getBindings.add(tourShare);
    }

    @Override public TourShareIntentBuilder get() {
      // Fetched once; later requests get the cached builder.
      return module.provideTourShareIntentBuilder(tourShare.get());
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideValsanixRepoProvidesAdapter extends ProvidesBinding<ValsanixRepo> implements Provider<ValsanixRepo> {
    private final AppModule module;
    /**
     * Binding for the caching repository implementation; the interface key is served by this class
     * alone.
     */
    private Binding<ValsanixRepoCachingImpl> repo;

    public ProvideValsanixRepoProvidesAdapter(AppModule module) {
      super("com.valsanix.services.repo.ValsanixRepo", true, "com.valsanix.app.module.AppModule", "provideValsanixRepo");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Resolves ValsanixRepoCachingImpl, so any code injecting ValsanixRepo receives the caching
      // implementation.
      repo = (Binding<ValsanixRepoCachingImpl>) linker.requestBinding("com.valsanix.services.repo.ValsanixRepoCachingImpl", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so validation and cycle checks include the repository implementation.
      getBindings.add(repo);
    }

    @Override public ValsanixRepo get() {
      // Singleton, so a single repository instance, along with whatever it caches, is shared
      // graph-wide.
      return module.provideValsanixRepo(repo.get());
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application> implements Provider<Application> {
    /**
     * Module whose provideApplication is called.
     */
    private final AppModule module;

    public ProvideApplicationProvidesAdapter(AppModule module) {
      super("android.app.Application", true, "com.valsanix.app.module.AppModule", "provideApplication");
      this.module = module;
      setLibrary(true);
    }

    @Override public Application get() {
      // Returns the application object held by the module, cached after the first call.
      return module.provideApplication();
    }
  }

  /**
   * A {@linkplain Provides @Provides} method's corresponding {@link Binding} implementation.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    /**
     * Module whose provideApplicationContext is called.
     */
    private final AppModule module;

    public ProvideApplicationContextProvidesAdapter(AppModule module) {
      // The key carries the ForApplication qualifier prefix, which is the form the graph uses to
      // look up a Context field or parameter annotated @ForApplication.
      super("@com.valsanix.app.module.ForApplication()/android.content.Context", true, "com.valsanix.app.module.AppModule", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      // Returns the application itself as a Context, unlike the unqualified Context binding.
      return module.provideApplicationContext();
    }
  }
}
