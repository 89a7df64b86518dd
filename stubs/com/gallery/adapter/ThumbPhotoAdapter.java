/*
 * Small working replacement of the photo-picker library: the grid's cells, each a small decoded
 * thumbnail in the item layout it is given (an ImageView), and its listener.
 */
package com.gallery.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallery.PickConfig;
import com.gallery.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int THUMB_SIZE = 256;

    public interface IItemsListener {
        void dataReady();

        void allSelected();

        void allSelectedFromGallery();

        void allSelectedFromResources();

        void itemMaxReached(Object photo);

        void itemNumOverflow(Object photo);

        void itemSelected(Object photo);

        void itemDeselected(Object photo);

        void itemSingleClicked(Object photo);

        void itemClick(Object photo);
    }

    private final int itemLayout;
    private final int pickMode;
    private final IItemsListener listener;
    private List<Photo> photos = new ArrayList<>();

    public ThumbPhotoAdapter(int itemLayout, int pickMode, IItemsListener listener) {
        this.itemLayout = itemLayout;
        this.pickMode = pickMode;
        this.listener = listener;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Photo photo = photos.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= THUMB_SIZE
                && options.outHeight / (options.inSampleSize * 2) >= THUMB_SIZE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(photo.getPath(), options));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickMode == PickConfig.MODE_SINGLE_PICK)
                    listener.itemClick(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
