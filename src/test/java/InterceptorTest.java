/*
 * Launches the Interceptor MIDlet once in a headless MicroEmulator and drives one shared instance
 * through start, keys, hiding, clipping and exit. Most tests stop the frame loop before calling
 * key and frame methods directly, then restart it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The tests share one MIDlet and static state, so they run in name order, a_ to z_, and z_exit
 * must stay last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InterceptorTest {

    static Interceptor midlet;
    static RenderCanvas canvas;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The record store is kept in memory, and the app is loaded from the system class path so
        // the test sees the same static classes.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Interceptor"});
        midlet = (Interceptor) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
    }

    // Stops the frame loop and waits out the frame it may be in, so that it does not race the checks.
    static void stopFrames() throws InterruptedException {
        canvas.stopThread();
        Thread.sleep(100);
    }

    @Test
    public void a_start() throws Exception {
        int frames = RenderCanvas.frameCount;
        Thread.sleep(300);
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        // A rising frame count over 300 ms shows the frame loop is running.
        assertTrue(RenderCanvas.frameCount > frames);
        assertTrue(Playback.active);
        assertEquals(0, GameState.mode);
        stopFrames();
        // Clearing graphics and then calling refresh checks that refresh itself sets it again.
        RenderCanvas.graphics = null;
        canvas.refresh();
        assertNotNull(RenderCanvas.graphics);
        canvas.startThread();
    }

    @Test
    public void b_keysAndPlay() throws Exception {
        stopFrames();
        canvas.keyPressed(-1);
        assertEquals(0, GameState.mode);
        // Only this code starts play, so it must arrive as FIRE, while -3 must arrive as LEFT,
        // moving the ship by 4.
        canvas.keyPressed(-5);
        assertEquals(1, GameState.mode);
        int x = midlet.x;
        canvas.keyPressed(-3);
        midlet.updateFrame(null);
        assertEquals(x - 4, midlet.x);
        canvas.keyReleased(-3);
        midlet.updateFrame(null);
        assertEquals(x - 4, midlet.x);
        canvas.keyPressed(-3);
        // One hundred frames at 4 pixels push the ship far past the left edge, and the clamp holds
        // x at 0.
        for (int i = 0; i < 100; i++) {
            midlet.updateFrame(null);
        }
        canvas.keyReleased(-3);
        assertEquals(0, midlet.x);
        RenderCanvas.useKeyMap = true;
        // With useKeyMap on, KEY_NUM8 must arrive as a right move: from x 0, one frame gives 4.
        canvas.keyPressed(RenderCanvas.KEY_NUM8);
        RenderCanvas.useKeyMap = false;
        midlet.updateFrame(null);
        assertEquals(4, midlet.x);
        canvas.startThread();
    }

    @Test
    public void c_hideAndShow() throws Exception {
        Display display = Display.getDisplay(midlet);
        // Showing a Form hides the canvas; the test expects music stopped, activeOnHide set and
        // the mode back to the title screen.
        display.setCurrent(new Form(""));
        Thread.sleep(200);
        assertFalse(Playback.active);
        assertTrue(Interceptor.activeOnHide);
        assertTrue(Interceptor.hidden);
        assertEquals(0, GameState.mode);
        display.setCurrent(canvas);
        Thread.sleep(200);
        assertFalse(Interceptor.hidden);
        stopFrames();
        // This press after showing the canvas again stamps the time; moving that stamp back 1000
        // ms fakes the wait, so the next frame restarts the music.
        canvas.keyPressed(-1);
        midlet.updateFrame(null);
        assertFalse(Playback.active);
        Interceptor.keyPressedAfterHideTime -= 1000;
        midlet.updateFrame(null);
        assertTrue(Playback.active);
        assertFalse(Interceptor.activeOnHide);
        canvas.startThread();
    }

    @Test
    public void d_clip() {
        // An off-screen image gives a Graphics to check clip changes on.
        Graphics g = Image.createImage(RenderCanvas.screenWidth, RenderCanvas.screenHeight).getGraphics();
        RenderCanvas.setClipRect(g, 5, 6, 7, 8);
        assertEquals("5 6 7 8", clip(g));
        RenderCanvas.resetClip(g);
        assertEquals("0 0 " + RenderCanvas.screenWidth + " " + RenderCanvas.screenHeight, clip(g));
    }

    static String clip(Graphics g) {
        return g.getClipX() + " " + g.getClipY() + " " + g.getClipWidth() + " " + g.getClipHeight();
    }

    @Test
    public void z_exit() throws Exception {
        midlet.destroyApp(true);
        // The first sleep lets any frame in progress finish before the count is taken; an
        // unchanged count afterwards shows the loop has stopped.
        Thread.sleep(200);
        int frames = RenderCanvas.frameCount;
        Thread.sleep(200);
        assertEquals(frames, RenderCanvas.frameCount);
        assertFalse(Playback.active);
    }
}
