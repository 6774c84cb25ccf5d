/*
 * Describes a playable video: its URI, the URI it came from, and a title that can be set.
 */
package media;

import android.net.Uri;

/**
 * A video to play: the URI played, the URI it was opened with, and its title.
 */
public interface MediaItem {

    Uri getUri();

    Uri getOriginalUri();

    void setOriginalUri(Uri uri);

    String getTitle();

    void setTitle(String title);
}
