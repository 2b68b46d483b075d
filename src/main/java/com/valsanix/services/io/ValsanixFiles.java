/*
 * Contract for the app's on-device storage: finding and clearing photo directories, writing
 * bitmaps as files or as shareable media, and saving and reading JSON strings for contests, tour
 * lists, badges, proximity locations and user data in matching save and read pairs.
 */
package com.valsanix.services.io;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public interface ValsanixFiles {

    File getValsanixMediaDir();

    File getTempPhotoDir();

    /**
     * In the implementation, true also comes back when the directory did not exist beforehand.
     */
    boolean deleteDirAndAllFiles(File file);

    File savePhoto(File dir, Bitmap bitmap, String filename) throws IOException;

    Uri saveShareableMedia(Bitmap mediaPhoto) throws IOException;

    File getExternalFilesDir();

    void saveContestData(String json) throws IOException;

    String readContestData() throws IOException;

    void saveUserData(String userJson) throws IOException;

    String readUserData() throws IOException;

    void saveContestTourList(String tourListJson) throws IOException;

    void saveMonitoredTourBadgeData(String monitoredTourBadgeJson) throws IOException;

    String readContestTourList() throws IOException;

    String readMonitoredTourBadgeData() throws IOException;

    void saveMonitoredProximityLocations(String proximityLocationsJson) throws IOException;

    String readMonitoredProximityLocations() throws IOException;
}
