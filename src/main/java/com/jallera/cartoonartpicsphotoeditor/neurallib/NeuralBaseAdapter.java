/*
 * Base RecyclerView adapter that creates no holder, binds nothing and reports zero items, so a
 * subclass must override all three methods to show anything.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class NeuralBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
