/*
 * Looks up a video's title through the content resolver. Each query method names one column and
 * hands it to queryString, which returns the first row's value or null. titleFromUri gives a title
 * without any query.
 */
package mediainfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * Finds a video's title: a file's in MediaStore, a content URI's in its own columns or its
 * database title, else the URI's last segment.
 */
public class MediaTitleResolver {

    /** The MediaStore title of the video file, or null. */
    public static String queryFileTitle(Context context, Uri uri) {
        // Matches the MediaStore DATA column against the file URI's path, so a file URI for
        // /sdcard/a.mp4 finds the row whose path is /sdcard/a.mp4.
        return queryString(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA + "=?",
                new String[] {uri.getPath()});
    }

    /** The display name the content URI gives itself, or null. */
    public static String queryContentTitle(Context context, Uri uri) {
        return queryString(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
    }

    /** The title column of the content URI's row, or null. */
    public static String queryDbTitle(Context context, Uri uri) {
        return queryString(context, uri, MediaStore.MediaColumns.TITLE, null, null);
    }

    public static String titleFromUri(Uri uri) {
        String segment = uri.getLastPathSegment();
        // A URI with no path segments falls back to its whole text.
        return segment != null ? segment : uri.toString();
    }

    private static String queryString(Context context, Uri uri, String column, String selection,
            String[] args) {
        // try-with-resources closes the cursor on every return path.
        try (Cursor c = context.getContentResolver().query(uri, new String[] {column}, selection,
                args, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            // A provider without this column answers with an error: no title from it.
        }
        return null;
    }
}
