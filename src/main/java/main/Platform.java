package main;

/** Stand-in for the phone set-up: MicroEmulator needs none, and a MIDlet on pause skips its frames. */
public class Platform {
   public static void init() {
   }

   public static boolean isPaused() {
      return GameCanvas.appPaused;
   }
}
