package main;

import static org.junit.Assert.assertTrue;

/** Starts main.cMIDlet in MicroEmulator without a window and plays it by keys, as a player would. */
final class Play {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
   static GameScreen game;

   static GameScreen start() {
      org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "main.cMIDlet"});
      long end = System.currentTimeMillis() + 20000;
      while (cMIDlet.canvas == null && System.currentTimeMillis() < end) {
         Thread.yield();
      }
      game = (GameScreen) cMIDlet.canvas;
      return game;
   }

   /** Waits until the loop has drawn n more frames. */
   static void frames(int n) {
      for (int i = 0; i < n; i++) {
         long seen = GameCanvas.frameStartTime;
         long end = System.currentTimeMillis() + 5000;
         while (GameCanvas.frameStartTime == seen && GameCanvas.state != 0 && System.currentTimeMillis() < end) {
            Thread.yield();
         }
      }
   }

   /** Presses and releases one key, two frames each way. */
   static void key(int keyCode) {
      game.keyPressed(keyCode);
      frames(2);
      game.keyReleased(keyCode);
      frames(2);
   }

   /** Runs frames until the screen state is the one given, and fails after too many. */
   static void until(int state, int maxFrames) {
      for (int i = 0; i < maxFrames && GameCanvas.state != state; i++) {
         frames(1);
      }
      assertTrue("state " + GameCanvas.state + ", wanted " + state, GameCanvas.state == state);
   }

   /** From the start to the main menu: sound answered, logo, loading, opening story skipped. */
   static void toMainMenu(boolean music) {
      start();
      until(8, 50);
      frames(3);
      key(music ? LEFT_SOFT : RIGHT_SOFT);
      until(6, 400);
      until(4, 400);
      key(RIGHT_SOFT);
      until(5, 400);
   }
}
