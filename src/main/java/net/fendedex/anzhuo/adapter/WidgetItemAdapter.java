/*
 * Binds a list of ToolItem entries to tiles that each show the shared tool icon and the item's
 * title. Tapping a tile starts the activity class that its item names, through the tapped view's
 * context.
 */
package net.fendedex.anzhuo.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.ToolItem;

import net.fendedex.anzhuo.R;

/**
 * Tiles of the tools sheet: each shows a tool's title and starts its screen when tapped.
 */
public class WidgetItemAdapter extends RecyclerView.Adapter<WidgetItemAdapter.ViewHolder> {

    private final List<ToolItem> items;

    public WidgetItemAdapter(List<ToolItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent view, so the tile is created detached and the RecyclerView
        // attaches it.
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.home_item_layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ToolItem item = items.get(position);
        holder.iconView.setImageResource(R.mipmap.tool);
        holder.nameView.setText(item.getTitle());
        // The listener is set again on every bind, so a recycled tile always opens the item bound
        // to it now.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), item.getActivityClass())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and title views once per inflated tile, so later binds reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
        }
    }
}
