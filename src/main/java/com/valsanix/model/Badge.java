/*
 * Describes a badge that may have several levels, each reached at a required visit count, and
 * turns a visit count into a level reached and the visits still needed. Gson maps the JSON keys
 * "visited_items" and "guide" onto the visited-item wording and the guide id. The level methods
 * read getRequired, which treats a missing requirement as zero.
 */
package com.valsanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Badge implements Serializable {

    private Long id;
    private String token;
    private String name;
    private String message;
    private List<String> metadata;
    private String image;
    private List<BadgeLevel> levels;
    @SerializedName("visited_items")
    private BadgeVisitedItem visitedItem;
    @SerializedName("guide")
    private Long guideId;

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getMetadata() {
        return metadata;
    }

    public String getImage() {
        return image;
    }

    public boolean hasLevels() {
        return levels != null && levels.size() > 0;
    }

    /**
     * Returns the highest requirement among the levels, not the number of levels: requirements 3,
     * 5 and 10 give 10, and no levels give 0.
     */
    public long levelCount() {
        long levelCount = 0;
        if (hasLevels()) {
            for (BadgeLevel level : levels)
                levelCount = Math.max(levelCount, level.getRequired());
        }
        return levelCount;
    }

    public List<BadgeLevel> getLevels() {
        return levels;
    }

    public BadgeVisitedItem getVisitedItem() {
        return visitedItem;
    }

    /**
     * Counts every level whose requirement is met, so requirements 3, 5 and 10 with 6 visits give
     * 2; levels must be non-null, since hasLevels is not checked here.
     */
    public int levelForVisitCount(int visits) {    // returns 0 for no level, 1 for first level, etc.
        int level = 0;
        for (BadgeLevel badgeLevel : levels) {
            if (visits >= badgeLevel.getRequired())
                level++;
        }
        return level;
    }

    /**
     * Finds the smallest gap to any unmet level: requirements 3, 5 and 10 with 6 visits give
     * min(5-6 skipped, 10-6) = 4. A real gap is always positive, so 0 both marks "not yet set" and
     * means no level remains.
     */
    public int requiredForNextLevel(int visits) {
        int nextLevelAt = 0;
        for (BadgeLevel badgeLevel : levels) {
            if (visits < badgeLevel.getRequired()) {
                if (nextLevelAt == 0)
                    nextLevelAt = badgeLevel.getRequired().intValue() - visits;
                else
                    nextLevelAt = Math.min(badgeLevel.getRequired().intValue() - visits, nextLevelAt);
            }
        }
        return nextLevelAt;
    }

    public Long getGuideId() {
        return guideId;
    }

}
