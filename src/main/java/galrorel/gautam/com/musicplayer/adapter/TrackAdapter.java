/*
 * Turns a list of Track items into RecyclerView rows of two kinds: track rows with title, artist,
 * artwork, click and menu listeners, and native-ad rows. getItemViewType picks the kind from each
 * track's isDownloaded flag, createItemViewHolder inflates the matching holder, and
 * bindItemViewHolder fills it. The ad view is created once per Track and stored on it, so later
 * binds reattach that same view instead of loading a new ad. The typefaces and the list-or-grid
 * style are fixed when the adapter is built.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.online.freemusicplayer.R;

import java.util.ArrayList;
import java.util.Locale;

import galrorel.gautam.com.musicplayer.adapter2.BaseRecyclerAdapter;
import galrorel.gautam.com.musicplayer.image.ImageLoader;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;
import galrorel.gautam.com.musicplayer.util.StringUtils;
import galrorel.gautam.com.musicplayer.view.MaterialIconView;

public class TrackAdapter extends BaseRecyclerAdapter implements PresetLevels {

    public static final String TAG = "o";
    /**
     * Gets track selection and menu events. It stays null until setListener is called.
     */
    TrackActionListener listener;
    private Typeface titleTypeface;
    private Typeface artistTypeface;
    private int viewStyle;
    private LayoutInflater inflater;

    public TrackAdapter(BaseActivity activity, ArrayList<Track> items, Typeface titleTypeface, Typeface artistTypeface, int viewStyle) {
        super(activity, items);
        this.titleTypeface = titleTypeface;
        this.items = items;
        this.artistTypeface = artistTypeface;
        this.viewStyle = viewStyle;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A track whose isDownloaded() is true gets type 1 and is bound as an ad row, and every
        // other track gets type 0, a track row. These are the only two values returned here.
        Track track = (Track) items.get(position);
        return track.isDownloaded() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The incoming viewType is the row type. The field viewStyle picks the layout: 2 gives
        // the grid layout, any other value gives the list layout.
        if (viewType == 0)
            return new TrackViewHolder(inflater.inflate(viewStyle == 2 ?
                    R.layout.item_grid_track : R.layout.item_list_track, parent, false));
        if (viewType == 1)
            return new NativeAdViewHolder(inflater.inflate(R.layout.item_native_ads, parent, false));
        // Reached only for a view type other than 0 or 1, which getItemViewType here does not
        // return.
        return null;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Track track = (Track) items.get(position);
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder itemHolder = (TrackViewHolder) holder;
            itemHolder.titleView.setText(track.getTitle());

            String artistName = track.getUsername();
            // The artist name falls back to the localized unknown title when it is empty or
            // contains "<unknown>" in any case, so "<Unknown>" is lowercased and replaced too.
            if (StringUtils.isEmpty(artistName) || artistName.toLowerCase(Locale.US).contains("<unknown>")) {
                artistName = context.getString(R.string.title_unknown);
            }
            itemHolder.artistView.setText(artistName);

            String artworkUrl = track.getArtworkUrl();
            Log.d("artwork", String.valueOf(TextUtils.isEmpty(artworkUrl)));
            // Artwork comes from the URL when there is one. Otherwise it comes from art embedded
            // in the file at the track's Uri, with a disk placeholder. With neither, the default
            // music image is shown.
            if (TextUtils.isEmpty(artworkUrl)) {
                Uri uri = track.getUri();
                Log.d("uri1", String.valueOf(uri));
                if (uri != null) {
                    ImageLoader.loadEmbeddedArt(context, itemHolder.artworkView, uri, R.drawable.ic_disk);
                } else {
                    itemHolder.artworkView.setImageResource(R.drawable.ic_rect_music_default);
                }
            } else {
                ImageLoader.load(context, itemHolder.artworkView, artworkUrl, R.drawable.ic_rect_music_default);
            }

            // findViewById returns null when the inflated layout has no card_view, so such layouts
            // take the row click on the root layout instead.
            if (itemHolder.cardView != null) {
                Log.d("track", "card");
                itemHolder.cardView.setOnClickListener(new TrackCardClickListener(this, track));
            } else {
                itemHolder.rootLayout.setOnClickListener(new TrackClickListener(this, track));
            }
            itemHolder.menuIcon.setOnClickListener(new TrackMenuClickListener(this, itemHolder, track));
        } else if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;

            // A recycled holder may still hold an earlier ad, so the container is emptied before
            // the ad is attached.
            adHolder.adRoot.removeAllViews();
            // The first bind of a track creates and loads its ad view and stores it on the Track.
            // Later binds reuse it without a new request.
            if (track.getAdView() == null) {
                NativeExpressAdView adView = (NativeExpressAdView) LayoutInflater.from(context).inflate(R.layout.item_native, null);
                track.setAdView(adView);

                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("55D94BB95B46E32F42F0E6423A9A3151");
                adView.loadAd(builder.build());
            } else {
                ViewGroup adView = track.getAdView();
                // A View can have only one parent, and addView below throws if the cached ad is
                // still attached to an earlier holder's container, so that parent is cleared
                // first.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeAllViews();
            }
            adHolder.adRoot.addView(track.getAdView());
        }
        holder.itemView.setOnClickListener(new EmptyClickListener(this));
    }

    public interface TrackActionListener {
        void onTrackSelected(Track track);

        void onTrackMenu(View anchor, Track track);
    }

    /**
     * Holder for an ad row, where adRoot is the container the track's cached ad view is added to.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adRoot;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            adRoot = (RelativeLayout) itemView.findViewById(R.id.layout_ad_root);
        }
    }

    /**
     * This is an inner class, not a static one, so its constructor can read the adapter's typeface
     * fields. The fonts are set once per holder, not on every bind.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {

        public ImageView artworkView;
        public TextView titleView;
        public TextView artistView;
        public MaterialIconView menuIcon;
        public CardView cardView;
        public View rootLayout;

        public TrackViewHolder(View itemView) {
            super(itemView);
            artworkView = (ImageView) itemView.findViewById(R.id.img_songs);
            menuIcon = (MaterialIconView) itemView.findViewById(R.id.img_menu);
            titleView = (TextView) itemView.findViewById(R.id.tv_song);
            artistView = (TextView) itemView.findViewById(R.id.tv_singer);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            rootLayout = itemView.findViewById(R.id.layout_root);

            titleView.setTypeface(titleTypeface);
            artistView.setTypeface(artistTypeface);

        }
    }
}
