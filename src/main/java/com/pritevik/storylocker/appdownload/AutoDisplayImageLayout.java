/*
 * A frame filled by one scaled image view. setDefaultImageType shows a placeholder chosen by file
 * type, and setImageBitmap replaces it with a loaded icon.
 */
package com.pritevik.storylocker.appdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.smart.system.keyguard.R;

/**
 * A download row's icon: a default image for the file type until the real icon is loaded.
 */
public class AutoDisplayImageLayout extends FrameLayout {

    private final ImageView imageView;

    public AutoDisplayImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // FIT_CENTER keeps the whole image visible with its proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDefaultImageType(int fileType) {
        // File type 1 gets the app placeholder; every other value, 0 included, gets the file
        // placeholder.
        imageView.setImageResource(fileType == 1 ? R.drawable.download_default_app
                : R.drawable.download_default_file);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
