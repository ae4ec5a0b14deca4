/*
 * Base RecyclerView adapter that can put one fixed header view ahead of a list of items, leaving
 * item views to subclasses. With a header, getItemCount adds one row and getItemViewType gives
 * position 0 the view type -1. onCreateViewHolder wraps the stored header view for that type and
 * otherwise asks createItemViewHolder. onBindViewHolder skips the header and moves later positions
 * down by one before calling bindItemViewHolder, so subclasses index items from 0.
 */
package galrorel.gautam.com.musicplayer.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<? extends Object> items;
    /**
     * The three-argument constructor sets this to true, and it turns on the header row and the
     * one-position shift.
     */
    public boolean hasHeader = false;
    private View headerView;

    public BaseRecyclerAdapter(Context context,
                               ArrayList<? extends Object> items) {
        this.context = context;
        this.items = items;
    }

    public BaseRecyclerAdapter(Context context,
                               ArrayList<? extends Object> items, View headerView) {
        this.context = context;
        this.items = items;
        this.hasHeader = true;
        this.headerView = headerView;
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty, so an adapter with a header and no items still reports
        // one row.
        int base = items != null ? items.size() : 0;
        if (hasHeader)
            return base + 1;
        else
            return base;
    }

    // The header, when present, sits at position 0 with view type -1.
    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            if (position == 0) {
                return -1;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            // The same headerView instance is wrapped each time a holder of type -1 is created.
            return new HeaderViewHolder(headerView);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (hasHeader) {
            if (getItemViewType(position) == -1) {
                return;
            }
            // shift past the header so the position indexes the items
            position--;
        }
        bindItemViewHolder(holder, position);
    }

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
