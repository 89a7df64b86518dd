/*
 * Exercises picking a background photo: real image files are written to emulated public storage,
 * and the gallery is opened from the intent that the editor's first picture option starts for a
 * result. A chosen file is fed back to the editor as an activity result. Native graphics mode
 * gives bitmaps real pixels so colour and size checks hold, and the w600dp-h1000dp qualifier fixes
 * the screen the gallery lays out on. The tests cover listing order and filtering, a denied
 * storage permission, turning a photo upright from its EXIF tag, ignoring an undecodable file, and
 * reloading a saved photo from the cache.
 */
package com.solvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvafen.activity.EditActivity;
import com.solvafen.activity.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /** A photo, left half red and right half blue, tagged with the given EXIF orientation. */
    private static File photo(String folder, String name, int orientation, long modified) throws IOException {
        // Each photo goes in a Camera folder under the given public directory, so tests can spread
        // files over DCIM and Pictures.
        File dir = new File(Environment.getExternalStoragePublicDirectory(folder), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40 by 20 image: pixels with x below 20 stay red and x from 20 to 39 turn blue, so any
        // rotation moves each colour to a known side.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++)
            for (int y = 0; y < 20; y++)
                bitmap.setPixel(x, y, Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a lower-case .png suffix gives PNG; every other name, including mid.JPEG, is
            // written as JPEG at quality 100.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The EXIF tag is added after the image is written, because ExifInterface edits an
        // existing file; normal orientation needs no tag.
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        // The modified time is set last, since saving EXIF attributes rewrites the file and would
        // overwrite an earlier time; the gallery order depends on this value.
        file.setLastModified(modified);
        return file;
    }

    /** Taps the first picture option, which asks GalleryActivity for a photo. */
    private static Intent pick(EditActivity edit) {
        EditorTest.tap(edit, 1, 0);
        // The gallery intent is whatever the editor started for a result, so it carries exactly
        // what the editor put in it.
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    private static GalleryActivity openGallery(EditActivity edit) {
        return Robolectric.buildActivity(GalleryActivity.class, pick(edit)).setup().get();
    }

    private static RecyclerView grid(GalleryActivity gallery) throws InterruptedException {
        // The image grid is the first child of the customImagePickerView container.
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) gallery.findViewById(R.id.customImagePickerView)).getChildAt(0);
        // The photo list fills in later, so this polls up to 200 rounds of a 10 ms sleep and a
        // looper idle, about two seconds, until the adapter exists and has items.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EditorTest.settle();
        return grid;
    }

    private static void returnPhoto(EditActivity edit, String path) {
        // The photo is returned as the result of a fresh pick request, as a file Uri, without
        // running the gallery at all.
        shadowOf(edit).receiveResult(pick(edit), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(path))));
    }

    private static Bitmap background(Activity activity) {
        // The editor shows the chosen photo as the root view's background, which these tests
        // expect to be a BitmapDrawable.
        Drawable drawable = activity.findViewById(R.id.root).getBackground();
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void galleryListsTheDevicesPhotosNewestFirstAndReturnsTheTappedOne() throws Exception {
        File old = photo(Environment.DIRECTORY_DCIM, "old.jpg", ExifInterface.ORIENTATION_NORMAL, 1_000_000L);
        File newest = photo(Environment.DIRECTORY_PICTURES, "new.png", ExifInterface.ORIENTATION_NORMAL, 3_000_000L);
        photo(Environment.DIRECTORY_DCIM, "mid.JPEG", ExifInterface.ORIENTATION_NORMAL, 2_000_000L);
        // A text file in the same folder must be left out of the list.
        new File(old.getParentFile(), "notes.txt").createNewFile();
        // Granting the permission up front lets the gallery read storage without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        GalleryActivity gallery = openGallery(EditorTest.openEditor().get());
        RecyclerView grid = grid(gallery);
        // Three items means the text file was skipped and the upper-case .JPEG name was counted,
        // across both folders.
        assertEquals(3, grid.getAdapter().getItemCount());
        // On the 600dp-wide screen the grid uses four columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView first = (ImageView) grid.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is new.png, whose modified time of 3,000,000 ms is the latest, and its bitmap
        // keeps the photo's 40-pixel width.
        assertEquals(40, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

        first.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Tapping returns RESULT_OK with the tapped file's path as the Uri data, then closes the
        // gallery.
        assertEquals(newest.getAbsolutePath(), shadowOf(gallery).getResultIntent().getData().getPath());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void deniedStoragePermissionClosesTheGalleryWithNoResult() {
        GalleryActivity gallery = openGallery(EditorTest.openEditor().get());
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Without a grant the gallery first asks for READ_EXTERNAL_STORAGE.
        assertEquals(permission, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered by hand with request code 10; the negative button of the dialog
        // that follows must close the gallery with RESULT_CANCELED.
        gallery.onRequestPermissionsResult(10, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }

    @Test
    public void pickedPhotoIsTurnedUprightAndShownAndAnUndecodableFileChangesNothing() throws Exception {
        EditActivity edit = EditorTest.openEditor().get();
        File turned = photo(Environment.DIRECTORY_DCIM, "turned.jpg", ExifInterface.ORIENTATION_ROTATE_90, 1_000L);
        returnPhoto(edit, turned.getAbsolutePath());
        Bitmap shown = background(edit);
        // A 90-degree EXIF turn swaps the sides, so the 40 by 20 photo is shown 20 wide and 40
        // tall.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // turned 90 degrees clockwise: the left (red) half is now on top
        assertEquals(Color.RED, nearest(shown.getPixel(10, 5)));
        // Point (10, 35) lies in the lower half of the 40-pixel height, so it must be blue.
        assertEquals(Color.BLUE, nearest(shown.getPixel(10, 35)));

        File broken = new File(turned.getParentFile(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        returnPhoto(edit, broken.getAbsolutePath());
        // The very same bitmap object is still shown, so a file that cannot be decoded leaves the
        // background alone.
        assertSame(shown, background(edit));
    }

    private static int nearest(int pixel) {
        // JPEG compression shifts pixel values slightly, so a pixel is classed by whichever of its
        // red and blue channels is larger.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }

    @Test
    public void savedPhotoIsCachedAndTheEditorShowsItAgain() throws Exception {
        EditActivity edit = EditorTest.openEditor().get();
        File picked = photo(Environment.DIRECTORY_DCIM, "picked.jpg", ExifInterface.ORIENTATION_ROTATE_90, 1_000L);
        returnPhoto(edit, picked.getAbsolutePath());
        // Saving must write the shown photo to temp.png in the cache directory and store 0 under
        // clock_bg_image in the default preferences file.
        edit.findViewById(R.id.btnSave).performClick();

        File cached = new File(edit.getCacheDir(), "temp.png");
        assertTrue(cached.exists());
        assertEquals(0, edit.getSharedPreferences(edit.getPackageName() + "_preferences", 0).getInt("clock_bg_image", -1));

        // A new editor reads the cached photo back already upright: 20 wide with red on top.
        Bitmap shown = background(EditorTest.openEditor().get());
        assertEquals(20, shown.getWidth());
        assertEquals(Color.RED, nearest(shown.getPixel(10, 5)));
    }
}
