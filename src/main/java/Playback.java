/*
 * Plays the bundled MIDI resource in an endless loop, and active records whether it started; stop
 * closes the player and clears the flag.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Playback {

    static boolean active;
    static Player player;

    static void play() {
        try {
            player = Manager.createPlayer(Playback.class.getResourceAsStream("/music.mid"), "audio/midi");
            player.setLoopCount(-1);
            player.start();
            active = true;
        } catch (Exception e) {
        }
    }

    static void stop() {
        if (player != null) {
            player.close();
        }
        active = false;
    }
}
