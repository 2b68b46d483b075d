/*
 * Stores strings as files in the app's internal files directory and reads them back only while
 * they are still usable. save wraps the content in a JSON record with the current time and an
 * optional options map. load parses that record and hands it to a caller-supplied CacheValidator,
 * returning the content only if the validator accepts it. The constructor calls init, which must
 * set the directory before load, save or delete run.
 */
package com.valsanix.services.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsanix.services.cache.validator.CacheValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/** Simple disk cache */
public class ExpiringCache {

    private static final String CLASS_NAME = ExpiringCache.class.getName();

    private final Gson gson = new Gson();
    private final Context context;

    /**
     * Set by init; every filename passed to load, save and delete is resolved inside this
     * directory.
     */
    private File dir;

    public ExpiringCache(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        this.dir = context.getFilesDir();
    }

    public String load(String filename, CacheValidator validator) {
        BufferedReader reader = null;
        StringBuffer buff = new StringBuffer();
        try {
            File file = new File(dir, filename);
            if (!file.exists()) {
                // A missing file is a cache miss, and the validator is never consulted.
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            // readLine drops line terminators, so lines are joined with none; the compact JSON
            // that Gson writes in save reads back unchanged.
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }
        } catch (IOException e) {
            Log.e(CLASS_NAME + ".load", "error reading file " + filename);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After a read error the buffer may be empty; Gson returns null for empty input, so it
        // counts as expired. A truncated or corrupt file counts as expired too.
        StringCacheable cacheable = null;
        try {
            cacheable = gson.fromJson(buff.toString(), StringCacheable.class);
        } catch (JsonSyntaxException e) {
            // cacheable stays null
        }
        if (cacheable == null || !validator.valid(cacheable)) {
            Log.d(CLASS_NAME + ".load", filename + " expired");
            return null;
        }
        Log.d(CLASS_NAME + ".load", filename + " loaded from disc");
        // Only the stored string is returned; the timestamp and options stay in the record.
        return cacheable.getContent();
    }

    public void delete(String filename) {
        File file = new File(dir, filename);
        // Deleting a file that does not exist does nothing.
        if (file.exists())
            file.delete();
    }

    public void save(String filename, String content) {
        // Saves a record whose options are null.
        save(filename, content, null);
    }

    public void save(String filename, String content, Map<String, Object> options) {
        FileOutputStream fos = null;
        try {
            File file = new File(dir, filename);
            if (file.exists())
                file.delete();
            // The save time comes from the wall clock, which is what TimedCacheValidator later
            // compares against.
            StringCacheable cacheable = new StringCacheable(System.currentTimeMillis(), options,
                    content);
            fos = new FileOutputStream(file);
            // String.getBytes uses the platform default charset, the same one the
            // InputStreamReader in load decodes with.
            fos.write(gson.toJson(cacheable).getBytes());
            fos.close();
            Log.d(CLASS_NAME + ".save", filename + " saved");
        } catch (IOException e) {
            Log.e(CLASS_NAME + ".delete", "error deleting file " + filename);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
