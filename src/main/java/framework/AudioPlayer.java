package framework;

import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music: one MIDI tune at a time, from /NAME.mid. Callers decide by GameCanvas.soundOn
 * whether to play. Without sound (no MMAPI, no MIDI device) it carries on silently.
 */
public class AudioPlayer {
   private static Player player;

   /** The tune last asked for, until stop; also set when the phone cannot play it. */
   public static String current;

   /** Stops the tune playing and starts /name.mid, looping for ever when loop is set. */
   public static void play(String name, boolean loop, int n) {
      stop();
      current = name;
      try {
         InputStream in = AudioPlayer.class.getResourceAsStream("/" + name + ".mid");
         player = Manager.createPlayer(in, "audio/midi");
         player.realize();
         player.prefetch();
         player.setLoopCount(loop ? -1 : 1);
         player.start();
      } catch (Throwable e) {
         player = null;
      }
   }

   /**
    * Not a tune: "进入木人巷" of the lane NPC (state 27) enters level id, leaving the NPC screen as
    * its back key does and loading the level as the world map does.
    */
   public static void start(int id) {
      TextRenderer.resetTextBox(false);
      GameFlags.useOptionList = false;
      main.GameCanvas.mapId = id;
      main.GameCanvas.stageReady = true;
      main.GameCanvas.state = 2;
   }
   public static void stop() {
      try {
         if (player != null) {
            player.stop();
            player.close();
         }
      } catch (Throwable e) {
      }
      player = null;
      current = null;
   }
}
