/*
 * Fixed set of analytics events, each pairing a category with an action string. When
 * AnalyticsHelper.sendEvent logs a constant, the category becomes the event name and the action is
 * sent as the "action" parameter. Most constants share the ui_event category, so for them the
 * action string alone tells events apart. The badge_event, contest_event, bose_event and
 * user_event categories group the remaining ones.
 */
package com.valsanix.app.analytics;

public enum ApplicationEvent {

    APP_LAUNCHED                    ("ui_event", "app_launched"),
    TOUR_SELECTED                   ("ui_event", "tour_selected"),
    TOUR_UNLOCKED                   ("ui_event", "tour_unlocked"),

    LOCATION_SELECTED               ("ui_event", "location_selected"),
    LOCATION_CHANGED                ("ui_event", "location_changed"),
    /**
     * Action strings do not always match the constant names, as here, where PRESS_PLAY is logged
     * as location_play_press; search by action string when matching dashboard data to code.
     */
    PRESS_PLAY                      ("ui_event", "location_play_press"),
    AUTOPLAY_PROMPT                 ("ui_event", "autoplay_prompt"),
    AUTOPLAY_CHANGE                 ("ui_event", "autoplay_user_change_audio"),
    AUTOPLAY_CONTINUE               ("ui_event", "autoplay_user_continue_audio"),
    AUTOPLAY_START                  ("ui_event", "autoplay_start_audio"),
    PRESS_PAUSE                     ("ui_event", "location_pause_press"),
    LOCATION_INFO_SELECTED          ("ui_event", "location_info_press"),
    LOCATION_PIN_PRESS              ("ui_event", "location_pin_press"),
    /**
     * Logged as location_tile_pressed, not a photo-named action.
     */
    LOCATION_PHOTO_SELECTED         ("ui_event", "location_tile_pressed"),
    LOCATION_UNLOCKED               ("ui_event", "location_unlocked"),

    CITY_SELECTED                   ("ui_event", "city_selected"),

    SEARCH_SELECTED                 ("ui_event", "search_selected"),

    MYOTOCAST_SELECTED              ("ui_event", "myotocast_selected"),

    SHOW_BADGES                     ("ui_event", "show_badges"),
    SHOW_BADGE_DETAILS              ("ui_event", "badge_details"),
    /**
     * CONTEST_PROGRESS sends the same action, progress_earned, so the two differ only by category:
     * badge_event versus contest_event.
     */
    BADGE_PROGRESS                  ("badge_event", "progress_earned"),
    BADGE_LEVEL                     ("badge_event", "level_earned"),

    CONTEST_INFO                    ("ui_event", "contest_info_selected"),
    CONTEST_ENTERED                 ("ui_event", "enter_contest"),
    CONTEST_PROGRESS                ("contest_event", "progress_earned"),
    CONTEST_COMPLETE                ("contest_event", "contest_complete"),

    BOSE_SELECTED                   ("ui_event", "bose_selected"),
    BOSE_CONNECTED                  ("bose_event", "device_connected"),
    BOSE_DISCONNECTED               ("bose_event", "device_disconnected"),
    BOSE_INPUT                      ("bose_event", "device_input"),

    POST_PROXIMITY_NOTIFICATION     ("ui_event", "proximity_notification"),
    NOTIFICATION_SELECTED           ("ui_event", "notification_selected"),

    LOCATION_SEARCH                 ("ui_event", "location_search"),

    SEARCH_LAYER_ADDED              ("ui_event", "search_layer_added"),
    SEARCH_LAYER_REMOVED            ("ui_event", "search_layer_removed"),

    LAYERS_SELECTED                 ("ui_event", "show_layers"),
    LAYERS_TOGGLED                  ("ui_event", "layer_toggled"),

    /**
     * The only constant in the user_event category.
     */
    USER_EVENT                      ("user_event", "user_data_entered");

    /**
     * Format pattern joining two values with a colon; for example, String.format(COLON_SEPARATED,
     * "ui_event", "tour_selected") gives "ui_event:tour_selected".
     */
    public final static String COLON_SEPARATED = "%s:%s";

    private final String category;
    private final String action;

    ApplicationEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }
}
