/*
 * Small working replacement of the photo-picker library: a grid of the device's photos (jpg, jpeg
 * and png files in the public DCIM and Pictures folders, newest first). Its host activity is its
 * ThumbPhotoAdapter.IItemsListener. It shows no ads.
 */
package com.gallery.views;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.NativeSettings;
import com.gallery.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomPickPhotoView extends FrameLayout {

    public enum TYPE {
        GALLERY_WITH_IMAGES
    }

    private final RecyclerView recyclerView;
    private NativeSettings nativeSettings;
    private volatile boolean stopped;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Lists the photos in the background and shows them in spanCount columns, each cell from
     * itemLayout. The resources and the ad placement arguments are for ads and bundled pictures,
     * which this picker doesn't show.
     */
    public void setup(TYPE type, List<Integer> resources, int itemLayout, int spanCount, int pickMode,
                      int maxPick, boolean showNative, int nativeLayout, int nativeSmallLayout,
                      int nativeStart, int nativeInterval, int nativeRows) {
        final ThumbPhotoAdapter.IItemsListener listener = (ThumbPhotoAdapter.IItemsListener) getContext();
        final ThumbPhotoAdapter adapter = new ThumbPhotoAdapter(itemLayout, pickMode, listener);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(adapter);
        stopped = false;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = listPhotos();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped)
                            return;
                        adapter.setPhotos(photos);
                        listener.dataReady();
                    }
                });
            }
        }).start();
    }

    public void setNativeSettings(NativeSettings nativeSettings) {
        this.nativeSettings = nativeSettings;
    }

    /**
     * There is no ad to show or remove.
     */
    public void refreshNativeAds(boolean show, String actionId) {
    }

    public void onNativeClick(String actionId) {
    }

    /**
     * Ends a listing still under way: its photos are not shown.
     */
    public void stop() {
        stopped = true;
    }

    private List<Photo> listPhotos() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<Photo> photos = new ArrayList<>();
        for (File file : files)
            photos.add(new Photo(file.getAbsolutePath()));
        return photos;
    }

    private void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null || stopped)
            return;
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory())
                collect(child, files);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                files.add(child);
        }
    }
}
