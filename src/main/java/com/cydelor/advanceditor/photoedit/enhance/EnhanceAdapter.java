/*
 * Lists seven enhance adjustments as plain text rows in a RecyclerView and bolds the selected row.
 * A click moves the selection to that row, rebinds every row so only it stays bold, and passes its
 * item to the listener, if one is set.
 */
package com.cydelor.advanceditor.photoedit.enhance;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.util.DensityUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The adjustments of the enhance panel; the selected one is shown in bold.
 */
public class EnhanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemSelectListener {
        void onItemSelected(EnhanceItem item);
    }

    private final Context context;
    /**
     * Arrays.asList gives a list of fixed size, so getItemCount is seven.
     */
    private final List<EnhanceItem> items = Arrays.asList(
            new EnhanceItem(1, "brightness"), new EnhanceItem(2, "vignette"), new EnhanceItem(3, "contrast"),
            new EnhanceItem(4, "shadow"), new EnhanceItem(5, "temperature"), new EnhanceItem(6, "saturation"),
            new EnhanceItem(7, "sharpness"));
    /**
     * Position of the bold row; the first row is bold before any click.
     */
    private int selected = 0;
    private OnItemSelectListener listener;

    public EnhanceAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        int pad = DensityUtil.dpToPx(context, 10);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        // An anonymous subclass because RecyclerView.ViewHolder is abstract; the TextView itself
        // is the item view, which onBindViewHolder casts back.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EnhanceItem item = items.get(position);
        TextView text = (TextView) holder.itemView;
        text.setText(item.getEnglishName());
        // Set on every bind because rows are reused; otherwise a recycled bold row would stay
        // bold.
        text.setTypeface(null, position == selected ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        // The position captured at bind time; each click rebinds every row, which captures
        // positions afresh.
        final int pos = position;
        text.setOnClickListener(v -> {
            selected = pos;
            // Rebinding every row takes the bold off the old row and puts it on the new one.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
