/*
 * Spinner-style adapter for an array of preset names. Both the closed view and the drop-down rows
 * reuse convertView, keep their text view in a holder stored as the row's tag, and set the
 * typeface only when a row is first inflated. Only drop-down rows get a click listener, which
 * closes the drop-down with a back key press and reports the position to the listener set through
 * setOnPresetClickListener.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.online.freemusicplayer.R;

public class PresetNameAdapter extends ArrayAdapter<String> {

    /**
     * Package-visible because BackKeyClickListener reads it at click time; may be null.
     */
    OnPresetClickListener clickListener;
    private Context context;
    private LayoutInflater inflater;

    private String[] items;
    private Typeface typeface;

    public PresetNameAdapter(Context context,
                             int textViewResourceId,
                             String[] objects,
                             Typeface typeface) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = objects;
        this.typeface = typeface;
    }

    public void setOnPresetClickListener(OnPresetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        PresetDropDownViewHolder viewHolder;
        View row = convertView;
        // The two view kinds use different holder classes, so the cast on the tag works only if
        // convertView came from this same method.
        if (convertView == null) {
            viewHolder = new PresetDropDownViewHolder();
            // Inflating with a null parent means layout params from the row's root element are not
            // applied.
            row = inflater.inflate(R.layout.item_preset_name, null);
            row.setTag(viewHolder);
            viewHolder.nameView = (TextView) row.findViewById(R.id.tv_name);
            viewHolder.nameView.setTypeface(typeface);
        } else {
            viewHolder = (PresetDropDownViewHolder) row.getTag();
        }
        viewHolder.nameView.setText(items[position]);
        // A new listener is attached on every bind, so a recycled row reports its current position
        // rather than the one it was first made for.
        viewHolder.nameView.setOnClickListener(new BackKeyClickListener(this, position));
        return row;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No click listener is set here, so taps on the closed view go to the spinner itself.
        PresetViewHolder viewHolder;
        View row = convertView;
        if (convertView == null) {
            viewHolder = new PresetViewHolder();
            row = inflater.inflate(R.layout.item_preset_name, null);
            row.setTag(viewHolder);
            viewHolder.nameView = (TextView) row.findViewById(R.id.tv_name);
            viewHolder.nameView.setTypeface(typeface);
        } else {
            viewHolder = (PresetViewHolder) row.getTag();
        }
        viewHolder.nameView.setText(items[position]);
        return row;
    }

    public interface OnPresetClickListener {
        void onPresetClick(int position);
    }

    private static class PresetViewHolder {
        public TextView nameView;
    }

    private static class PresetDropDownViewHolder {
        public TextView nameView;
    }
}
