/*
 * Drives a full-screen game canvas: a background thread updates the game through the interceptor,
 * forces a synchronous repaint and sleeps to hold about 60 ms per frame. paint stores its Graphics
 * in a static field, so frame updates start only after the first paint. Key presses may be
 * remapped, are translated to actions and are forwarded; hiding the canvas stops playback and
 * pauses the app.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class RenderCanvas extends FullCanvas implements Runnable {

    Interceptor interceptor;
    /**
     * The run loop continues only while this field refers to the thread running it, so clearing or
     * replacing it ends the old loop.
     */
    private volatile Thread thread = null;

    public static int frameCount;
    long lastFpsTime;

    RenderCanvas(Interceptor _interceptor) {
        interceptor = _interceptor;

        screenWidth = getWidth();
        screenHeight = getHeight();
        String platform = System.getProperty("microedition.platform");
        // indexOf must exceed zero, so a platform string that begins with the model number does
        // not enable the key map.
        if (platform.indexOf("3650") > 0) {
            useKeyMap = true;
        }
        if (platform.indexOf("3600") > 0) {
            useKeyMap = true;
        }
        startThread();
    }
    synchronized void startThread() {
        thread = new Thread(this);
        thread.start();
        running = true;
    }
    synchronized void stopThread() {
        thread = null;
        running = false;
    }
    public void run() {
        Thread curr = Thread.currentThread();
        try {
            while (curr == thread) {

                long t = System.currentTimeMillis();

                if (graphics != null) {
                    interceptor.updateFrame(graphics);
                }
                if (thread == null) {
                    break;
                }
                repaint();
                // serviceRepaints blocks until paint has run, keeping a frame's update and paint
                // in order.
                serviceRepaints();

                final long newTime = System.currentTimeMillis();

                // The frame that closes a one-second window is not counted, since the counter is
                // reset rather than incremented.
                if (newTime - lastFpsTime >= 1000) {
                    lastFpsTime = newTime;
                    fps = framesThisSecond;
                    framesThisSecond = 0;

                } else {
                    framesThisSecond++;
                }
                frameCount++;

                final long delta = newTime - t;
                // For example, a frame that took 25 ms waits 35 ms, while one over 60 ms only
                // yields.
                if (delta < frameTime) {
                    synchronized (this) {
                        wait(frameTime - delta);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    protected void showNotify() {
        Interceptor.hidden = false;
    }
    public void refresh() {
        repaint();
        serviceRepaints();
    }
    protected void hideNotify() {
        if (Playback.active) {
            Playback.stop();
            Interceptor.activeOnHide = true;
        } else {
            Interceptor.activeOnHide = false;
        }
        Interceptor.hidden = true;

        GameState.mode = (GameState.subMode = 0);
        interceptor.pauseApp();
    }
    public void paint(Graphics g) {
        graphics = g;
        interceptor.paintFrame(g);
    }

    public void keyPressed(int keyCode) {
        System.out.println("keypressed = " + keyCode);
        // A key arriving after a hide that stopped playback is flagged and timestamped.
        if (Interceptor.activeOnHide) {
            Interceptor.keyPressedAfterHide = true;
            Interceptor.keyPressedAfterHideTime = System.currentTimeMillis();
        }

        if (useKeyMap) {
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                // For example, KEY_NUM0 becomes KEY_NUM3 by indexing with keyCode minus KEY_NUM0.
                keyCode = digitKeyMap[keyCode - KEY_NUM0];
            }
        }
        int action = 0;
        // Raw codes -1 to -5 map straight to actions; any other key passes action 0.
        switch (keyCode) {
        case -5:
            action = FIRE;
            break;

        case -1:
            action = UP;
            break;

        case -2:
            action = DOWN;
            break;

        case -3:
            action = LEFT;
            break;

        case -4:
            action = RIGHT;
            break;
        }
        interceptor.handleKeyPressed(keyCode, action);
    }

    public void keyReleased(int keyCode) {

        // Unlike keyPressed, release uses getGameAction and skips the digit remap.
        int gameAction = getGameAction(keyCode);
        interceptor.handleKeyReleased(keyCode, gameAction);

    }

    boolean running;
    public static boolean useKeyMap = false;

    long lastUpdate = 0;

    public static Graphics graphics = null;
    public static int screenWidth;
    public static int screenHeight;

    int framesThisSecond = 0;
    int fps;
    private static final int frameTime = 60;
    boolean visible = true;
    // Digit key codes ('0'..'9') remapped on the 3650/3600 keypad layouts
    int[] digitKeyMap = new int[] {KEY_NUM3, KEY_NUM1, KEY_NUM4, KEY_NUM4, KEY_NUM7, KEY_NUM8, KEY_NUM8, KEY_NUM9, KEY_NUM6, KEY_NUM6};

    static void setClipRect(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
        g.clipRect(x, y, width, height);
    }

    public static void resetClip(Graphics g)
    {
        // Uses the screen size captured in the constructor.
        setClipRect(g, 0, 0, screenWidth, screenHeight); 
    }
}
