/*
 * Supplies the application's settings through the ValsanixSettings interface. The class is a
 * JSR-330 singleton built by its injectable no-argument constructor, and it keeps no state. Only
 * the two server URL getters read anything at runtime: they consult JVM system properties on every
 * call, so a property set later is seen by the next call. Every other getter returns a fixed
 * value.
 */
package com.valsanix.app.services.settings;

import com.valsanix.services.settings.ValsanixSettings;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Single shared instance. The two server URLs come from the system properties valsanix.base_url
 * and valsanix.guide_url when set; every other getter returns a fixed constant.
 */
@Singleton
public class ValsanixSettingsImpl implements ValsanixSettings {
    @Inject
    public ValsanixSettingsImpl() {

    }

    @Override
    public Boolean getEnable_auth() {
        // Boxed Boolean, but this implementation never returns null.
        return false;
    }

    @Override
    public Integer getSplash_screen_delay_seconds() {
        return 1;
    }

    @Override
    public int getActivity_splash_location_max_tries() {
        return 50;
    }

    @Override
    public long getActivity_splash_location_wait_time() {
        return 100L;
    }

    @Override
    public int getAsset_url_wait_time_seconds() {
        return 5;
    }

    @Override
    public String getBase_url() {
        // System.getProperty returns the default only when valsanix.base_url is unset. A property
        // set to an empty string is returned as is.
        return System.getProperty("valsanix.base_url", "https://production.tourapp.example/platform/api/v1");
    }

    @Override
    public String getGuide_url() {
        // Follows the same rule as getBase_url: the default is used only while valsanix.guide_url
        // is absent.
        return System.getProperty("valsanix.guide_url", "https://api.tourguide.example");
    }

    @Override
    public String getGoogleAnalyticsTrackingId() {
        return "UA-00000000-0";
    }

    @Override
    public String getGoogle_maps_url() {
        // A format pattern with two %s slots. Formatting it with fewer than two arguments throws
        // MissingFormatArgumentException.
        return "http://maps.google.com/maps?daddr=%s,%s";
    }

    @Override
    public long getImage_cache_size() {
        // 5 * 10000000L evaluates to 50,000,000. The L suffix makes the multiplication happen in
        // long.
        return 5 * 10000000L;
    }

    @Override
    public double getLocation_image_width_percentage() {
        return 0.27;
    }

    @Override
    public String getRemote_password() {
        return "<remote-password>";
    }

    @Override
    public String getRemote_username() {
        return "admin";
    }

    @Override
    public String getShare_message_url() {
        return "http://goo.gl/taZxza";
    }

    @Override
    public double getTour_list_item_height_percentage() {
        return 0.15;
    }

    @Override
    public boolean isDryRun() {
        return false;
    }

    @Override
    public boolean isFeatureBadgesEnabled() {
        return true;
    }

    @Override
    public boolean isFeatureBoseEnabled() {
        return true;
    }

    @Override
    public boolean isFeatureProximityNotificationsEnabled() {
        return true;
    }

    @Override
    public boolean isFeatureTourSearchEnabled() {
        return true;
    }

    @Override
    public boolean isMapDebugEnabled() {
        return false;
    }

}
