package main;

/** Runs once after the main loop ends, before the MIDlet is destroyed. */
public class GameData3 {
   public static void shutdown() {
      framework.AudioPlayer.stop();
   }
}
