/*
 * Serializable tour model whose fields are filled from JSON, with @SerializedName mapping JSON
 * keys that differ from field names, holding locations, layers, badges, contests and languages.
 * Besides the data it keeps map view state: hidden layer ids, the current language code, an active
 * text search and a list of saved search layers. searchLocations starts a search, and
 * clearSearchAndKeepLayer ends it, either saving its layer or dropping it. While a search is
 * active, filteredLocations returns its results and colorForLocation paints every location gray.
 * After a search ends, these two methods use the saved layers, the hidden layers and the current
 * language.
 */
package com.valsanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tour implements Serializable {

    public static String SKIP_SPLASH = "SKIP_SPASH";
    public static String KEY_NAME = "com.valsanix.model.Tour";
    public static String KEY_ASSET_URL = "ASSET_URL";
    public static String KEY_BADGE = "BADGE";

    /**
     * Current language used by filteredLocations; it stays null until setToken or
     * setCurrentLanguageCode sets it, and either one sets it only when the tour lists more than
     * one language.
     */
    private String languageCode = null;


    private final Long id;
    private String token;
    private final String title;
    private final TourType type;
    private final String description;
    private final String photo_share_hashtag;
    private final String photo_share_text;
    private final City city;
    private final Double distance;
    @SerializedName("photo")
    private final String photoUrl;
    private final boolean coming_soon;
    private String map_type;

    @SerializedName(value="beacon_range")
    private Double beaconRadius;

    private List<String> tour_images;

    @SerializedName(value = "splash_url")
    private String splashUrl;

    @SerializedName(value="locked_description")
    private String lockedDescription;

    @SerializedName(value="autoplay_override")
    private Boolean autoplayOverride;

    // "poi" turns on POI level locking
    @SerializedName(value = "poi_level_unlock")
    private String poiLevelUnlock;

    private List<Route> route = new ArrayList<Route>();

    private List<Location> locations = new ArrayList<Location>();
    private List<Layer> layers = new ArrayList<Layer>();

    private List<Contest> contests = new ArrayList<>();

    private List<Language> languages = new ArrayList<>();

    private final String matched ;

    @SerializedName(value = "ar_enabled")
    private boolean arEnabled;

    private List<String> contest_tokens = new ArrayList<String>();

    private List<Badge> badges;

    private final String password;

    /**
     * languages, contests, beaconRadius, lockedDescription, autoplayOverride and poiLevelUnlock
     * are not parameters, so they keep their initial values here; the token is also not pushed
     * into the locations, which only setToken does.
     */
    public Tour(Long id, String token, String title, TourType type, String description, String photo_share_text, String photo_share_hashtag, City city, Double distance, String photoUrl, boolean coming_soon, String map_type, List<String> tour_images, List<Route> route, List<Location> locations, String splashUrl, List<Layer> layers, String matched, List<String> contest_tokens, boolean arEnabled, List<Badge> badges, String password) {
        this.id = id;
        this.token = token;
        this.title = title;
        this.type = type;
        this.description = description;
        this.photo_share_hashtag = photo_share_hashtag;
        this.photo_share_text = photo_share_text;
        this.city = city;
        this.distance = distance;

        this.photoUrl = photoUrl;
        this.route = route;
        this.coming_soon = coming_soon;
        this.map_type = map_type;
        this.tour_images = tour_images;
        this.locations = locations;
        this.splashUrl = splashUrl;
        this.layers = layers;
        this.matched = matched;
        this.contest_tokens = contest_tokens;
        this.arEnabled = arEnabled;

        this.badges = badges;
        this.password = password;
    }

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getTitle() {
        return title;
    }

    public TourType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoShareText() {
        return photo_share_text;
    }
    public String getPhotoShareHashtag() {
        return photo_share_hashtag;
    }

    public City getCity() {
        return city;
    }

    /**
     * Delegates to the city, so it needs a non-null city.
     */
    public String getState(){
        return city.getState();
    }

    public Double getDistance() {
        return distance;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public List<Route> getRoute() {
        return route;
    }

    public void setRoute(List<Route> route) {
        this.route = route;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public boolean isComing_soon() {
        return coming_soon;
    }

    public List<String> getTour_images() {
        return tour_images;
    }

    public void setTour_images(List<String> tour_images) {
        this.tour_images = tour_images;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public boolean hasBadges() {
        return badges != null && badges.size() > 0;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    public String getPassword() {
        return password;
    }

    public Double getBeaconRadius() {
        return beaconRadius;
    }

    /**
     * Stops at the first location with a non-null beacon; an empty location list gives false.
     */
    public boolean hasBeacons() {
        boolean hasBeacons = false;

        for(Location l: locations) {
            if(l.getBeacon() != null) {
                hasBeacons = true;
                break;
            }
        }

        return hasBeacons;
    }

    public String getLockedDescription() {
        return lockedDescription;
    }

    /**
     * An absent (null) override counts as false.
     */
    public Boolean shouldOverrideAutoplay() {
        return autoplayOverride != null ? autoplayOverride : false;
    }


    /**
     * Only the value "poi", in any case, turns locking on; null or any other value gives false.
     */
    public Boolean usePOILevelLocking() {
        return poiLevelUnlock != null ? poiLevelUnlock.equalsIgnoreCase("poi") : false;
    }

    /**
     * Builds a new list of the base layers followed by any saved search layers, so adding to or
     * removing from the result leaves the tour's own lists unchanged.
     */
    public List<Layer> getLayers() {
        List<Layer> allLayers = new ArrayList<>();
        allLayers.addAll(layers);
        if (search_layers != null) {
            allLayers.addAll(search_layers);
        }
        return allLayers;
    }

    public void setLayers(List<Layer> layers) {
        this.layers = layers;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    /**
     * Copies the token into every location so each one refers back to this tour. It also makes the
     * first listed language the current one, but only when there are two or more languages;
     * otherwise languageCode is left unchanged.
     */
    public void setToken(String token)
    {
        this.token = token;

        if(locations != null)
        {
            for(Location loc: locations)
                loc.setTourToken(token);
        }

        if(languages != null && languages.size() > 1) {
            languageCode = languages.get(0).getCode();
        }
    }

    /**
     * Transient, so it is not serialized; after deserialization it can be null, which is why
     * getHiddenLayers recreates it lazily and other code reads it only through that getter.
     */
    private transient List<Long> hiddenLayers = new ArrayList<>();

    public List<Long> getHiddenLayers() {
        if (hiddenLayers == null) {
            hiddenLayers = new ArrayList<>();
        }
        return hiddenLayers;
    }

    /**
     * Looks in the base layers before the saved search layers, so a base layer wins if both share
     * an id; returns null when neither list has it.
     */
    private Layer layerWithId(long layerId) {
        if (layers != null) {
            for (Layer l : layers) {
                if (l.getId() == layerId)
                    return l;
            }
        }
        if (search_layers != null) {
            for (Layer l : search_layers) {
                if (l.getId() == layerId)
                    return l;
            }
        }
        return null;
    }

    /**
     * Because id is a Long, remove(Object) is chosen and the id is removed by value, not treated
     * as a list index.
     */
    public void toggleLayer(Long id) {
        if (getHiddenLayers().contains(id)) {
            getHiddenLayers().remove(id);
        }
        else {
            getHiddenLayers().add(id);
        }
    }

    /**
     * Only saved search layers can be removed, and base layers are never touched. If several
     * search layers share the id, the last one found is removed.
     */
    public void removeLayer(Long id) {
        if (search_layers != null) {

            SearchLayer sl = null;
            for (SearchLayer s : search_layers) {
                if (s.getId() == id) {
                    sl = s;
                }
            }
            if (sl != null)
                search_layers.remove(sl);
        }
    }

    public String getCurrentLanguageCode() {
        return languageCode;
    }

    /**
     * Unknown codes are ignored, as are all codes on a tour with fewer than two languages, because
     * hasLanguageCode returns false for those.
     */
    public void setCurrentLanguageCode(String code) {
        if(hasLanguageCode(code))
            languageCode = code;
    }

    /**
     * Compares codes ignoring case, but returns false whenever the tour has zero or one language,
     * even if the code matches that single language.
     */
    public Boolean hasLanguageCode(String code) {
        boolean hasCode = false;

        if(code != null && languages != null && languages.size() > 1)
            for(Language l :languages) {
                if (l.getCode().equalsIgnoreCase(code)) {
                    hasCode = true;
                    break;
                }
            }

        return hasCode;
    }

    /**
     * While a search is active, its results are returned as they are, with no language or layer
     * filtering. Otherwise each location in the current language is included if a saved search
     * layer holds its id, even when its own layer is hidden. Failing that, it is included if it
     * has no layer or its layer is not hidden. The found flag keeps a location from being added
     * twice.
     */
    public List<Location> filteredLocations() {
        if (current_search_locations != null)
            return current_search_locations;

        ArrayList<Location> locs = new ArrayList<>();
        for(Location l: getLocations()) {
            if (l.isLanguage(languageCode)) {

                boolean found = false;
                if (search_layers != null) {
                    for (SearchLayer sl : search_layers) {
                        if (sl.containsLocId(l.getId())) {
                            found = true;
                            locs.add(l);
                            break;
                        }
                    }
                }

                if (!found && (l.getLayerId() == null || !getHiddenLayers().contains(l.getLayerId()))) {
                    locs.add(l);
                }

            }
        }
        return locs;
    }

    public boolean layerIsHidden(Long lid) {
        return getHiddenLayers().contains(lid);
    }

    /**
     * Colors are chosen in order: gray "555555" during an active search, then the color of a saved
     * search layer holding the location, then the location's own color, then its layer's color,
     * then the first base layer's color, and finally "888888". Only colors exactly six characters
     * long count; for example, a location color "12345" is skipped and its layer's color is tried
     * next.
     */
    public String colorForLocation(Location loc) {
        if (current_search_locations != null)
            return "555555";

        if (search_layers != null) {
            for (SearchLayer sl : search_layers) {
                if (sl.containsLocId(loc.getId())) {
                    return sl.getColor();
                }
            }
        }

        String color = loc.getColor();
        if (color != null && color.length() == 6)
            return color;

        Long layerId = loc.getLayerId();
        if (layerId != null)  {
            Layer l = layerWithId(layerId);
            if (l != null && l.getColor() != null && l.getColor().length() == 6) {
                return l.getColor();
            }
        }

        if (layers != null && layers.size() > 0) {
            String c = layers.get(0).getColor();
            if (c != null && c.length() == 6)
                return c;
        }

        return "888888";
    }

    public String getMatched() {
        return matched;
    }

    public boolean isArEnabled() {
        return arEnabled;
    }

    public int getBadgeVisited() {
        return 0;
    }

    /**
     * Adds up levelCount over all badges, so badges with 3 and 2 levels give 5; null badges give
     * 0.
     */
    public long getBadgeTotal() {
        long sum = 0;

        if(badges != null)
            for(Badge b: badges)
            {
                sum += b.levelCount();
            }

        return sum;
    }

    /**
     * Matches tokens ignoring case and returns the first match, or null when there are no badges
     * or none match.
     */
    public Badge getBadge(String token) {
        Badge foundBadge = null;
        if(badges == null)
            return null;
        for(Badge b: badges)
        {
            if(b.getToken().equalsIgnoreCase(token))
            {
                foundBadge = b;
                break;
            }
        }

        return foundBadge;
    }

    //
    // Contest
    //

    public boolean hasContest()
    {
        return contest_tokens != null && contest_tokens.size()>0;
    }
    public String getContestToken()
    {
        // Only the first contest token is used, even if several are listed.
        return hasContest()? contest_tokens.get(0) : null;
    }

    /**
     * Counts locations flagged as in a contest, but only when the tour has a contest token;
     * otherwise the result is 0 even if locations are flagged.
     */
    public long getContestLocationCount()
    {
        long count = 0;
        if(hasContest())
        {
            for(Location l: locations)
                if(l.isInContest())
                    count++;
        }

        return count;
    }

    /**
     * Returns null when the tour has no contest token or no contest matches the token ignoring
     * case. The contests list is not set by the constructor.
     */
    public String getContestCongratsMessage(String contestToken)
    {
        String msg = null;
        if(hasContest())
            for(Contest c: contests)
            {
                if(c.getToken().equalsIgnoreCase(contestToken))
                {
                    msg = c.getMsgCongrats();
                    break;
                }
            }

        return msg;
    }

    public String getContestHowItWorksMessage(String contestToken)
    {
        String msg = null;
        if(hasContest())
            for(Contest c: contests)
            {
                if(c.getToken().equalsIgnoreCase(contestToken))
                {
                    msg = c.getMsgHowitworks();
                    break;
                }
            }

        return msg;
    }

    /**
     * Inner Layer that remembers the query it came from and the ids of the locations it matched;
     * addLocationId keeps those ids free of duplicates.
     */
    public class SearchLayer extends Layer {

        private String search;
        private ArrayList<Long> locIds = new ArrayList<Long>();

        public SearchLayer(long id, String title, String color) {
            super(id, title, color);
        }

        public String getSearch() {
            return search;
        }

        public void setSearch(String search) {
            this.search = search;
        }

        public void addLocationId(long id) {
            if (!locIds.contains(id))
                locIds.add(id);
        }

        public boolean containsLocId(long id) {
            return locIds.contains(id);
        }

    }

    /**
     * The first two fields describe the active search and are cleared by clearSearchAndKeepLayer.
     * search_layers holds saved searches and stays null until the first one is saved.
     */
    private SearchLayer current_search_layer;
    private ArrayList<Location> current_search_locations;
    private ArrayList<SearchLayer> search_layers;

    /**
     * A null or empty query clears the active results and returns 0, but leaves
     * current_search_layer as it was. Otherwise the query and each location's title, subtitle and
     * description are lowercased and tested with contains, so "Bridge" matches the title "Old
     * bridge walk". Returns the number of matches. A reused layer keeps the ids from its earlier
     * runs. A new layer gets color "000000" and an id from uniqueLayerId, and it is not saved
     * until clearSearchAndKeepLayer(true).
     */
    public int searchLocations(String search) {
        if (search == null || search.isEmpty()) {
            current_search_locations = null;
            return 0;
        }

        // Reuses a kept layer whose query matches ignoring case, else starts a new one. If several
        // match, the last one is used.
        current_search_layer = null;
        if (search_layers != null) {
            for (SearchLayer s : search_layers) {
                if (s.getSearch().equalsIgnoreCase(search)) {
                   current_search_layer = s;
                }
            }
        }

        if (current_search_layer == null) {
            current_search_layer= new SearchLayer(uniqueLayerId(), search, "000000");
            current_search_layer.setSearch(search);
        }

        search = search.toLowerCase();
        current_search_locations = new ArrayList<>();
        for (Location l : locations) {
            if (l.getTitle().toLowerCase().contains(search)
                    ||  l.getSubtitle().toLowerCase().contains(search)
                    ||  l.getDescription().toLowerCase().contains(search)) {

                current_search_locations.add(l);
                current_search_layer.addLocationId(l.getId());

            }
        }

        return current_search_locations.size();
    }

    /**
     * Saves the active layer only if no saved layer already has its id, so repeating the same
     * search does not create duplicates. The active search is always cleared, whatever keepLayer
     * is.
     */
    public void clearSearchAndKeepLayer(boolean keepLayer) {
        if (current_search_layer != null && keepLayer) {
            boolean found = false;
            if (search_layers == null) {
                search_layers = new ArrayList<>();
            }
            for (SearchLayer s : search_layers) {
                if (s.getId() == current_search_layer.getId()) {
                    found = true;
                }
            }
            if (!found) {
                search_layers.add(current_search_layer);
            }
        }
        current_search_layer = null;
        current_search_locations = null;
    }

    /**
     * Returns one more than the highest id across base and saved search layers, but never less
     * than 1000. For example, base ids 5 and 1200 plus a search layer 1201 give 1202, while base
     * ids 5 and 7 give 1000.
     */
    private long uniqueLayerId() {
        long maxId = 1000;
        for (Layer l : layers) {
            if (l.getId() >= maxId)
                maxId = l.getId() + 1;
        }
        if (search_layers != null) {
            for (Layer l : search_layers) {
                if (l.getId() >= maxId)
                    maxId = l.getId() + 1;
            }
        }

        return maxId;
    }

    @Override
    public String toString() {
        return "Tour{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", token='" + token + '\'' +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", city='" + city + '\'' +
                ", distance=" + distance +
                ", photoUrl='" + photoUrl + '\'' +
                ", route=" + route +
                ", locations=" + locations +
                ", layers=" + layers +
                ", matched=" + matched +
                ", arEnabled=" + arEnabled +
                '}';
    }

    public final static String MAP_TYPE_NONE= "none";
    public final static String MAP_TYPE_STANDARD = "standard";
    public final static String MAP_TYPE_TERRAIN = "terrain";
    public final static String MAP_TYPE_HYBRID = "hybrid";
    public final static String MAP_TYPE_SATELLITE = "satellite";

    public String getMap_type() {
        return map_type;
    }

    public void setMap_type(String map_type) {
        this.map_type = map_type;
    }


}
