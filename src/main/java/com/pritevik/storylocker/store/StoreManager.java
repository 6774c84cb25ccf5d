/*
 * Turns a download URL into a name to store the file under.
 */
package com.pritevik.storylocker.store;

/**
 * Names of stored files.
 */
public class StoreManager {

    /**
     * The file name a download is saved under: the URL's last path segment, query and fragment
     * left out, with characters a file name can't hold replaced by '_'.
     */
    public static String constructValidFileNameByUrl(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        // A URL ending in '/' or naming only dots, e.g. '/dir/' or '/..', leaves no usable name,
        // so the hex form of the URL's hash is used.
        if (name.isEmpty() || name.matches("\\.+")) {
            name = Integer.toHexString(url.hashCode());
        }
        return name;
    }
}
