/*
 * Keeps a video's fixed URI together with an original URI and a title that can both be set; the
 * string constructor parses the URI and passes it to the Uri constructor.
 */
package media;

import android.net.Uri;

/**
 * A video to play.
 */
public class MediaItemImpl implements MediaItem {

    private final Uri uri;
    /**
     * Stays null until setOriginalUri is called; no constructor sets it.
     */
    private Uri originalUri;
    private String title;

    public MediaItemImpl(Uri uri, String mimeType, String title) {
        this.uri = uri;
        this.title = title;
    }

    public MediaItemImpl(String uri, String mimeType, String title) {
        this(Uri.parse(uri), mimeType, title);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Uri getOriginalUri() {
        return originalUri;
    }

    @Override
    public void setOriginalUri(Uri uri) {
        originalUri = uri;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
