package main;

/** Set-up for the phone the game runs on; MicroEmulator needs none. */
public class Platform {
   public static void init() {
   }

   public static boolean isInterrupted() {
      return GameCanvas.appPaused;
   }
}
