/*
 * Describes one place on a tour: coordinates, text, several audio URLs, photos, contest tokens,
 * metadata and radii. Gson fills it from JSON, with @SerializedName mapping snake_case keys onto
 * camelCase fields. The radius getters fall back to fixed defaults when a value is missing. A
 * shared sentinel, NULL_LOCATION, stands in for "no location". Equality and hashing use only the
 * id.
 */
package com.valsanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Location implements Serializable {

    /**
     * Built in the static block. It is one shared mutable instance, so calling a setter on it
     * changes it for every holder.
     */
    public static Location NULL_LOCATION;

    private Long id;
    private String title;
    private String token;
    private String subtitle;
    private String description;
    /**
     * Gson reads key "lat" into latitude; unannotated fields such as contest_tokens keep their own
     * names as JSON keys.
     */
    @SerializedName("lat")
    private Double latitude;
    @SerializedName("lng")
    private Double longitude;
    private String color;
    @SerializedName("audio")
    private String audioUrl;
    @SerializedName("ar_enabled")
    private boolean arEnabled;
    @SerializedName("audio2")
    private String audio2Url;
    @SerializedName("audio_attract")
    private String audioAttractUrl;
    @SerializedName("audio_attract_facing")
    private String audioAttractFacingUrl;
    @SerializedName("audio_prompt_additional")
    private String audioPromptAdditionalUrl;
    @SerializedName("images")
    private List<String> photoUrls = new ArrayList<>();
    @SerializedName("layer_id")
    private Long layerId;
    @SerializedName("attract_radius")
    private Double attractRadius;
    @SerializedName("attract_radius_leave_buffer")
    private Double attractRadiusLeaveBuffer;
    @SerializedName("notification_radius")
    private Double notificationRadius;
    @SerializedName("badge_radius")
    private Double badgeRadius;
    /**
     * isInContest reads only this list's size, so a location with no tokens counts as outside
     * every contest.
     */
    private List<String> contest_tokens = new ArrayList<>();
    private String tourToken;
    /**
     * Has no default and stays null unless set; MonitoredBadgeLocation copies it into a new list
     * and needs it non-null.
     */
    private List<String> metadata;
    private Beacon beacon;
    @SerializedName("locked_description")
    private String lockedDescription;
    @SerializedName("autoplay_radius")
    private Double autoplayRadius;
    private String language;

    static {
        // Double.MIN_VALUE is the smallest positive double, not the most negative, so the
        // sentinel's coordinates sit just above zero. The photo list is the immutable empty list,
        // which rejects additions. Because equals compares only ids, any Location with id
        // Long.MIN_VALUE equals this sentinel.
        NULL_LOCATION = new Location();
        NULL_LOCATION.setId(Long.MIN_VALUE);
        NULL_LOCATION.setTitle("");
        NULL_LOCATION.setSubtitle("");
        NULL_LOCATION.setDescription("");
        NULL_LOCATION.setLatitude(Double.MIN_VALUE);
        NULL_LOCATION.setLongitude(Double.MIN_VALUE);
        NULL_LOCATION.setColor("");
        NULL_LOCATION.setAudioUrl("");
        NULL_LOCATION.setPhotoUrls(Collections.<String>emptyList());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() { return token; }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public boolean isArEnabled() { return arEnabled; }

    public void setArEnabled(boolean arEnabled) {
        this.arEnabled = arEnabled;
    }

    public String getAudio2Url() {
        return audio2Url;
    }

    public void setAudio2Url(String audio2Url) { this.audio2Url = audio2Url; }

    public String getAudioAttractUrl() {
        return audioAttractUrl;
    }

    public void setAudioAttractUrl(String audioAttractUrl) {
        this.audioAttractUrl = audioAttractUrl;
    }

    public String getAudioAttractFacingUrl() {
        return audioAttractFacingUrl;
    }

    public void setAudioAttractFacingUrl(String audioAttractFacingUrl) {
        this.audioAttractFacingUrl = audioAttractFacingUrl;
    }

    public String getAudioPromptAdditionalUrl() {
        return audioPromptAdditionalUrl;
    }

    public void setAudioPromptAdditionalUrl(String audioPromptAdditionalUrl) {
        this.audioPromptAdditionalUrl = audioPromptAdditionalUrl;
    }

    public Double getAttractRadius() {
        return attractRadius;
    }

    public void setAttractRadius(Double attractRadius) {
        this.attractRadius = attractRadius;
    }

    /**
     * Unboxes to a primitive double, defaulting to 2.0 when the value is missing.
     */
    public double getAttractRadiusLeaveBuffer() {
        return this.attractRadiusLeaveBuffer == null ? 2.0 : attractRadiusLeaveBuffer;
    }

    public void setAttractRadiusLeaveBuffer(Double attractRadiusLeaveBuffer) {
        this.attractRadiusLeaveBuffer = attractRadiusLeaveBuffer;
    }

    /**
     * Defaults to 50.0 when the value is missing.
     */
    public Double getNotificationRadius() {
        return (this.notificationRadius == null) ? 50.0 : notificationRadius;
    }

    public void setNotificationRadius(Double notificationRadius) {
        this.notificationRadius = notificationRadius;
    }

    /**
     * Defaults to 10.0 when the value is missing; MonitoredBadgeLocation copies this value.
     */
    public Double getBadgeRadius() {
        return (this.badgeRadius == null) ? 10.0 : badgeRadius;
    }

    public void setBadgeRadius(Double badgeRadius) {
        this.badgeRadius = badgeRadius;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public Long getLayerId() {
        return layerId;
    }

    public void setLayerId(Long layerId) {
        this.layerId = layerId;
    }

    public String getTourToken() {
        return tourToken;
    }

    public void setTourToken(String tourToken) {
        this.tourToken = tourToken;
    }

    /**
     * True when at least one contest token is present. ManagedContest uses this to pick which
     * locations it tracks.
     */
    public boolean isInContest() {
        return contest_tokens.size() > 0;
    }

    public List<String> getMetadata() { return metadata; }

    public Beacon getBeacon() {
        return beacon;
    }
    public void setBeacon(Beacon beacon) { this.beacon = beacon; }

    public String getLockedDescription() {
        return lockedDescription;
    }

    /**
     * Defaults to 5.0 when the value is missing.
     */
    public Double getAutoplayRadius() {
        return (this.autoplayRadius == null) ? 5. : autoplayRadius;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * A null request matches only a location with no language. Otherwise the comparison ignores
     * case, so "EN" matches "en", and a location whose language is null never matches a non-null
     * request.
     */
    public boolean isLanguage(String lang) {
        if (lang == null)
            return language == null;
        else
            return lang.equalsIgnoreCase(language);
    }

    /**
     * Only the id and the exact runtime class count, so two locations with the same id but
     * different titles are equal, and two locations with null ids are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Location location = (Location) o;

        return id != null ? id.equals(location.id) : location.id == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only the id, with null giving 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Lists only some fields; the token, the radii, the extra audio URLs and the contest data
        // are left out.
        return "Location{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", description='" + description + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", color='" + color + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", layerId=" + layerId +
                ", photoUrls=" + photoUrls +
                '}';
    }
}
