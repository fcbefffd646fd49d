/*
 * Subclasses supply holder creation and the row count, and binding by position goes to each
 * holder's setData. Holder taps are forwarded to the listener that ItemClickSupport keeps on the
 * RecyclerView.
 */
package com.minobex.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minobex.uitilites.ItemClickSupport;

/**
 * The lists' adapter: subclasses give the row holder and the row count; each holder binds its row
 * in setData and hands taps on its controls to the list's ItemClickSupport listener.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {

    /**
     * Null until the first onCreateViewHolder, and inflateLayout and getContext both dereference
     * it, so neither may be called before a holder has been created.
     */
    private ViewGroup parent;

    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    public abstract int getDataCount();

    public View inflateLayout(@LayoutRes int layoutRes) {
        // attachToRoot is false because the RecyclerView attaches rows itself, while the parent
        // still supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored before getViewHolder, so a subclass can call inflateLayout inside it.
        this.parent = parent;
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public Context getContext() {
        return parent.getContext();
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(int position);

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can differ from the bound
            // one after data changes, or NO_POSITION (-1) while the row is being removed.
            performItemClick(getAdapterPosition(), v);
        }

        public void performItemClick(int position, View v) {
            ItemClickSupport support = ItemClickSupport.getFrom(itemView);
            // With no support object or no listener on the list, the tap is ignored.
            if (support != null && support.getmOnItemClickListener() != null) {
                support.getmOnItemClickListener().onItemClicked(support.getmRecyclerView(), position, v);
            }
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }
}
