/**
 * Shared static screen mode that the MIDlet sets and the tests read.
 */
public class GameState {

    // 0 is the title screen, 1 is play.
    static int mode;
    static int subMode;
}
