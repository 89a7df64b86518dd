/*
 * Robolectric tests of the clock editor reached from home's Edit button: its nine tabs, the
 * options each tab lists, how each option changes the preview, saving and reading back the
 * choices, the preview clock's refresh, and the ad slots in the option grid. openEditor, tab and
 * tap stand in for user taps, with settle letting posted work run after each one. C is the same
 * Constants instance the app fills, so expected pictures, fonts and colours come from its lists.
 * Tabs are numbered from 1 by category, while adapter positions start at 0.
 */
package com.solvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvafen.activity.EditActivity;
import com.solvafen.activity.MainActivity;
import com.solvafen.adapters.AdapterWithNative;
import com.solvafen.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
public class EditorTest {

    /**
     * getInstance returns one shared object, so these are the lists the editor loaded.
     */
    private static final Constants C = Constants.getInstance();

    /** Opens the editor as the user does: from home's "Edit". */
    static ActivityController<EditActivity> openEditor() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnEdit).performClick();
        // Builds the editor from the very intent home started, so any extras it carries reach the
        // test.
        ActivityController<EditActivity> editor =
                Robolectric.buildActivity(EditActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        settle();
        return editor;
    }

    static void settle() {
        // 50 ms of the main looper lets short delayed posts run; the ad checks wait 600 ms
        // instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static RecyclerView options(EditActivity edit) {
        return edit.findViewById(R.id.recyclerOptions);
    }

    private static View option(EditActivity edit, int position) {
        return options(edit).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tab(EditActivity edit, int category) {
        RecyclerView header = edit.findViewById(R.id.recyclerHeader);
        header.findViewHolderForAdapterPosition(category - 1).itemView.performClick();
        settle();
    }

    /** Taps option i of the category's tab: its picture, or its text. */
    static void tap(EditActivity edit, int category, int position) {
        tab(edit, category);
        View cell = option(edit, position);
        // Options whose image is visible take the tap on the image, and options whose image is
        // hidden take it on their text.
        View image = cell.findViewById(R.id.image);
        (image.getVisibility() == View.VISIBLE ? image : cell.findViewById(R.id.text)).performClick();
        settle();
    }

    private static int resId(Drawable drawable) {
        // Robolectric records the resource a drawable was loaded from, which identifies pictures
        // without comparing pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int textColor(EditActivity edit, int position) {
        return ((TextView) option(edit, position).findViewById(R.id.text)).getCurrentTextColor();
    }

    @Test
    public void tabsShowTheirIconsAndEachCategorysOptions() {
        EditActivity edit = openEditor().get();
        RecyclerView header = edit.findViewById(R.id.recyclerHeader);
        assertEquals(9, header.getAdapter().getItemCount());
        // The open tab shows the _sel icon and the others show the plain one, and the editor opens
        // on tab 1.
        assertEquals(R.drawable.picture_sel, resId(((ImageView) header.getChildAt(0)).getDrawable()));
        assertEquals(R.drawable.bg_color, resId(((ImageView) header.getChildAt(1)).getDrawable()));

        // pictures, with an ad slot at 5
        assertEquals(C.bgPreviewIds.size() + 1, options(edit).getAdapter().getItemCount());

        tab(edit, 2);
        assertEquals(R.drawable.picture, resId(((ImageView) header.getChildAt(0)).getDrawable()));
        assertEquals(R.drawable.bg_color_sel, resId(((ImageView) header.getChildAt(1)).getDrawable()));
        ImageView colour = option(edit, 2).findViewById(R.id.image);
        // Position 2 is below the first ad slot, so it maps straight to colour index 2.
        assertEquals(C.getColor(2), ((ColorDrawable) colour.getBackground()).getColor());

        tab(edit, 4);
        // The font tab has no ad rows, so its count equals the length of the font list.
        assertEquals(C.fonts.size(), options(edit).getAdapter().getItemCount());
        TextView font = option(edit, 1).findViewById(R.id.text);
        assertEquals("Aa", font.getText().toString());
        assertEquals(C.fonts.get(1), font.getTypeface());
        // Font 0 starts out selected.
        assertEquals(edit.getColor(R.color.optionSelectedColor), textColor(edit, 0));
        assertEquals(edit.getColor(R.color.optionUnselectedColor), textColor(edit, 1));

        tab(edit, 8);
        assertEquals("XL", ((TextView) option(edit, 0).findViewById(R.id.text)).getText().toString());
        tab(edit, 9);
        // On the position tab, MID at index 2 starts out selected.
        assertEquals("MID", ((TextView) option(edit, 2).findViewById(R.id.text)).getText().toString());
        assertEquals(edit.getColor(R.color.optionSelectedColor), textColor(edit, 2));
    }

    @Test
    public void eachOptionChangesThePreviewAtOnce() {
        EditActivity edit = openEditor().get();
        View root = edit.findViewById(R.id.root);
        View skin = edit.findViewById(R.id.imgSkin);
        TextView time = edit.findViewById(R.id.txtTime);

        tap(edit, 1, 3);
        // Picture option 3 sets bgIds entry 3 as the root background, because index 0 is the
        // gallery entry and no ad row comes before position 5.
        assertEquals((int) C.bgIds.get(3), resId(root.getBackground()));
        tap(edit, 2, 4);
        assertEquals(C.getColor(4), ((ColorDrawable) root.getBackground()).getColor());
        tap(edit, 3, 2);
        assertEquals((int) C.skinIds.get(2), resId(skin.getBackground()));
        tap(edit, 4, 3);
        assertEquals(C.fonts.get(3), time.getTypeface());
        // The font reaches the date too, not only the time.
        assertEquals(C.fonts.get(3), ((TextView) edit.findViewById(R.id.txtDate)).getTypeface());
        tap(edit, 5, 2);
        assertEquals(C.getColor(2), time.getCurrentTextColor());
        // The font colour reaches the weekday line too.
        assertEquals(C.getColor(2), ((TextView) edit.findViewById(R.id.txtWeekday)).getCurrentTextColor());

        tap(edit, 6, 3);
        // On the date tab, options 0 and 3 both hide the date and option 1 shows it again;
        // INVISIBLE keeps the layout in place.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.txtDate).getVisibility());
        tap(edit, 6, 0);
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.txtDate).getVisibility());
        tap(edit, 6, 1);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.txtDate).getVisibility());
        tap(edit, 7, 3);
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.txtWeekday).getVisibility());

        tap(edit, 8, 0);
        // Size options scale the skin down in steps of 0.1: option 0 gives 1.0, option 3 gives 0.7
        // and option 4 gives 0.6.
        assertEquals(1.0f, skin.getScaleX(), 0.001f);
        tap(edit, 8, 4);
        assertEquals(0.6f, skin.getScaleY(), 0.001f);
        tap(edit, 9, 0);
        // Position options move the skin by a third of its height: options 0 and 3 both move it
        // up, and option 4 moves it down.
        assertEquals(-skin.getHeight() / 3, skin.getTranslationY(), 0.001f);
        tap(edit, 9, 3);
        assertEquals(-skin.getHeight() / 3, skin.getTranslationY(), 0.001f);
        tap(edit, 9, 4);
        assertEquals(skin.getHeight() / 3, skin.getTranslationY(), 0.001f);
        // This is checked because a zero height would let the offset checks pass trivially.
        assertTrue(skin.getHeight() > 0);
    }

    @Test
    public void previewClockShowsTheTimeAndRefreshesEveryFiveSecondsInFront() {
        ActivityController<EditActivity> controller = openEditor();
        EditActivity edit = controller.get();
        TextView time = edit.findViewById(R.id.txtTime);
        // Times are taken before and after the resume, so a minute boundary in between cannot fail
        // the check.
        String before = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        controller.pause().resume();
        settle();
        String after = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        assertTrue(time.getText().toString().equals(before) || time.getText().toString().equals(after));
        String date = new SimpleDateFormat("d/M/yyyy", Locale.getDefault()).format(new Date());
        assertEquals(date, ((TextView) edit.findViewById(R.id.txtDate)).getText().toString());
        String weekday = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
        assertEquals(weekday, ((TextView) edit.findViewById(R.id.txtWeekday)).getText().toString());

        // The cleared text only comes back if the refresh fires within 5 seconds while the editor
        // is in front.
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(time.getText().toString().isEmpty());

        controller.pause();
        time.setText("");
        // After pause, 6 seconds pass with no refresh, so updates stop once the editor leaves the
        // front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(time.getText().toString().isEmpty());
    }

    @Test
    public void saveStoresEveryChoiceAndTheEditorReadsThemBack() {
        EditActivity edit = openEditor().get();
        tap(edit, 2, 4);
        tap(edit, 3, 1);
        tap(edit, 4, 2);
        tap(edit, 5, 3);
        tap(edit, 6, 3);
        tap(edit, 7, 3);
        tap(edit, 8, 3);
        tap(edit, 9, 4);
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(edit.isFinishing());

        SharedPreferences prefs = edit.getSharedPreferences(edit.getPackageName() + "_preferences", 0);
        // Choosing a colour turns the background picture off and stores the colour's int value.
        assertFalse(prefs.getBoolean("clock_use_bg_image", true));
        assertEquals(C.getColor(4), prefs.getInt("clock_bg_color", 0));
        // Skin and font are stored as list indexes, while colours are stored as resolved ints.
        assertEquals(1, prefs.getInt("clock_skin", 0));
        assertEquals(2, prefs.getInt("clock_font", 0));
        assertEquals(C.getColor(3), prefs.getInt("clock_font_color", 0));
        assertFalse(prefs.getBoolean("clock_date", true));
        assertFalse(prefs.getBoolean("clock_week", true));
        // Size option 3 is stored as 7, which the editor reads back as scale 0.7, and position
        // option 4 is stored as 1.
        assertEquals(7, prefs.getInt("clock_size", 0));
        assertEquals(1, prefs.getInt("clock_position", 0));

        // A fresh editor must restore the preview and mark each saved option in its tab.
        EditActivity again = openEditor().get();
        assertEquals(C.getColor(4), ((ColorDrawable) again.findViewById(R.id.root).getBackground()).getColor());
        assertEquals((int) C.skinIds.get(1), resId(again.findViewById(R.id.imgSkin).getBackground()));
        assertEquals(C.fonts.get(2), ((TextView) again.findViewById(R.id.txtTime)).getTypeface());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.txtDate).getVisibility());
        assertEquals(0.7f, again.findViewById(R.id.imgSkin).getScaleX(), 0.001f);
        int selected = again.getColor(R.color.optionSelectedColor);
        tab(again, 4);
        assertEquals(selected, textColor(again, 2));
        tab(again, 6);
        assertEquals(selected, textColor(again, 3));
        tab(again, 7);
        assertEquals(selected, textColor(again, 3));
        tab(again, 8);
        assertEquals(selected, textColor(again, 3));
        tab(again, 9);
        assertEquals(selected, textColor(again, 4));

        tap(again, 3, 3);
        // Back leaves without saving, so the skin tapped just before is not stored.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(1, prefs.getInt("clock_skin", 0));
    }

    @Test
    public void adSlotsSpanTheGridAndTakeAnAdOnceOneIsAvailable() {
        ActivityController<EditActivity> controller = openEditor();
        EditActivity edit = controller.get();
        tab(edit, 2);
        RecyclerView.Adapter<?> adapter = options(edit).getAdapter();
        GridLayoutManager grid = (GridLayoutManager) options(edit).getLayoutManager();
        int count = adapter.getItemCount();
        int slots = 0;
        for (int i = 0; i < count; i++) {
            // Ad rows sit at 5 and every 16 rows after that, as long as the position does not pass
            // the number of colours: with 30 colours, rows 5 and 21 are slots and the count is 32.
            boolean slot = i >= 5 && (i - 5) % 16 == 0 && i <= C.colors.size();
            if (slot) slots++;
            assertEquals(slot ? 5 : 1, grid.getSpanSizeLookup().getSpanSize(i));
        }
        assertEquals(C.colors.size(), count - slots);
        // At least two slots means the colour list is long enough to reach row 21.
        assertTrue(slots >= 2);
        // Before any ad is available, the slot is an empty placeholder and not an ad row.
        assertFalse(option(edit, 5) instanceof ConstraintLayout);

        edit.nativeAvaiableForActionID(edit.getString(R.string.cms_native));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(option(edit, 5) instanceof ConstraintLayout);
        // No ad is set in CMSMain in this test, and the ad row is GONE.
        assertEquals(View.GONE, option(edit, 5).getVisibility());
        // The second slot keeps its 5 spans after the change.
        assertEquals(5, grid.getSpanSizeLookup().getSpanSize(21));

        tab(edit, 4);
        assertEquals(C.fonts.size(), options(edit).getAdapter().getItemCount());
        // After pause and stop, the picture tab still builds an ad row at position 5, so ad
        // availability lasts after the screen goes to the back.
        controller.pause().stop();
        tab(edit, 1);
        assertTrue(option(edit, 5) instanceof ConstraintLayout);
    }
}
