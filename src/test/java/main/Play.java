package main;

import static org.junit.Assert.assertTrue;

/** Starts main.cMIDlet in MicroEmulator without a window and plays it by keys, as a player would. */
final class Play {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
   static GameScreen game;

   static GameScreen start() {
      org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice",
            "240", "320", "main.cMIDlet"});
      long end = System.currentTimeMillis() + 20000;
      while (cMIDlet.canvas == null && System.currentTimeMillis() < end) {
         Thread.yield();
      }
      game = cMIDlet.canvas;
      shown();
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

   /** Presses and releases one key, two frames each way, 30 ms into a frame. */
   static void key(int keyCode) {
      try {
         Thread.sleep(30);
         game.keyPressed(keyCode);
         frames(2);
         Thread.sleep(30);
         game.keyReleased(keyCode);
         frames(2);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   /** Holds a key for n frames. */
   static void hold(int key, int n) {
      game.keyPressed(key);
      frames(n);
      game.keyReleased(key);
      frames(2);
   }

   static Actor hero() {
      return GameCanvas.actors[0];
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
      key(music ? LEFT_SOFT : RIGHT_SOFT);
      until(6, 400);
      until(4, 400);
      key(RIGHT_SOFT);
      until(5, 400);
   }

   /**
    * The pixels the emulator's display shows, row by row, read while the
    * loop is held between two frames so that no frame is half drawn.
    */
   static int[] screen() {
      boolean wasPaused = GameCanvas.appPaused;
      GameCanvas.appPaused = true;
      try {
         Thread.sleep(200);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
      javax.microedition.lcdui.Image shown = ((org.microemu.device.j2se.J2SEDeviceDisplay)
            org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
      int[] pixels = new int[shown.getWidth() * shown.getHeight()];
      shown.getRGB(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
      GameCanvas.appPaused = wasPaused;
      return pixels;
   }

   /** Waits until the game screen is the one the emulator shows, then three frames more. */
   static void shown() {
      long end = System.currentTimeMillis() + 10000;
      while (!game.isShown() && System.currentTimeMillis() < end) {
         Thread.yield();
      }
      frames(3);
   }

   /** A field of the running GameScreen (private ones too), read by reflection. */
   static Object field(String name) {
      try {
         java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
         f.setAccessible(true);
         return f.get(game);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /** Sets a field of the running GameScreen (private ones too) by reflection. */
   static void setField(String name, Object value) {
      try {
         java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
         f.setAccessible(true);
         f.set(game, value);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /** From the main menu, starts a game in the first (empty) save slot and plays on to state 7. */
   static void newGame() {
      key(FIRE);
      until(18, 50);
      key(FIRE);
      until(2, 50);
      settle();
   }

   /** Enters map id as the world map does, and waits until it plays. */
   static void enter(int id) {
      GameCanvas.mapId = id;
      GameCanvas.state = 2;
      until(7, 300);
   }

   /** The first actor of a kind on the map (an enemy only while it stands). */
   static Actor first(int kind) {
      for (int i = 2; i < GameCanvas.actors.length; i++) {
         if (GameCanvas.actors[i].kind == kind && (kind != 2 || GameCanvas.actors[i].hp > 0)) {
            return GameCanvas.actors[i];
         }
      }
      return null;
   }

   /**
    * Confirms dialogs, messages and scenes until play (state 7) has run 15 frames with none of
    * them open (a story event may wait some frames between its steps).
    */
   static void settle() {
      int calm = 0;
      for (int i = 0; i < 400 && calm < 15; i++) {
         if (GameCanvas.state == 7 && !GameCanvas.actionDone && !((Boolean) field("messagesQueued")).booleanValue()
               && !((Boolean) field("savePromptOpen")).booleanValue() && ((Integer) field("bannerFrames")).intValue() >= 30) {
            calm++;
            frames(1);
         } else {
            calm = 0;
            if (GameCanvas.state == 2 || GameCanvas.state == 7 && ((Integer) field("bannerFrames")).intValue() < 30) {
               frames(1);
            } else {
               key(FIRE);
            }
         }
      }
      assertTrue("no play, state " + GameCanvas.state, calm >= 15);
   }

}
