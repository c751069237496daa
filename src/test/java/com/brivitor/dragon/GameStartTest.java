/*
 * Robolectric tests of the game's first and later starts. The first start unpacks the bundled data
 * into files/AppData and records that in preferences. It also puts the GL view into the game
 * layout, gives the engine its AppData and Documents paths and initializes each native module. A
 * later start of the same version leaves the data as it is.
 */
package com.brivitor.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivitor.dragon.helper.data.DataUtils;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void firstStartUnpacksTheDataAndStartsTheEngine() throws Exception {
        GameActivity activity = GameLauncher.startGame();

        File appData = new File(activity.getFilesDir(), "AppData");
        assertTrue(new File(appData, "main.lua").isFile());
        assertTrue(new File(appData, "config.json").isFile());
        assertTrue(DataUtils.getPrefs().getBoolean("KEY_HAS_UNZIP_DATA", false));
        // The second test relies on this stored version code: a start with the same code does not
        // unpack again.
        assertEquals(1, DataUtils.getPrefs().getInt("KEY_LAST_UNZIP_GAME_VERSION_CODE", -1));
        // The renderer view must sit directly inside the game layout.
        assertSame(activity.getGameLayout(), activity.glRenderer.getParent());
        assertEquals(Arrays.asList("setPaths(" + appData + ", " + new File(activity.getFilesDir(), "Documents") + ")"),
                Engine.received("setPaths"));
        assertTrue(Engine.calls.containsAll(Arrays.asList("CommonUtils.initJNI()", "StoreUtils.initJNI()",
                "TextObject.initJNI()", "SNSFacebook.initJNI()", "SNSTwitter.initJNI()", "SNSWeibo.initJNI()",
                "SNSGoogleplus.initJNI()")));
    }

    @Test
    public void laterStartOfTheSameVersionKeepsTheData() throws Exception {
        GameActivity first = GameLauncher.startGame();
        File script = new File(first.getFilesDir(), "AppData/main.lua");
        // Deleting a file that unpacking creates makes any repeated unpack visible.
        assertTrue(script.delete());

        GameLauncher.startGame();

        assertFalse(script.exists());
        assertEquals(1, Engine.received("setPaths").size());
    }
}
