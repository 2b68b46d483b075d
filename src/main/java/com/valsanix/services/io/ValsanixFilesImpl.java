/*
 * Stores the app's data in its app-specific external storage. JSON strings for contests, tour
 * lists, badges, proximity locations and user data each go to one fixed file in the external files
 * root, written and read through two private helpers. Photos live under a com.valsanix folder in
 * the app's Pictures directory, with media and tmp folders created on demand. Shareable images go
 * through the MediaStore on Android Q and later, and otherwise to a PNG file in the external files
 * root returned as a file URI. Injection creates one instance from the Application.
 */
package com.valsanix.services.io;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ValsanixFilesImpl implements ValsanixFiles {

    /**
     * The Application given by injection; every storage path and the content resolver come from
     * it.
     */
    Application context;

    @Inject
    public ValsanixFilesImpl(Application context) {
        this.context = context;
    }

    /**
     * The tmp directory sits beside com.valsanix in the Pictures directory, not inside it.
     * getValsanixDirectory runs first, so the parent exists before mkdir, which creates only one
     * level.
     */
    public File getTempPhotoDir() {
        File externalDir = getValsanixDirectory();
        File tmpDir = new File(externalDir.getParent(), "tmp");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }

        return tmpDir;
    }

    /**
     * Builds Pictures/com.valsanix/media/Valsanix one level at a time, because mkdir does not create
     * missing parents.
     */
    public File getValsanixMediaDir() {
        File externalDir = getValsanixDirectory();
        File outDir = new File(externalDir, "media");
        if (!outDir.exists()) {
            outDir.mkdir();
        }
        outDir = new File(outDir, "Valsanix");
        if (!outDir.exists()) {
            outDir.mkdir();
        }

        return outDir;
    }

    /**
     * Root of the app-specific external files area; all JSON files and the pre-Q shareable images
     * are written directly in it.
     */
    public File getExternalFilesDir() { return context.getExternalFilesDir(null); }

    // Read and write contest data to and from a JSON file
    public void saveContestData(String contestData) throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        // Save and read share this name; saving replaces the whole file, and reading before any
        // save throws FileNotFoundException from FileInputStream.
        File contestJson = new File(filesDir, "prod_managed_contests.json");

        writeStringToFile(contestData, contestJson);
    }

    public String readContestData() throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        File contestJson = new File(filesDir, "prod_managed_contests.json");

        byte[] data = fullyReadFileToBytes(contestJson);
        // Bytes are decoded with the platform default charset, the same one getBytes uses in
        // writeStringToFile, so saved text reads back as written.
        return new String(data);
    }

    public void saveContestTourList(String tourListData) throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        File contestTourListJson = new File(filesDir, "prod_contest_tours.json");

        writeStringToFile(tourListData, contestTourListJson);
    }

    public void saveMonitoredTourBadgeData(String monitoredTourBadgeData) throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        File contestTourListJson = new File(filesDir, "prod_managed_badges.json");

        writeStringToFile(monitoredTourBadgeData, contestTourListJson);
    }

    public String readContestTourList() throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        File contestTourListJson = new File(filesDir, "prod_contest_tours.json");

        byte[] data = fullyReadFileToBytes(contestTourListJson);
        return new String(data);
    }

    public String readMonitoredTourBadgeData() throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        File contestTourListJson = new File(filesDir, "prod_managed_badges.json");

        byte[] data = fullyReadFileToBytes(contestTourListJson);
        return new String(data);
    }

    public void saveMonitoredProximityLocations(String proximityLocationsData) throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        File monitoredProximityLocations = new File(filesDir, "prod_proximity_locations.json");

        writeStringToFile(proximityLocationsData, monitoredProximityLocations);
    }

    public String readMonitoredProximityLocations() throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        File monitoredProximityLocations = new File(filesDir, "prod_proximity_locations.json");

        byte[] data = fullyReadFileToBytes(monitoredProximityLocations);
        return new String(data);
    }

    public void saveUserData(String userData) throws IOException {
        File filesDir = context.getExternalFilesDir(null);
        File userJson = new File(filesDir, "prod_contest_user.json");

        writeStringToFile(userData, userJson);
    }

    public String readUserData() throws IOException{
        File filesDir = context.getExternalFilesDir(null);
        File userJson = new File(filesDir, "prod_contest_user.json");

        byte[] data = fullyReadFileToBytes(userJson);
        return new String(data);
    }

    // Method to write a string to a file
    private void writeStringToFile(String content, File file) throws IOException {
        // Opening the stream truncates any existing file, so a shorter new string leaves no old
        // bytes behind; close runs in finally even when the write throws.
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(content.getBytes());
            stream.flush();;
        } finally {
            stream.close();
        }
    }

    // Method to read a file and return its contents as a byte array
    private byte[] fullyReadFileToBytes(File f) throws IOException {
        // The buffer is sized from the file length up front, so an empty file gives an empty array
        // and an empty string.
        int size = (int) f.length();
        byte bytes[] = new byte[size];
        byte tmpBuff[] = new byte[size];
        FileInputStream fis = new FileInputStream(f);
        try {
            int read = fis.read(bytes, 0, size);
            // A single read may return fewer bytes than asked; the loop reads the rest into
            // tmpBuff and copies each chunk to the next free offset, e.g. size 10 and a first read
            // of 6 leave remain 4, and the next 4 bytes land at offset 6.
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        } catch (IOException e){
            throw e;
        } finally {
            fis.close();
        }
        return bytes;
    }

    protected File getValsanixDirectory() {
        // App-specific Pictures directory, with a com.valsanix subdirectory created on first use.
        File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        externalDir = new File(externalDir, "com.valsanix");
        if (!externalDir.exists()) {
            externalDir.mkdir();
        }
        return externalDir;
    }

    public File savePhoto(File photoDir, Bitmap bitmap, String name) throws IOException {
        File photoFile = new File(photoDir, name);
        FileOutputStream stream = new FileOutputStream(photoFile);
        // PNG is lossless, so Bitmap.compress ignores the quality argument of 80 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        stream.flush();
        stream.close();
        return photoFile;
    }

    @Override
    public Uri saveShareableMedia(Bitmap mediaPhoto) throws IOException {

        // Android Q and later write the image through the MediaStore
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return saveImageWithContentResolver(mediaPhoto);
        } else {

            // The name is IMG plus the current time in milliseconds, e.g. IMG12345.png, so two
            // saves in the same millisecond get the same name and the second overwrites the first.
            String photoName =  "IMG" + new Date().getTime() + ".png";

            File sharedContentPhotoFile = savePhoto(getExternalFilesDir(), mediaPhoto, photoName);

            // A file URI to the absolute path, unlike the content URI returned on Q and later.
            return Uri.parse("file://" + sharedContentPhotoFile.getAbsolutePath());
        }
    }

    private Uri saveImageWithContentResolver(Bitmap mediaPhoto) throws IOException {

        ContentResolver resolver = context.getContentResolver();
        // Targets the image collection on the primary external volume, so the image lands in
        // shared storage rather than the app-private area.
        Uri imgContentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        String photoName =  "IMG" + new Date().getTime() + ".png";

        ContentValues imageDetails = new ContentValues();
        imageDetails.put(MediaStore.Images.Media.DISPLAY_NAME, photoName);
        // IS_PENDING set to 1 keeps other apps from seeing the entry until the bytes are written;
        // it is reset to 0 once the write finishes.
        imageDetails.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri uri = resolver.insert(imgContentUri, imageDetails);
        // enclose in try to auto-close parcel descriptor
        try (final ParcelFileDescriptor parcel = resolver.openFileDescriptor(uri, "w", null)) {
            final FileOutputStream fos = new FileOutputStream(parcel.getFileDescriptor());
            // Quality 100 is likewise ignored for PNG; the stream is closed before the descriptor,
            // which try-with-resources closes on exit.
            mediaPhoto.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }
        imageDetails.clear();
        imageDetails.put(MediaStore.Images.Media.IS_PENDING, 0);
        // Clearing the values first means the update sends only IS_PENDING, leaving the display
        // name as inserted.
        resolver.update(uri, imageDetails, null, null);
        return uri;
    }

    public boolean deleteDirAndAllFiles(File dir) {
        // Deletes a directory and all files contained within
        if (dir.exists()) {
            // Only direct entries are deleted, without recursion; a subdirectory that still holds
            // files is not removed, and dir.delete() then returns false.
            String[] entries = dir.list();
            // Delete any remaining files within dir
            if (entries != null) {
                for (String filename : entries) {
                    // Each delete result is ignored; a failed entry shows up only as a false
                    // return from the final dir.delete().
                    new File(dir.getPath(), filename).delete();
                }
            }
            return dir.delete();
        }
        else {
            return true;
        }
    }
}
