/*
 * Shows an array of filter styles as thumbnail cells and tracks one selected position through the
 * cell background colour. bindHolder paints each cell from items and selectedPosition, so recycled
 * views get the right colour. onClick repaints the old and new cells directly and notifies the
 * SelectionListener. Clicks rely on recyclerView, which is captured in onAttachedToRecyclerView.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallera.cartoon.art.pics.photo.editor.R;

@SuppressLint("InflateParams")
public class NeuralItemAdapter extends NeuralBaseAdapter implements View.OnClickListener {
    private static final String TAG = NeuralItemAdapter.class.getSimpleName();

    RecyclerView recyclerView;

    /**
     * -1 means nothing is selected; bindHolder compares this value with each position it binds.
     */
    int selectedPosition = -1;

    /**
     * When false, onClick still notifies the listener and resets the old highlight, but
     * selectedPosition stays unchanged and the clicked cell is not coloured.
     */
    boolean selectionEnabled = true;

    int normalColor;

    int selectedColor;

    View selectedView;

    SelectionListener listener;

    public NeuralActivity.FilterStyle[] items;

    /**
     * Looks up the cell's thumbnail, featured badge and text views once per inflated cell, so
     * binding does no further lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG = ItemViewHolder.class.getSimpleName();

        private int imageRes;

        public ImageView imageView;

        public ImageView labelView;

        private TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image_view_neural);
            labelView = (ImageView) itemView.findViewById(R.id.image_view_label);
            textView = (TextView) itemView.findViewById(R.id.image_view_text);
        }

        public void setLabelText(String s) {
            textView.setText(s);
        }

        /**
         * INVISIBLE rather than GONE keeps the badge's space in the layout, so featured and plain
         * cells line up.
         */
        public void setLabelVisible(boolean b) {
            if (b) {
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.INVISIBLE);
            }
        }

        public void setImageRes(int res) {

            imageRes = res;
            imageView.setImageResource(imageRes);

        }

    }

    public interface SelectionListener {

        void onItemSelected(int i);

    }

    /**
     * normalColor and selectedColor are colour ints passed straight to setBackgroundColor, not
     * resource ids.
     */
    public NeuralItemAdapter(NeuralActivity.FilterStyle[] stylesArray, SelectionListener listener, int normalColor, int selectedColor) {
        super();
        this.items = stylesArray;
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    /**
     * Keeps the RecyclerView that onClick asks for adapter positions and holders.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
    }

    public void bindHolder(ItemViewHolder holder, int position) {

        holder.setImageRes(items[position].getThumbnailRes());
        holder.setLabelVisible(items[position].isFeatured());

        // The background is set on both branches because a recycled holder keeps whatever colour
        // it had last.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(selectedColor);
        } else {
            holder.itemView.setBackgroundColor(normalColor);
        }

        holder.setLabelText(items[position].getLabel());

    }

    public ItemViewHolder createHolder(ViewGroup parent, int i) {

        // Inflated with a null parent, which the InflateParams suppression covers; the root's
        // layout_* attributes from XML are therefore not applied.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.neural_recycler_view_item, null);

        ItemViewHolder holder = new ItemViewHolder(v);

        // One adapter-wide listener serves every cell, and onClick works out the position from the
        // clicked view.
        v.setOnClickListener(this);
        return holder;

    }

    @Override
    public void onClick(View view) {
        // The position is looked up at click time instead of being stored at bind time, so it
        // stays current after items shift.
        int i = recyclerView.getChildAdapterPosition(view);

        // The old cell is found by its adapter position. If it is scrolled off-screen the lookup
        // returns null, and its colour is set later when bindHolder runs for it.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null) {
            View v = holder.itemView;
            if (v != null) {
                v.setBackgroundColor(normalColor);
            }
        }

        // Called for every click, whatever the value of selectionEnabled.
        listener.onItemSelected(i);

        if (selectionEnabled) {
            selectedPosition = i;
            view.setBackgroundColor(selectedColor);
            selectedView = view;
        }
    }
}
