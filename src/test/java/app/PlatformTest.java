/*
 * Calls the platform layer straight from each test, under Robolectric with native graphics and
 * with no game running. Every test starts from a bare ChangzhenTom activity that the static bridge
 * points at. The checks cover storage, image copies, asset lookup, key mapping, and the geometry
 * and wrapping helpers that the game's code relies on.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import app.core.Utils;
import app.core.input.KeyInput;
import app.core.text.TextMetrics;
import app.display.AndroidDisplay;
import app.display.Graphics;
import app.display.Image;
import app.save.SaveManager;
import app.stream.ResourceStreams;
import com.zenmevex.tom.pkczx.ChangzhenTom;
import com.zenmevex.tom.pkczx.MIDlet;
import platform.store.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformTest {

    /**
     * Runs before every test so that platform classes that go through ChangzhenTom.instance find
     * an Android context; get() returns the activity without driving its lifecycle.
     */
    @Before
    public void bridge() {
        ChangzhenTom.instance = Robolectric.buildActivity(ChangzhenTom.class).get();
    }

    @Test
    public void saveIsReadBackAfterReopeningTheStore() throws Exception {
        // Opening with create false gives null while no store of that name exists yet.
        assertNull(Store.open("SLOT", false));
        Store store = Store.open("SLOT", true);
        store.addRecord(new byte[1]);
        // The second argument caps the bytes stored: {4, 5, 9} with 2 is read back as {4, 5}
        // below.
        store.addRecord(new byte[] {1, 2, 3}, 3);
        store.close();
        store = Store.open("SLOT", true);
        store.addRecord(new byte[] {4, 5, 9}, 2);
        store.close();

        // Reopening without create must find the data written before both close calls.
        Store reopened = Store.open("SLOT", false);
        assertEquals(2, reopened.recordCount());
        assertArrayEquals(new byte[] {4, 5}, reopened.readRecord());
        // The game's saves name their stores; a save to another store writes nothing and says so.
        assertFalse(SaveManager.save("SLOT"));
    }

    @Test
    public void regionCopyAppliesTheTransform() {
        Image src = Image.createImage(4, 2);
        Graphics g = src.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 1, 2);
        g.setColor(0x0000ff);
        g.fillRect(1, 0, 3, 2);

        // Transform 2 mirrors left to right, as MIDP's TRANS_MIRROR does. The 2x2 region holds a
        // red column at x 0 and a blue column at x 1, so the copy has blue at x 0 and red at x 1.
        Image mirrored = Image.createImage(src, 0, 0, 2, 2, 2);
        assertEquals(Color.BLUE, mirrored.getBitmap().getPixel(0, 0));
        assertEquals(Color.RED, mirrored.getBitmap().getPixel(1, 1));
        // Transform 5 turns the region a quarter turn, so the full 4x2 source becomes 2 wide and 4
        // high.
        Image turned = Image.createImage(src, 0, 0, 4, 2, 5);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
    }

    @Test
    public void resourceStreamIsNullForAMissingName() throws Exception {
        // A MIDlet with empty lifecycle methods is enough to tie AndroidDisplay and
        // ResourceStreams to the activity.
        MIDlet midlet = new MIDlet() {
            protected void startApp() {}
            protected void destroyApp(boolean unconditional) {}
            protected void pauseApp() {}
        };
        midlet._setMidletBridge(ChangzhenTom.instance);
        AndroidDisplay.getOrCreate(midlet);

        // A missing asset name gives null rather than an exception, while a present one gives a
        // stream.
        assertNull(ResourceStreams.open("/jadprops.txt"));
        assertNotNull(ResourceStreams.open("/tompkgame.properties"));
        assertNull(midlet.getAppProperty("MIDlet-Name"));
    }

    @Test
    public void keyCodesMapToBits() {
        // Android key codes and keypad characters fold into the same bits: 19 and '2' both give 1,
        // 22 and -4 both give 8, 23 gives 0x4000, 32768 gives 0x2000, and an unmapped code such as
        // -13 gives 0.
        assertEquals(1, KeyInput.mapKey(19));
        assertEquals(1, KeyInput.mapKey('2'));
        assertEquals(8, KeyInput.mapKey(22));
        assertEquals(8, KeyInput.mapKey(-4));
        assertEquals(0x4000, KeyInput.mapKey(23));
        assertEquals(0x2000, KeyInput.mapKey(32768));
        assertEquals(0, KeyInput.mapKey(-13));

        // keyStates holds the raw held bits, and update() derives from them which bits were newly
        // pressed. Bit 4 held over two updates is pressed on the first update only and is down on
        // both.
        KeyInput.clear();
        KeyInput.keyStates |= KeyInput.mapKey(21);
        KeyInput.update();
        assertTrue(KeyInput.isPressed(4));
        KeyInput.update();
        assertFalse(KeyInput.isPressed(4));
        assertTrue(KeyInput.isDown(4));
    }

    @Test
    public void rectangleAndWrapRules() {
        // Boxes are {left, top, right, bottom}. A point on the right or bottom edge counts as
        // inside.
        short[] box = {10, 10, 20, 20};
        assertTrue(Utils.inBounds(box, 20, 20));
        assertFalse(Utils.inRect(box, 30, 30));
        // Overlap includes touching edges: a box starting at x 20 overlaps a box ending at 20, but
        // one starting at 21 does not.
        assertTrue(Utils.rectsOverlap(box, new short[] {19, 19, 40, 40}));
        assertTrue(Utils.rectsOverlap(box, new short[] {20, 0, 40, 40}));
        assertFalse(Utils.rectsOverlap(box, new short[] {21, 0, 40, 40}));

        // The '|' forces a break, so "ab" stands alone. The 60 x's are then split into lines no
        // wider than 100 px in the small font.
        String[] lines = Utils.wrapText("ab|" + "x".repeat(60), TextMetrics.fontSmall, 100);
        assertEquals("ab", lines[0]);
        assertTrue(lines.length > 2);
        for (String line : lines) {
            assertTrue(TextMetrics.fontSmall.stringWidth(line) <= 100);
        }
    }
}
