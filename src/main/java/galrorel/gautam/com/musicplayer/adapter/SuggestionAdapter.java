/*
 * Cursor adapter whose row text comes from a separate list of strings, indexed by the cursor's
 * current position, not from any cursor column. The cursor and the list must be kept the same
 * length and in the same order.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.online.freemusicplayer.R;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.settings.PresetLevels;

public class SuggestionAdapter extends CursorAdapter implements PresetLevels {

    private ArrayList<String> suggestions;

    public SuggestionAdapter(final Context context, final Cursor cursor, final ArrayList<String> suggestions) {
        // False turns off automatic requery, so the cursor is not refreshed by the adapter when
        // its data changes.
        super(context, cursor, false);
        this.suggestions = suggestions;
    }

    /**
     * A cursor position past the end of the list makes ArrayList throw IndexOutOfBoundsException.
     */
    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        ((TextView) view.findViewById(R.id.tv_name_options)).setText(suggestions.get(cursor.getPosition()));
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // For a position outside the list, no view is made and null is returned.
        if (cursor.getPosition() >= 0 && cursor.getPosition() < suggestions.size()) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.item_suggestion, parent, false);
            ((TextView) view.findViewById(R.id.tv_name_options)).setText(suggestions.get(cursor.getPosition()));
            return view;
        }
        return null;
    }
}
