/*
 * Supplies app-wide services to the Dagger 1 graph, all derived from one ValsanixApplication. Most
 * providers take an implementation class as a parameter and return it typed as its interface, so
 * callers depend on the interface while the graph builds the concrete class. Three providers
 * expose the application or its base context, and two create new framework objects. Every provider
 * is @Singleton, so each runs at most once per graph. The injects list names the classes the graph
 * may inject, and library = true keeps unused bindings from being reported.
 */
package com.valsanix.app.module;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.valsanix.app.ValsanixApplication;
import com.valsanix.app.activity.SearchActivity;
import com.valsanix.app.activity.about.AboutValsanixActivity;
import com.valsanix.app.activity.city.CityActivity;
import com.valsanix.app.activity.splash.SplashActivity;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.activity.tour.badges.BadgeListActivity;
import com.valsanix.app.activity.tour.badges.BadgePopoverActivity;
import com.valsanix.app.activity.tour.location.TourLocationAdapter;
import com.valsanix.app.activity.tour.location.TourLocationFragment;
import com.valsanix.app.activity.tour.media.MediaPlayerFragment;
import com.valsanix.app.activity.tour.tabs.TourTabFragment;
import com.valsanix.app.activity.tour.tabs.TourTabInfoFragment;
import com.valsanix.app.activity.tour.tabs.TourTabPhotoFragment;
import com.valsanix.app.activity.tourlist.CityListFragment;
import com.valsanix.app.activity.tourlist.MyAccountFragment;
import com.valsanix.app.activity.tourlist.SignUpActivity;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.activity.tourlist.TourListAdapter;
import com.valsanix.app.activity.tourlist.TourListFragment;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.contest.ValsanixContestManagerImpl;
import com.valsanix.app.services.location.ValsanixLocation;
import com.valsanix.app.services.location.ValsanixLocationImpl;
import com.valsanix.app.services.pins.AudioPin;
import com.valsanix.app.services.pins.AutoPlayPin;
import com.valsanix.app.services.pins.BeaconPin;
import com.valsanix.app.services.pins.PinManager;
import com.valsanix.app.services.pins.PinManagerImpl;
import com.valsanix.app.services.pins.PinService;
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

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module injecting app-level services.
 */
@dagger.Module(injects = {
        // activities
        SearchActivity.class,
        SplashActivity.class,
        TourListActivity.class,
        AboutValsanixActivity.class,
        TourActivity.class,
        CityActivity.class,

        // fragments
        TourListFragment.class,
        MyAccountFragment.class,
        CityListFragment.class,
        TourLocationFragment.class,
        MediaPlayerFragment.class,
        TourTabInfoFragment.class,
        TourTabPhotoFragment.class,
        TourTabFragment.class,

        // services
        PinService.class,
        PinManager.class,
        AudioPin.class,
        BeaconPin.class,
        AutoPlayPin.class,
        ValsanixContestManagerImpl.BadgePin.class,
        ValsanixContestManagerImpl.ProximityPin.class,
        ValsanixSettings.class,
        ValsanixSettingsImpl.class,

        // adapters
        TourListAdapter.class,
        TourLocationAdapter.class,

        // activities
        BadgeListActivity.class,
        BadgePopoverActivity.class,
        SignUpActivity.class
}, library = true)
public class AppModule {
    // Set once in the constructor and read by the three context providers. If it is null, the two
    // application providers return null and providesContext throws NullPointerException.
    private final ValsanixApplication application;

    // The module must be built with the running application before the graph is created, because
    // every adapter shares this instance.
    public AppModule(ValsanixApplication application) {
        this.application = application;
    }

    // The @ForApplication qualifier keeps this binding apart from the unqualified Context below:
    // this one returns the application object itself.
    @Provides @Singleton @ForApplication Context provideApplicationContext() {
        return application;
    }

    @Provides @Singleton Application provideApplication() {
        return application;
    }

    // Returns the context the application wraps, not the application. Because it is a singleton,
    // it is captured at the first request.
    @Provides @Singleton Context providesContext() {
        return application.getBaseContext();
    }

    // One Bus per graph. The no-argument Otto constructor enforces main-thread use, so registering
    // or posting from another thread throws.
    @Provides @Singleton Bus provideBus() {
        return new Bus();
    }

    // The graph builds ValsanixRepoCachingImpl from its own binding, and this method only narrows
    // it to the interface.
    @Provides @Singleton ValsanixRepo provideValsanixRepo(ValsanixRepoCachingImpl repo) {
        return repo;
    }

    @Provides @Singleton TourShareIntentBuilder provideTourShareIntentBuilder(TourShareIntentBuilderImpl tourShare) {
        return tourShare;
    }

    @Provides @Singleton ValsanixFiles provideValsanixFiles(ValsanixFilesImpl files) {
        return files;
    }

    @Provides @Singleton ValsanixContestManager provideValsanixContestManager(ValsanixContestManagerImpl manager) {
        return manager;
    }

    // Shared graph-wide as a singleton, so every injection point sees the same player and its
    // playback state.
    @Provides @Singleton MediaPlayer provideMediaPlayer() {
        return new MediaPlayer();
    }

    // Binds the PinManager key to PinManagerImpl; the injects list also names PinManager so it can
    // be fetched from the graph.
    @Provides @Singleton PinManager providePinManager(PinManagerImpl manager) {
        return manager;
    }

    @Provides @Singleton ValsanixLocation provideValsanixLocation(ValsanixLocationImpl location) {
        return location;
    }

    @Provides @Singleton ValsanixHttpClient provideValsanixHttpClient(ValsanixHttpClientImpl httpClient) {
        return httpClient;
    }

    // Binds the settings interface to ValsanixSettingsImpl, which the injects list also names for
    // member injection.
    @Provides @Singleton ValsanixSettings provideValsanixSettings(ValsanixSettingsImpl valsanixSettings) {
        return valsanixSettings;
    }
}
