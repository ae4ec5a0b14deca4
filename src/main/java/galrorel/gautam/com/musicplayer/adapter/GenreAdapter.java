/*
 * Recycler adapter that shows genre categories as a grid or a list, with the row layout chosen
 * from the view style given at construction. Binding sets each row's name and artwork and attaches
 * a click listener that carries that row's category. The listener objects read the adapter's genre
 * listener, context and tag only when clicked, so setOnGenreClickListener may be called after rows
 * are bound. The typeface is applied once per holder, when it is created, not on each bind.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.freemusicplayer.R;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.adapter2.BaseRecyclerAdapter;
import galrorel.gautam.com.musicplayer.image.ImageLoader;
import galrorel.gautam.com.musicplayer.model.Category;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;

public class GenreAdapter extends BaseRecyclerAdapter implements PresetLevels {

    public static final String TAG = "c";

    private LayoutInflater inflater;
    /**
     * Package-visible so the genre click listener classes can read it at click time; stays null
     * until setOnGenreClickListener is called.
     */
    OnGenreClickListener genreClickListener;
    private Typeface typeface;

    private int viewStyle;

    public GenreAdapter(BaseActivity context,
                        final ArrayList<Category> items,
                        Typeface typeface,
                        int viewStyle) {
        super(context, items);
        this.typeface = typeface;
        this.items = items;
        this.viewStyle = viewStyle;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnGenreClickListener(OnGenreClickListener listener) {
        this.genreClickListener = listener;
    }

    /**
     * Any view style other than 2 falls back to the list layout, so 0, 1 or 3 all give list rows.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // view style 2 is the grid layout
        return new GenreViewHolder(inflater.inflate(viewStyle == 2 ?
                R.layout.item_grid_genre : R.layout.item_list_genre, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions map straight onto items, with no offset for a header, since this adapter
        // passes none to the base constructor.
        final Category category = (Category) items.get(position);
        GenreViewHolder itemHolder = (GenreViewHolder) holder;
        itemHolder.nameView.setText(category.getName());
        String artworkUrl = category.getImage();
        // Null and empty image strings both take the default drawable and skip the image loader.
        if (TextUtils.isEmpty(artworkUrl)) {
            itemHolder.imageView.setImageResource(R.drawable.ic_rect_music_default);
        } else {
            ImageLoader.load(context, itemHolder.imageView, artworkUrl, R.drawable.ic_rect_music_default);
        }
        // findViewById returns null when the inflated layout has no card_view. In that case the
        // click goes on the layout_root view instead, and either listener does the same thing.
        if (itemHolder.cardView != null)
            itemHolder.cardView.setOnClickListener(new GenreAdClickListener(this, category));
        else
            itemHolder.rootView.setOnClickListener(new GenreRootClickListener(this, category));
    }

    /**
     * Implemented by the host to react when a genre row is tapped.
     */
    public interface OnGenreClickListener {
        public void onGenreClick(Category category);
    }

    public class GenreViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView nameView;
        public ImageView imageView;
        public View rootView;

        public GenreViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_genre);
            nameView = (TextView) itemView.findViewById(R.id.tv_genre_name);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            rootView = itemView.findViewById(R.id.layout_root);
            // Runs once per new holder, so recycled holders keep the typeface without rebinding
            // it.
            nameView.setTypeface(typeface);
        }
    }
}
