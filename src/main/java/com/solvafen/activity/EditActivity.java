/*
 * Edits a clock's look on a live preview and stores the choices in preferences. onCreate loads the
 * saved values into fields and applies them to the preview. refreshOptions rebuilds the
 * five-column options grid for a category from 1 to 9, and applyStyle updates the fields and the
 * preview for one option of that category. Save writes the fields back, caches a newly picked
 * gallery photo, and finishes either at once or after the interstitial closes. A handler redraws
 * the time every 5 seconds while the screen is resumed, and native ad rows in the grid are filled
 * in or blanked as ads come and go.
 */
package com.solvafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.solvafen.MasterActivity;
import com.solvafen.R;
import com.solvafen.UIApplication;
import com.solvafen.adapters.AdapterWithNative;
import com.solvafen.adapters.HeaderAdapter;
import com.solvafen.adapters.OptionsAdapter;
import com.solvafen.customComponents.MyCustomLayoutManager;
import com.solvafen.utils.Constants;
import com.solvafen.utils.ExifUtil;
import com.solvafen.utils.ImageHelper;
import com.solvafen.utils.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditActivity extends MasterActivity implements View.OnClickListener{

    /**
     * Identifies the GalleryActivity result in onActivityResult.
     */
    private static final int PICK_PHOTO_REQ_CODE = 10;

    private ConstraintLayout imgBg, imgSkin;
    private TextView txtWeekday, txtTime, txtDate;
    private RecyclerView recyclerHeader, recyclerOptions;
    /**
     * Indices in mObjectList that hold an ad or an empty full-row placeholder, filled by setData.
     * removeNative, nativeAdAdded and the ad-available callback rewrite only these slots.
     */
    private ArrayList<Integer> nativePositions = new ArrayList<>();
    /**
     * Grid items: boxed option indices mixed with ad and empty placeholders. The list is cleared
     * and refilled in place, never reassigned, and the span lookup reads it by adapter position.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();
    /**
     * Becomes true once a native ad is reported available; from then on setData inserts
     * NativeAdItem instead of EmptyItem.
     */
    private boolean nativeAvailable = false;
    /**
     * Per-tab flag taken from a boolean resource, set by addOptions and read right after by
     * setData.
     */
    private boolean nativeInThisTab = false;

    /**
     * Path of the photo returned by the gallery; when it is non-empty and image mode is on, Save
     * decodes it again and writes it to the cache.
     */
    private String filePath = "";
    /**
     * useBgImage chooses between a background image and bg_color; showDate and showWeekday set the
     * visibility of those two texts.
     */
    private boolean useBgImage, showDate, showWeekday;
    /**
     * Working copy of the style, loaded from and saved to the same preference keys. bg_image 0
     * means the cached gallery photo and any other value indexes bgIds. size is in tenths of full
     * scale, so the default 8 draws the skin at 0.8. pos is -1, 0 or 1 for top, middle or bottom.
     */
    private int bg_image, bg_color, skin, font, font_color, size, pos;
    /**
     * Created while the activity is built on the main thread, so it posts to the main looper. It
     * carries both the startup header scroll and the clock tick.
     */
    private Handler handler = new Handler();
    public static ArrayList<String> buttons = new ArrayList<>(); // for date/week
    /**
     * In sizes, index i becomes size 10 - i in applyStyle, so XL is full scale 1.0 and XS is 0.6.
     * In positions, only indices 0, 2 and 4 map to a position.
     */
    public static ArrayList<String> sizes, positions;
    private OptionsAdapter optionsAdapter;

    static {
        // Each list has five entries, one full row of the five-column grid. In buttons, only index
        // 1 (Yes) and index 3 (No) act in applyStyle; the blank entries are ignored.
        buttons.add("");
        buttons.add("Yes");
        buttons.add("");
        buttons.add("No");
        buttons.add("");

        sizes = new ArrayList<>();
        sizes.add("XL");
        sizes.add("L");
        sizes.add("M");
        sizes.add("S");
        sizes.add("XS");

        // Tapping the blank entries at 1 and 3 leaves pos unchanged.
        positions = new ArrayList<>();
        positions.add("TOP");
        positions.add("");
        positions.add("MID");
        positions.add("");
        positions.add("BOT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        imgBg = findViewById(R.id.root);
        imgSkin = findViewById(R.id.imgSkin);

        txtWeekday = findViewById(R.id.txtWeekday);
        txtTime = findViewById(R.id.txtTime);
        txtDate = findViewById(R.id.txtDate);

        recyclerHeader = findViewById(R.id.recyclerHeader);
        recyclerOptions = findViewById(R.id.recyclerOptions);

        // Ad row colors and the CTA corner and stroke flags come from resources and are passed to
        // the options adapter.
        AdapterWithNative.NativeAdSettings nativeSettings = new AdapterWithNative.NativeAdSettings(
                getResources().getBoolean(R.bool.nativeSingleCtaRadius),
                getResources().getBoolean(R.bool.nativeSingleCtaStroke),
                getResources().getColor(R.color.editADBgdColor),
                getResources().getColor(R.color.editADTitleColor),
                getResources().getColor(R.color.editADCtaTextColor),
                getResources().getColor(R.color.editADCtaBgdColor),
                getResources().getColor(R.color.editADCtaStrokeColor));

        recyclerHeader.setLayoutManager(new MyCustomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerOptions.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerHeader.setHasFixedSize(true);
        ((GridLayoutManager) recyclerOptions.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Ad and empty placeholder items span all five columns, so each fills a whole row,
                // while an option takes one cell. The lookup indexes mObjectList directly, so the
                // list must match what the adapter shows.
                if(mObjectList.get(pos) instanceof AdapterWithNative.NativeAdItem || mObjectList.get(pos) instanceof AdapterWithNative.EmptyItem)
                    return 5;
                else return 1;
            }
        });

        // Fills mObjectList with the background-image tab before the adapter is built, so the grid
        // starts on category 1.
        setData(1);

        recyclerHeader.setAdapter(new HeaderAdapter(this));

        optionsAdapter = new OptionsAdapter(this, mObjectList, nativeSettings);
        recyclerOptions.setAdapter(optionsAdapter);

        findViewById(R.id.btnSave).setOnClickListener(this);

        // load saved values
        useBgImage = PreferencesManager.getInstance(this).getBooleanValue("clock_use_bg_image",true);
        // Defaults when nothing is saved: bg_image 1 (the first non-gallery background),
        // transparent color, skin and font 0, white text, size 8 and the middle position.
        bg_image = PreferencesManager.getInstance(this).getIntValue("clock_bg_image",1);
        bg_color = PreferencesManager.getInstance(this).getIntValue("clock_bg_color",Color.TRANSPARENT);
        skin = PreferencesManager.getInstance(this).getIntValue("clock_skin",0);
        font = PreferencesManager.getInstance(this).getIntValue("clock_font",0);
        font_color = PreferencesManager.getInstance(this).getIntValue("clock_font_color", Color.WHITE);

        showDate = PreferencesManager.getInstance(this).getBooleanValue("clock_date", true);
        showWeekday = PreferencesManager.getInstance(this).getBooleanValue("clock_week", true);

        size = PreferencesManager.getInstance(this).getIntValue("clock_size",8);
        pos = PreferencesManager.getInstance(this).getIntValue("clock_position",0);

        // apply style
        if(useBgImage) {
            // bg_image is only 0 after a gallery pick, and the photo then lives in the file that
            // saveInCache writes.
            if(bg_image == 0) { // image picked from gallery, stored in cache
                    imgBg.setBackground(Drawable.createFromPath(getApplicationContext().getCacheDir().toString()+ File.separator+"temp.png"));
            } else imgBg.setBackgroundResource(Constants.getInstance().bgIds.get(bg_image));
        } else imgBg.setBackgroundColor(bg_color);
        imgSkin.setBackgroundResource(Constants.getInstance().skinIds.get(skin));
        setFont(font);
        setFontColor(font_color);
        txtDate.setVisibility(showDate?View.VISIBLE:View.INVISIBLE);
        txtWeekday.setVisibility(showWeekday?View.VISIBLE:View.INVISIBLE);
        // For example, size 8 gives scale 0.8. Only the skin is scaled, not the texts.
        scaleImages((float)(size*0.1));

        // Posted so it runs after layout; before that getHeight() returns 0 and the top or bottom
        // offset would be 0.
        imgSkin.post(new Runnable() {
            @Override
            public void run() {
                setClockPosition(pos);
            }
        });

        // Scrolls the header to its last item 1000 ms after creation, then back to the first item
        // 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerHeader.smoothScrollToPosition(recyclerHeader.getAdapter().getItemCount()-1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerHeader.smoothScrollToPosition(0);
                    }
                }, 500);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnSave) {
            // save to shared preferences
            PreferencesManager.getInstance(this).setBooleanValue("clock_use_bg_image",useBgImage);
            // Uses the same keys that onCreate reads, so the next launch restores these values.
            PreferencesManager.getInstance(this).setIntValue("clock_bg_image",bg_image);
            PreferencesManager.getInstance(this).setIntValue("clock_bg_color",bg_color);
            PreferencesManager.getInstance(this).setIntValue("clock_skin",skin);
            PreferencesManager.getInstance(this).setIntValue("clock_font",font);
            PreferencesManager.getInstance(this).setIntValue("clock_font_color", font_color);

            PreferencesManager.getInstance(this).setBooleanValue("clock_date", showDate);
            PreferencesManager.getInstance(this).setBooleanValue("clock_week", showWeekday);

            PreferencesManager.getInstance(this).setIntValue("clock_size",size);
            PreferencesManager.getInstance(this).setIntValue("clock_position",pos);

            // Only a photo picked in this session is written; an older cached photo with bg_image
            // 0 keeps its file. The photo is decoded again at screen size and rotated by its EXIF
            // data, as in onActivityResult.
            if(useBgImage && !filePath.isEmpty()) {
                // save image to cache
                saveInCache(this, ExifUtil.rotateBitmap(filePath, ImageHelper.decodeSampledBitmapFromResource(filePath, (int)UIApplication.WIDTH, (int)UIApplication.HEIGHT)));
            }

            // If the call returns true the activity stays open here, and
            // takeoverADhiddenForActionID finishes it when the cms_save ad is hidden.
            if(!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_save)))
                finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the tick at once; it then reschedules itself every 5 seconds.
        handler.post(timeRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending tick so the clock is not updated while paused; onResume starts it
        // again.
        handler.removeCallbacks(timeRunnable);
    }

    @Override
    public void onBackPressed() {
        // Same deferral as Save: takeoverADhiddenForActionID finishes the activity for the
        // cms_back_to_main id.
        if(!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back_to_main)))
            finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Applies only when leaving the screen without finishing. The ad rows become empty rows
        // rather than being removed.
        if(!isFinishing() && CMSMain.shouldRemoveNativeAd())
            removeNative();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /*************************************************************************************************************************************
     *                                                           CUSTOM METHODS
     *************************************************************************************************************************************/

    private void addOptions(int category) {
        // Fills mObjectList with the option indices 0..count-1 for the tab and sets whether that
        // tab may hold an ad. An unknown category adds nothing.
        int count = 0;

        switch(category) {
            case 1: // background image
                count = Constants.getInstance().bgPreviewIds.size();
                nativeInThisTab =getResources().getBoolean(R.bool.pictureTab);
                break;
            case 2: // background color
                count = Constants.getInstance().colors.size();
                nativeInThisTab =getResources().getBoolean(R.bool.bgcolorTab);
                break;
            case 3: // skin
                count = Constants.getInstance().skinIds.size();
                nativeInThisTab =getResources().getBoolean(R.bool.skinTab);
                break;
            case 4: // font
                count = Constants.getInstance().fonts.size();
                nativeInThisTab = getResources().getBoolean(R.bool.fontTab);
                break;
            case 5: // font color
                count = Constants.getInstance().colors.size();
                nativeInThisTab =getResources().getBoolean(R.bool.colorTab);
                break;
            case 6: // date
                count = buttons.size();
                nativeInThisTab =getResources().getBoolean(R.bool.dateTab);
                break;
            case 7: // weekday
                count = buttons.size();
                nativeInThisTab = getResources().getBoolean(R.bool.weekTab);
                break;
            case 8: // size
                count = sizes.size();
                nativeInThisTab = getResources().getBoolean(R.bool.sizeTab);
                break;
            case 9: // position
                count = positions.size();
                nativeInThisTab =getResources().getBoolean(R.bool.positionTab);
                break;
        }

        // Options are boxed indices, so the size tab, for example, holds 0 to 4. An unknown
        // category leaves nativeInThisTab at the previous tab's value.
        for(int i=0; i<count; i++) {
            mObjectList.add(i);
        }
    }

    /**
     * Rebuilds mObjectList for one category. Both lists are cleared and the options added; then,
     * if edit-screen ads and this tab's flag are both on, one full-row slot is inserted per block
     * of options.
     */
    private void setData(int category) {
        nativePositions.clear();
        mObjectList.clear();
        addOptions(category);
        if(getResources().getBoolean(R.bool.nativeEdit) && nativeInThisTab) {
            // Slots fall at 5, 21, 37 and so on, a step of 16: five options, the slot, then three
            // rows of five options. The bound is the option count before inserting, so 30 options
            // give slots 5 and 21, and exactly 5 options give one slot at the end.
            for(int i=5; i<=mObjectList.size(); i+=5*3+1)
                nativePositions.add(i);

            // Ascending inserts land correctly because each position already counts the slots
            // before it: after the insert at 5, index 21 comes 15 options later.
            for (int i = 0; i < nativePositions.size(); i++) {
                // An EmptyItem holds the row until nativeAvaiableForActionID swaps in an ad.
                mObjectList.add(nativePositions.get(i),(nativeAvailable) ? new AdapterWithNative.NativeAdItem():new AdapterWithNative.EmptyItem());
            }
        }
    }

    /**
     * Public entry point for switching tabs: rebuilds the data, scrolls the grid to the top and
     * redraws every item.
     */
    public void refreshOptions(int category) {
        setData(category);
        optionsAdapter.setHeaderOption(category);
        recyclerOptions.scrollToPosition(0);
        optionsAdapter.notifyDataSetChanged();
    }

    /**
     * category uses the numbering from addOptions, and index selects an option within that tab's
     * list, so for date and weekday only 1 and 3 act.
     */
    public void applyStyle(int category, int index) {
        switch(category) {
            case 1: // background image
                // Choosing the gallery changes nothing here; onActivityResult applies the pick
                // only if the photo decodes.
                if(index == 0) { // first element is gallery
                    Intent galleryIntent = new Intent(this, GalleryActivity.class);
                    startActivityForResult(galleryIntent, PICK_PHOTO_REQ_CODE);
                } else {
                    useBgImage = true;
                    bg_image = index;
                    imgBg.setBackgroundResource(Constants.getInstance().bgIds.get(bg_image));
                }
                break;
            case 2: // background color
                // Switches to color mode; bg_image keeps its value and is still saved.
                useBgImage = false;
                bg_color = Constants.getInstance().getColor(index);
                imgBg.setBackgroundColor(bg_color);
                break;
            case 3: // skin
                skin = index;
                imgSkin.setBackgroundResource(Constants.getInstance().skinIds.get(skin));
                break;
            case 4: // font
                font = index;
                setFont(font);
                break;
            case 5: // font color
                font_color = Constants.getInstance().getColor(index);
                setFontColor(font_color);
                break;
            case 6: // date
                // Blank slots return without touching the view.
                if(index == 1) showDate = true;
                else if(index == 3) showDate = false;
                else return;
                txtDate.setVisibility(showDate?View.VISIBLE:View.INVISIBLE);
                break;
            case 7: // weekday
                if(index == 1) showWeekday = true;
                else if(index == 3) showWeekday = false;
                else return;
                txtWeekday.setVisibility(showWeekday?View.VISIBLE:View.INVISIBLE);
                break;
            case 8: // size
                // For example, index 3 (S) gives size 7 and scale 0.7. The position is reapplied
                // because its offset depends on size.
                size = 10-index;
                scaleImages((float)(size*0.1));
                setClockPosition(pos);
                break;
            case 9: // position
                // Blank indices 1 and 3 keep pos but still reapply it.
                if(index == 0) pos = -1; // top
                else if(index == 2) pos = 0; // middle
                else if(index == 4) pos = 1; // bottom
                setClockPosition(pos);
                break;
        }
    }

    private void scaleImages(float scale) {
            imgSkin.setScaleX(scale);
            imgSkin.setScaleY(scale);
    }

    /**
     * The same typeface from fonts goes to all three texts.
     */
    private void setFont(int index) {
        txtDate.setTypeface(Constants.getInstance().fonts.get(index));
        txtTime.setTypeface(Constants.getInstance().fonts.get(index));
        txtWeekday.setTypeface(Constants.getInstance().fonts.get(index));
    }

    private void setFontColor(int color) {
        txtDate.setTextColor(color);
        txtTime.setTextColor(color);
        txtWeekday.setTextColor(color);
    }

    private void setClockPosition(int position) {
        // -1 means at top
        // 0 means at middle
        // 1 means at bottom

        switch(position) {
            case -1:
                // The offset is the height divided by size/2 in integer math. For a height of 600
                // px, size 8 gives 600/4 = 150 px, size 6 gives 200, and size 7 also gives 200
                // because 7/2 is 3. Smaller skins move further. Any other position value leaves
                // the translation unchanged.
                imgSkin.setTranslationY(-imgSkin.getHeight()/(size/2));
                break;
            case 0:
                imgSkin.setTranslationY(0);
                break;
            case 1:
                imgSkin.setTranslationY(imgSkin.getHeight()/(size/2));
                break;
        }
    }

    /**
     * Posted by onResume and removed in onPause. Each run draws the time and schedules the next
     * run in 5000 ms, so the minutes can lag by up to 5 seconds.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            showTime();
            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Builds the texts in the default locale: the long weekday name, 24-hour HH:mm with a leading
     * zero (9:05 becomes 09:05), and day/month/year without padding, with the zero-based month
     * plus one.
     */
    private void showTime() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        String weekday, hours, minutes, day, month, year;
        weekday = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        hours = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        hours = (hours.length()==1?"0":"") + hours;
        minutes = String.valueOf(cal.get(Calendar.MINUTE));
        minutes = (minutes.length()==1?"0":"") + minutes;
        day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        month = String.valueOf(1+cal.get(Calendar.MONTH));
        year = String.valueOf(cal.get(Calendar.YEAR));

        txtWeekday.setText(weekday);
        txtTime.setText(hours + ":" + minutes);
        txtDate.setText(day + "/" + month + "/" + year);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or a cancelled pick leave everything unchanged.
        if (requestCode == PICK_PHOTO_REQ_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // GalleryActivity returns a file Uri, so getPath gives the filesystem path.
                String fPath = data.getData().getPath();
                // Stored before decoding; Save uses it later to write the cache file.
                filePath = fPath;
                if (!fPath.isEmpty()) {
                    // get rotated bitmap
                    Bitmap bitmap = ExifUtil.rotateBitmap(fPath, ImageHelper.decodeSampledBitmapFromResource(fPath, (int)UIApplication.WIDTH, (int)UIApplication.HEIGHT));
                    if(bitmap != null) {
                        imgBg.setBackground(new BitmapDrawable(getResources(), bitmap));
                        // Only a decoded photo switches to image mode; 0 marks the cached gallery
                        // photo.
                        bg_image = 0;
                        useBgImage = true;
                    }
                }
            }
        }
    }

    @Override
    public void nativeDidClick(String actionId) {
        super.nativeDidClick(actionId);
        // Redraws every grid item after an ad click.
        if(optionsAdapter != null)
            optionsAdapter.notifyDataSetChanged();
    }

    private void removeNative() {
        for (int i = 0; i < nativePositions.size(); i++) {
            // Uses set rather than remove, so the positions and full-row spans stay valid. The
            // size check skips slots past the current end of the list.
            if (mObjectList.size() > nativePositions.get(i)) mObjectList.set(nativePositions.get(i),new AdapterWithNative.EmptyItem());
        }
        if(optionsAdapter != null)
            optionsAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the slots holding a NativeAdItem and returns true only if all of them do. With no
     * slots it returns true, so the ad-available callback schedules nothing.
     */
    private boolean nativeAdAdded() {
        int count = 0;
        for(int i=0; i<nativePositions.size(); i++) {
            if(mObjectList.get(nativePositions.get(i)) instanceof AdapterWithNative.NativeAdItem) count++;
        }

        return count == nativePositions.size();
    }

    /**
     * Writes the bitmap to temp.png in the cache directory, the file onCreate loads when bg_image
     * is 0. It is compressed as JPEG at quality 80; any exception prints its trace and returns
     * false.
     */
    public boolean saveInCache(Activity context, Bitmap source) {
        // save image into cache
        File f = new File(context.getCacheDir(), "temp.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            source.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionId) {
        super.nativeAvaiableForActionID(actionId);
        // Set for every action id, so setData calls after this point insert ads directly.
        nativeAvailable = true;
        if(getResources().getBoolean(R.bool.nativeEdit)) {
            if (!nativeAdAdded()) {
                // After 500 ms, each slot within the list becomes an ad and only that item is
                // redrawn.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < nativePositions.size(); i++) {
                            if (mObjectList.size() > nativePositions.get(i)) {
                                mObjectList.set(nativePositions.get(i),new AdapterWithNative.NativeAdItem());
                                optionsAdapter.notifyItemChanged(nativePositions.get(i));
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        super.takeoverADhiddenForActionID(actionId);

        // Finishes only for the two ids whose interstitials deferred finishing in onClick and
        // onBackPressed.
        if(actionId.equals(getString(R.string.cms_back_to_main)) || actionId.equals(getString(R.string.cms_save)))
            finish();
    }
}
