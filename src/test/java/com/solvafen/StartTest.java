/*
 * Checks a cold start: the application object is UIApplication with positive screen width, height
 * and scale, and home shows its Set wallpaper button. The Constants singleton must hold six
 * backgrounds with six previews, four skins, four fonts, and white as its first colour.
 */
package com.solvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.solvafen.activity.MainActivity;
import com.solvafen.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAtHomeWithItsListsLoaded() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UIApplication);
        assertTrue(UIApplication.WIDTH > 0 && UIApplication.HEIGHT > 0 && UIApplication.scale > 0);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Set wallpaper", ((Button) home.findViewById(R.id.btnSetWallpaper)).getText().toString());
        Constants constants = Constants.getInstance();
        assertEquals(6, constants.bgIds.size());
        assertEquals(6, constants.bgPreviewIds.size());
        assertEquals(4, constants.skinIds.size());
        assertEquals(4, constants.fonts.size());
        assertEquals("#FFFFFF", constants.colors.get(0));
        // The six-digit string #FFFFFF comes back from getColor as opaque 0xFFFFFFFF, so a colour
        // without an alpha part gets full alpha.
        assertEquals(0xFFFFFFFF, constants.getColor(0));
    }
}
