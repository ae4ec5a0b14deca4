/*
 * Recycler adapter for playlists with a header view. It shows normal playlist rows in grid or list
 * form, and native ad rows for playlists whose selected flag is set. getItemViewType decides which
 * kind each position gets, createItemViewHolder inflates the matching layout, and
 * bindItemViewHolder fills either a playlist holder or an ad holder. Each ad view is built once
 * and cached on its Playlist item, then moved between recycled holders instead of being requested
 * again. Click listeners read playlistClickListener only when clicked, so it can be set after
 * binding.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.online.freemusicplayer.R;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.adapter2.BaseRecyclerAdapter;
import galrorel.gautam.com.musicplayer.image.ImageLoader;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;
import galrorel.gautam.com.musicplayer.view.MaterialIconView;

public class PlaylistAdapter extends BaseRecyclerAdapter implements PresetLevels {

    /**
     * Package-visible so the playlist click listener classes can read it; null until
     * setOnPlaylistClickListener is called.
     */
    OnPlaylistClickListener playlistClickListener;
    private LayoutInflater inflater;

    private Typeface titleTypeface;
    private Typeface countTypeface;
    private int viewStyle;

    public PlaylistAdapter(BaseActivity context,
                           final ArrayList<Playlist> items,
                           Typeface titleTypeface,
                           Typeface countTypeface,
                           View header,
                           int viewStyle) {
        // The header view is handed to the base adapter, which is why getItemViewType treats
        // position 0 specially.
        super(context, items, header);
        this.context = context;
        this.titleTypeface = titleTypeface;
        this.countTypeface = countTypeface;
        this.viewStyle = viewStyle;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnPlaylistClickListener(OnPlaylistClickListener listener) {
        this.playlistClickListener = listener;
    }

    /**
     * Position 0 is never checked, so it always takes the base type. Any later position whose
     * playlist is flagged as selected becomes type 1.
     */
    @Override
    public int getItemViewType(int position) {
        // view type 1 is a native ad row
        if (position > 0) {
            // Subtracting one skips the header slot. For example, position 3 checks the playlist
            // at index 2.
            Playlist playlist = (Playlist) items.get(position - 1);
            if (playlist.isSelected()) {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets an empty ad container that bindItemViewHolder fills. Every other type gets a
        // normal playlist row.
        if (viewType == 1) {
            return new AdViewHolder(inflater.inflate(R.layout.item_native_ads, parent, false));
        }
        // A view style of 2 picks the grid layout; any other value picks the list layout.
        return new PlaylistViewHolder(inflater.inflate(viewStyle == 2 ?
                R.layout.item_grid_playlist : R.layout.item_list_playlist, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class, fixed when it was created, decides which branch fills it.
        if (holder instanceof PlaylistViewHolder) {

            // Here the position indexes items directly, with no header offset.
            final Playlist playlist = (Playlist) items.get(position);
            PlaylistViewHolder itemHolder = (PlaylistViewHolder) holder;
            itemHolder.nameView.setText(playlist.getTitle());

            String trackCountString;
            // Counts of 0 and 1 both use the singular string. For example, 5 tracks takes
            // format_number_musics with "5".
            if (playlist.getTrackCount() <= 1) trackCountString = String.format(context.getString(R.string.format_number_music), String.valueOf(playlist.getTrackCount()));
            else trackCountString = String.format(context.getString(R.string.format_number_musics), String.valueOf(playlist.getTrackCount()));

            String artworkUrl = playlist.getArtworkUrl();
            // Artwork comes from the URL first, then the embedded artwork URI, and finally the
            // default drawable when both are missing.
            if (TextUtils.isEmpty(artworkUrl)) {
                Uri artwork = playlist.getArtwork();
                if (artwork != null)
                    ImageLoader.loadEmbeddedArt(context, itemHolder.imageView, artwork, R.drawable.ic_rect_music_default);
                else
                    itemHolder.imageView.setImageResource(R.drawable.ic_rect_music_default);
            } else {
                ImageLoader.load(context, itemHolder.imageView, artworkUrl, R.drawable.ic_rect_music_default);
            }

            itemHolder.countView.setText(trackCountString);
            // Rows without a card_view view get the click on layout_root instead; both listeners
            // call onPlaylistClick.
            if (itemHolder.cardView != null)
                itemHolder.cardView.setOnClickListener(new PlaylistClickListener(this, playlist));
            else
                itemHolder.rootView.setOnClickListener(new PlaylistItemClickListener(this, playlist));
            // The menu listener keeps the holder so it can pass the holder's menu icon as the
            // view.
            itemHolder.menuView.setOnClickListener(new PlaylistMenuClickListener(this, itemHolder, playlist));
        } else if (holder instanceof AdViewHolder) {
            final Playlist item = (Playlist) items.get(position);
            AdViewHolder adHolder = (AdViewHolder) holder;
            // A recycled ad holder may still hold another playlist's ad, so the container is
            // cleared before adding this one.
            adHolder.adRoot.removeAllViews();
            // The first bind inflates a NativeExpressAdView, sizes it, caches it on the playlist
            // and starts a load. Later binds reuse the cached view, so scrolling back does not
            // make a new ad request.
            if (null == item.getAdView()) {
                NativeExpressAdView adView = (NativeExpressAdView)
                        LayoutInflater.from(context).inflate(R.layout.item_native, null);

                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                item.setAdView(adView);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addTestDevice("ca-app-pub-0000000000000000/0000000000");
                // Start loading ad in background.
                adView.loadAd(adRequestBuilder.build());
            } else {
                ViewGroup adView = item.getAdView();
                // A view can have only one parent, and Android throws IllegalStateException when
                // adding a view that already has one. So the cached ad is detached from its old
                // container first; that container loses all of its children.
                if (null != adView.getParent()) {
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }
            }

            // By this point the item's ad view is set by one branch or the other and has no
            // parent.
            adHolder.adRoot.addView(item.getAdView());
        }
    }

    /**
     * Implemented by the host. It gets row taps and menu-icon taps, and the menu callback includes
     * the icon view.
     */
    public interface OnPlaylistClickListener {
        void onPlaylistClick(Playlist playlist);

        void onPlaylistMenuClick(View view, Playlist playlist);
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView nameView;
        public TextView countView;
        public ImageView imageView;
        public MaterialIconView menuView;
        public View rootView;

        /**
         * Typefaces are applied once per holder when it is created.
         */
        public PlaylistViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_playlist_name);
            nameView.setTypeface(titleTypeface);
            countView = (TextView) itemView.findViewById(R.id.tv_number_music);
            countView.setTypeface(countTypeface);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            menuView = (MaterialIconView) itemView.findViewById(R.id.img_menu);
            imageView = (ImageView) itemView.findViewById(R.id.img_playlist);
            rootView = itemView.findViewById(R.id.layout_root);
        }
    }

    /**
     * Holds only the container that a cached ad view is placed into on each bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adRoot;

        public AdViewHolder(View v) {
            super(v);
            adRoot = (RelativeLayout) v.findViewById(R.id.layout_ad_root);
        }
    }
}
