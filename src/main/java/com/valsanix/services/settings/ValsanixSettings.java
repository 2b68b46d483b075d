/*
 * Declares read-only accessors for app configuration: server, guide, map and share URLs,
 * splash-screen location retry count and wait, asset wait seconds, image cache size, layout
 * percentages, analytics ID, remote credentials, and debug and feature flags.
 */
package com.valsanix.services.settings;

/**
 * Public interface for application settings.
 */
public interface ValsanixSettings {

    String getBase_url();

    String getGuide_url();

    int getActivity_splash_location_max_tries();

    long getActivity_splash_location_wait_time();

    int getAsset_url_wait_time_seconds();

    String getGoogle_maps_url();

    long getImage_cache_size();

    double getLocation_image_width_percentage();

    double getTour_list_item_height_percentage();

    String getGoogleAnalyticsTrackingId();

    String getRemote_username();

    String getRemote_password();

    /**
     * Returns a boxed Boolean, unlike the other flags, so a caller that unboxes it must handle a
     * null result.
     */
    Boolean getEnable_auth();

    Integer getSplash_screen_delay_seconds();

    boolean isDryRun();

    String getShare_message_url();

    boolean isMapDebugEnabled();

    // Feature Toggles and Configuration
    boolean isFeatureProximityNotificationsEnabled();
    boolean isFeatureTourSearchEnabled();
    boolean isFeatureBadgesEnabled();
    boolean isFeatureBoseEnabled();
}
