/*
 * Static helpers that show images in an ImageView through Glide, each with a 200 ms crossfade and
 * a placeholder. load turns a path or URL into a Uri and starts a request. loadEmbeddedArt instead
 * reads the picture stored inside an audio file with MediaMetadataRetriever and loads those bytes,
 * falling back to the default background resource. The overloads without a transformation pass
 * null. Failures in loadEmbeddedArt are stored in the two static exception fields and printed
 * rather than thrown.
 */
package galrorel.gautam.com.musicplayer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import java.io.File;

public class ImageLoader {
    /**
     * Holds the most recent failure to create a MediaMetadataRetriever; each new failure
     * overwrites it and this class never clears it.
     */
    public static Exception loadException;
    /**
     * Holds the most recent exception from reading embedded art; each new one overwrites it and
     * this class never clears it.
     */
    public static Exception lastException;

    public static void load(Context context, ImageView target, String url, int defaultBackground) {
        load(context, target, url, null, defaultBackground);
    }

    public static void load(Context context, ImageView target, String url, Transformation<Bitmap> transformation, int defaultBackground) {
        // A null or empty URL returns without touching the view, so whatever it showed before
        // stays.
        if (TextUtils.isEmpty(url))
            return;
        if (url.startsWith("assets://")) {
            url = url.replace("assets://", "file:///android_asset/");
        }

        // existing local files are loaded as file uris, anything else is parsed as given
        Uri uri;
        if (!url.startsWith("http")) {
            File localFile = new File(url);
            if (localFile.exists() && localFile.isFile())
                uri = Uri.fromFile(localFile);
            else
                uri = Uri.parse(url);
        } else
            uri = Uri.parse(url);

        if (uri == null)
            return;

        // The two branches differ only in passing the transformation.
        if (transformation != null) {
            DrawableTypeRequest request = Glide.with(context).load(uri);
            request.crossFade(200);
            request.bitmapTransform(new Transformation[]{transformation});
            request.placeholder(defaultBackground);
            request.into(target);
        } else {
            DrawableTypeRequest request = Glide.with(context).load(uri);
            request.crossFade(200);
            request.placeholder(defaultBackground);
            request.into(target);
        }
    }

    public static boolean loadEmbeddedArt(Context context, ImageView target, Uri audioUri, int defaultBackground) {
        return loadEmbeddedArt(context, target, audioUri, null, defaultBackground);
    }

    /**
     * Returns true only when the audio has non-empty embedded art and a request was started; every
     * other path shows defaultBackground and returns false.
     */
    public static boolean loadEmbeddedArt(Context context, ImageView target, Uri audioUri, Transformation<Bitmap> transformation, int defaultBackground) {
        MediaMetadataRetriever retriever;
        try {
            retriever = new MediaMetadataRetriever();
        } catch (Exception e) {
            loadException = e;
            // If the retriever cannot be created, the default background is shown at once and
            // nothing is loaded.
            target.setImageResource(defaultBackground);
            loadException.printStackTrace();
            return false;
        }
        try {
            try {
                // If opening the audio or reading its picture throws, the catch below records the
                // exception, shows the default background and the method returns false.
                retriever.setDataSource(context, audioUri);
                byte[] artworkData = retriever.getEmbeddedPicture();
                if (artworkData != null && artworkData.length > 0) {
                    DrawableTypeRequest request;
                    if (transformation != null) {
                        request = Glide.with(context).load(artworkData);
                        request.placeholder(defaultBackground);
                        request.bitmapTransform(new Transformation[]{transformation});
                        request.crossFade(200);
                    } else {
                        request = Glide.with(context).load(artworkData);
                        request.placeholder(defaultBackground);
                        request.crossFade(200);
                    }
                    request.into(target);
                    // Returning here still runs the finally block, so the retriever is released
                    // after the bytes have been handed to Glide.
                    return true;
                } else {
                    target.setImageResource(defaultBackground);
                }
            } catch (Exception e) {
                lastException = e;
                target.setImageResource(defaultBackground);
                lastException.printStackTrace();
            } finally {
                try {
                    // Release is attempted on every path that reached setDataSource; a failure
                    // here is only printed.
                    retriever.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Throwable t) {
            // any other failure while loading is only logged
            t.printStackTrace();
        }
        return false;
    }
}
