package galrorel.gautam.com.musicplayer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import b.b.a.d.g;
import b.b.a.f_2;
import b.b.a.k;

import java.io.File;

/**
 * Static helpers; failures are kept in static fields where the latest one overwrites the earlier.
 */
public class ImageLoader {
    public static Exception loadException;
    public static Exception lastException;

    public static void load(Context context, ImageView target, String url, int defaultBackground) {
        load(context, target, url, null, defaultBackground);
    }

    public static void load(Context context, ImageView target, String url, g<Bitmap> listener, int defBackgr) {
        // A null or empty url does nothing, so the view keeps its current image.
        if (TextUtils.isEmpty(url))
            return;
        if (url.startsWith("assets://")) {
            url = url.replace("assets://", "file:///android_asset/");
        }

        // existing local files are loaded as file uris, anything else is parsed as given
        Uri uri;
        // The "http" prefix also matches "https" urls.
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

        // The two branches differ only in passing the listener.
        if (listener != null) {
            f_2 request = k.b(context).a(uri);
            request.b(200);
            request.b(new g[]{listener});
            request.a_6(defBackgr);
            request.a(target);
        } else {
            f_2 request = k.b(context).a(uri);
            request.b(200);
            request.a_6(defBackgr);
            request.a(target);
        }
    }

    public static boolean loadEmbeddedArt(Context context, ImageView target, Uri audioUri, int defBackgr) {
        return loadEmbeddedArt(context, target, audioUri, null, defBackgr);
    }

    /**
     * Returns true only when the audio has non-empty embedded art and a request was started; every
     * other path shows defBackgr and returns false.
     */
    public static boolean loadEmbeddedArt(Context context, ImageView target, Uri audioUri, g<Bitmap> listener, int defBackgr) {
        MediaMetadataRetriever retriever;
        try {
            retriever = new MediaMetadataRetriever();
        } catch (Exception e) {
            // Failures creating the retriever go to loadException; failures reading the audio go
            // to lastException.
            loadException = e;
            target.setImageResource(defBackgr);
            loadException.printStackTrace();
            return false;
        }
        try {
            try {
                retriever.setDataSource(context, audioUri);
                byte[] artworkData = retriever.getEmbeddedPicture();
                if (artworkData != null && artworkData.length > 0) {
                    f_2 request;
                    if (listener != null) {
                        request = k.b(context).a(artworkData);
                        request.a_6(defBackgr);
                        request.b(new g[]{listener});
                        request.b(200);
                    } else {
                        request = k.b(context).a(artworkData);
                        request.a_6(defBackgr);
                        request.b(200);
                    }
                    request.a(target);
                    return true;
                } else {
                    target.setImageResource(defBackgr);
                }
            } catch (Exception e) {
                lastException = e;
                target.setImageResource(defBackgr);
                lastException.printStackTrace();
            } finally {
                // release runs on every path, including the return true, and a failure there is
                // only printed.
                try {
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
