/*
 * Lets the user pick one photo and returns it to the caller as a file Uri with RESULT_OK. The
 * picker view is set up only after storage read permission is granted; if it is denied, the screen
 * finishes with no result set. Of the listener callbacks, only itemClick acts. Native ads in the
 * picker are styled from resources, filled when the native action is reported available, and
 * cleared or stopped in onStop.
 */
package com.solvafen.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import com.cms.CMSMain;
import com.solvafen.MasterActivity;
import com.solvafen.MasterAppCompatActivity;
import com.solvafen.R;
import com.gallery.PickConfig;
import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.NativeSettings;
import com.gallery.model.Photo;
import com.gallery.views.CustomPickPhotoView;

public class GalleryActivity extends MasterAppCompatActivity implements ThumbPhotoAdapter.IItemsListener {

    /**
     * Null until onCreate assigns it, which is why onStop checks it.
     */
    CustomPickPhotoView customGallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        customGallery = findViewById(R.id.customImagePickerView);

        // gallery native settings
        NativeSettings mNativeSettings = new NativeSettings(this);
        // These settings are applied to the picker only after setup, inside permissionAllowed.
        mNativeSettings.setNativeBgdColor(getResources().getColor(R.color.nativeGalleryBgdColor));
        mNativeSettings.setNativeTitleColor(getResources().getColor(R.color.nativeGalleryTitleColor));
        mNativeSettings.setNativeCtaTextColor(getResources().getColor(R.color.nativeGalleryCtaTextColor));
        mNativeSettings.setNativeCtaBgdColor(getResources().getColor(R.color.nativeGalleryCtaBgdColor));
        mNativeSettings.setNativeCtaStroke(getResources().getBoolean(R.bool.nativeGalleryCtaStroke));
        mNativeSettings.setNativeCtaStrokeColor(getResources().getColor(R.color.nativeGalleryCtaStrokeColor));
        mNativeSettings.setNativeCtaRadius(getResources().getBoolean(R.bool.nativeGalleryCtaRadius));
        // The picker is configured only inside permissionAllowed, so without the grant it stays
        // empty until the screen closes.
        checkPermision(Manifest.permission.READ_EXTERNAL_STORAGE, 10, getString(R.string.permission_storage), getString(R.string.no_storage_permission), new MasterActivity.IPermissionInterface() {
            @Override
            public void permissionAllowed() {
                // MODE_SINGLE_PICK limits the selection to one photo; the other arguments are
                // passed through as given.
                customGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, R.layout.gallery_item, 4, PickConfig.MODE_SINGLE_PICK, 1, true, -1, -1, 0, 7, 2);
                customGallery.setNativeSettings(mNativeSettings);
            }

            @Override
            public void permissionDenied() {
                // Finishes without calling setResult, so EditActivity gets no RESULT_OK and keeps
                // its current background.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes directly, with no interstitial, unlike the back action in EditActivity.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(customGallery != null) {
            // Leaving without finishing clears the ads when CMSMain asks for it; finishing stops
            // the picker.
            if (!isFinishing() && CMSMain.shouldRemoveNativeAd())
                customGallery.refreshNativeAds(false, null);
            else if (isFinishing())
                customGallery.stop();
        }
    }

    /////// ThumbPhotoAdapter.IItemsListener

    @Override
    public void dataReady() {

    }

    /**
     * These callbacks do nothing; the screen ends only through itemClick.
     */
    @Override
    public void allSelected() {

    }

    @Override
    public void allSelectedFromGallery() {

    }

    @Override
    public void allSelectedFromResources() {

    }

    @Override
    public void itemMaxReached(Object photo) {

    }

    @Override
    public void itemNumOverflow(Object photo) {

    }

    @Override
    public void itemSelected(Object photo) {

    }

    @Override
    public void itemDeselected(Object photo) {
    }

    @Override
    public void itemSingleClicked(Object photo) {

    }

    @Override
    public void itemClick(Object photo) {
        if (photo instanceof Photo) {
            // EditActivity reads this Uri's path back in its onActivityResult.
            setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(((Photo) photo).getPath()))));
            finish();
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionId) {
        // Reacts only to the cms_native id, and only when gallery ads are enabled.
        if(actionId.equalsIgnoreCase(getString(R.string.cms_native))) {
            if(getResources().getBoolean(R.bool.nativeGallery))
                customGallery.refreshNativeAds(true, actionId);
        }
    }
    @Override
    public void nativeDidClick(String actionId) {
        customGallery.onNativeClick(actionId);
    }
}
