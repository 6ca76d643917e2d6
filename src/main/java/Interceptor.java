/*
 * A MIDlet that runs a one-ship game. startApp builds the canvas and starts looping music once.
 * Key presses become game actions, held until any key is released. updateFrame moves the ship 4
 * pixels per frame in play mode and keeps it on screen. paintFrame draws either the title prompt
 * or the ship. The static hide flags let updateFrame restart music a second after a key is pressed
 * once the canvas has been hidden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Interceptor extends MIDlet {

    static boolean hidden;
    static boolean activeOnHide;
    static boolean keyPressedAfterHide;
    static long keyPressedAfterHideTime;

    RenderCanvas canvas;

    // The ship's top left corner, and the action held since the last key press.
    int x;
    int y;
    int heldAction;
    static final int shipWidth = 12;
    static final int shipHeight = 16;
    // Actions of the digit keys '0'..'9' as on a phone keypad: 2 up, 4 left, 5 fire, 6 right, 8 down
    int[] digitActions = new int[] {0, 0, Canvas.UP, 0, Canvas.LEFT, Canvas.FIRE, Canvas.RIGHT, 0, Canvas.DOWN, 0};

    protected void startApp() {
        // startApp can run again after a pause, so the canvas and music are created only on the
        // first call; later calls just show the canvas again.
        if (canvas == null) {
            canvas = new RenderCanvas(this);
            Playback.play();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stopThread();
        Playback.stop();
    }

    public void handleKeyPressed(int keyCode, int action) {
        // Digit keys with no game action go through digitActions; for example, KEY_NUM4 gives
        // index 4, which is LEFT.
        if (action == 0 && keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            action = digitActions[keyCode - Canvas.KEY_NUM0];
        }
        heldAction = action;
        // Fire on the title screen starts play with the ship centred on the bottom edge; a
        // 240-wide screen gives x = (240 - 12) / 2 = 114.
        if (GameState.mode == 0 && action == Canvas.FIRE) {
            GameState.mode = 1;
            x = (RenderCanvas.screenWidth - shipWidth) / 2;
            y = RenderCanvas.screenHeight - shipHeight;
        }
    }

    public void handleKeyReleased(int keyCode, int action) {
        // Any release clears the held action, even while another key is still down.
        heldAction = 0;
    }

    public void updateFrame(Graphics g) {
        // Music restarts on the first frame at least 1000 ms after that press; a press at 5000 ms
        // plays at a frame at 6000 ms or later.
        if (keyPressedAfterHide && System.currentTimeMillis() - keyPressedAfterHideTime >= 1000) {
            keyPressedAfterHide = false;
            activeOnHide = false;
            Playback.play();
        }
        if (GameState.mode == 1) {
            switch (heldAction) {
            case Canvas.UP:
                y -= 4;
                break;
            case Canvas.DOWN:
                y += 4;
                break;
            case Canvas.LEFT:
                x -= 4;
                break;
            case Canvas.RIGHT:
                x += 4;
                break;
            }
            // Clamping keeps the whole ship on screen, with x in 0..screenWidth-12 and y in
            // 0..screenHeight-16.
            x = Math.max(0, Math.min(x, RenderCanvas.screenWidth - shipWidth));
            y = Math.max(0, Math.min(y, RenderCanvas.screenHeight - shipHeight));
        }
    }

    public void paintFrame(Graphics g) {
        RenderCanvas.resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, RenderCanvas.screenWidth, RenderCanvas.screenHeight);
        g.setColor(0xffffff);
        if (GameState.mode == 0) {
            g.drawString("PRESS FIRE", RenderCanvas.screenWidth / 2,
                    (RenderCanvas.screenHeight - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        } else {
            // The apex sits at the top middle of the 12x16 box and the base lies along its bottom
            // edge.
            g.fillTriangle(x + shipWidth / 2, y, x, y + shipHeight, x + shipWidth, y + shipHeight);
        }
    }
}
