/*
 * Shows one mixed list in a RecyclerView, where each entry's class picks its row: NativeAdItem
 * entries become ad rows, EmptyItem entries become empty placeholders, and anything else goes to
 * the subclass's createViewHolder and bind. getItemViewType drives both onCreateViewHolder and
 * onBindViewHolder, so an entry's class alone decides how its row is built and filled. Ad rows are
 * built empty and are filled on every bind by MasterActivity.displayAd, using the activity,
 * NativeAdSettings and large flag given at construction.
 */
package com.solvafen.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvafen.MasterActivity;

import java.util.ArrayList;

/**
 * A list whose NativeAdItem entries are native ad rows, filled by MasterActivity.displayAd, and
 * whose EmptyItem entries are empty placeholders. Every other entry is the subclass's own item.
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only TYPE_ITEM reaches the subclass, so createViewHolder always receives 0 as its viewType.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NATIVE = 1;
    private static final int TYPE_EMPTY = 2;

    private Activity activity;
    /**
     * The list is kept as passed in and indexed by adapter position, so subclass positions count
     * ad and empty entries too, and changes to it need the usual notify calls.
     */
    protected ArrayList<Object> mData;
    private NativeAdSettings nativeAdSettings;
    /**
     * Passed unchanged to displayAd for every ad row of this adapter.
     */
    private boolean large;

    public AdapterWithNative(Activity activity, ArrayList<Object> data, NativeAdSettings nativeAdSettings, boolean large) {
        this.activity = activity;
        this.mData = data;
        this.nativeAdSettings = nativeAdSettings;
        this.large = large;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bind(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof NativeAdItem)
            return TYPE_NATIVE;
        if (mData.get(position) instanceof EmptyItem)
            return TYPE_EMPTY;
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM)
            return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        // An ad row starts as an empty ConstraintLayout that displayAd fills at bind time, while
        // an EmptyItem row stays a bare View with no content.
        View row = viewType == TYPE_NATIVE ? new ConstraintLayout(activity) : new View(activity);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_NATIVE) {
            ConstraintLayout row = (ConstraintLayout) holder.itemView;
            // A recycled holder may still hold the ad of another position, so the row is emptied
            // before displayAd adds a fresh one.
            row.removeAllViews();
            MasterActivity.displayAd(activity, row, nativeAdSettings, large);
        } else if (viewType == TYPE_ITEM) {
            // Only subclass items are bound here; EmptyItem rows fall through with nothing to
            // fill.
            bind(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class NativeAdItem {
    }

    public static class EmptyItem {
    }

    /**
     * How displayAd styles an ad: corners and stroke of the call to action, and the colours.
     */
    public static class NativeAdSettings {
        private final boolean radius;
        private final boolean stroke;
        private final int bgdColor;
        private final int titleColor;
        private final int ctaTextColor;
        private final int ctaBgdColor;
        private final int ctaStrokeColor;

        public NativeAdSettings(boolean radius, boolean stroke, int bgdColor, int titleColor,
                                int ctaTextColor, int ctaBgdColor, int ctaStrokeColor) {
            this.radius = radius;
            this.stroke = stroke;
            this.bgdColor = bgdColor;
            this.titleColor = titleColor;
            this.ctaTextColor = ctaTextColor;
            this.ctaBgdColor = ctaBgdColor;
            this.ctaStrokeColor = ctaStrokeColor;
        }

        public boolean isRadius() {
            return radius;
        }

        public boolean isStroke() {
            return stroke;
        }

        public int getBgdColor() {
            return bgdColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getCtaTextColor() {
            return ctaTextColor;
        }

        public int getCtaBgdColor() {
            return ctaBgdColor;
        }

        public int getCtaStrokeColor() {
            return ctaStrokeColor;
        }
    }
}
