package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas every screen draws on. It holds the state GameScreen and the level classes share,
 * and turns the platform's paint and key events into frames and key masks. A key event that comes
 * on another thread waits for the frame being drawn, which reads the masks more than once.
 */
public abstract class GameCanvas extends Canvas {
   public static Graphics graphics;
   public static Graphics screen;
   public static int state = 8;
   public static int subState;
   public static int mapId;
   public static int keysPressed;
   public static int keysHeld;
   public static int keysReleased;
   public static int previousKeys;
   public static int keyResetRequest;
   public static int stageId;
   public static boolean soundOn;
   public static Animation[] sprites;
   public static Actor[] actors;
   public static boolean actionDone;
   public static int menuIndex;
   public static int nextState;
   public static boolean returnToMenu;
   public static boolean controlEnabled;
   public static int frameCount;
   public static int eventTimer;
   public static int selectedTargetIndex;
   public static Actor selectedTarget;
   public static boolean targetLocked;
   public static int cameraX;
   public static int cameraY;
   public static boolean inputSuspended;
   public static boolean resumePending;
   public static boolean redrawPending;
   public static boolean stageReady;
   public static boolean menuBlocked;
   public static boolean gameStarted;
   public static boolean mapDirty;
   public static int timer;
   public static long frameStartTime;
   public static boolean fastMode;
   public static boolean appPaused;
   public static Sequencer resourceManager = new Sequencer();
   private static Image frameBuffer;
   private static long drawnFrame = -1;

   protected GameCanvas() {
      setFullScreenMode(true);
   }

   abstract void renderFrame(Graphics g);

   /**
    * The platform also paints on its own (a key press, the window shown again): only a frame the
    * loop asked for, with a new frameStartTime, runs the game, drawn into a buffer that every
    * paint shows.
    */
   protected synchronized void paint(Graphics g) {
      if (frameBuffer == null) {
         frameBuffer = Image.createImage(240, 320);
      }
      if (drawnFrame != frameStartTime) {
         drawnFrame = frameStartTime;
         graphics = screen = frameBuffer.getGraphics();
         renderFrame(graphics);
         graphics = screen = null;
      }
      g.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
   }

   protected synchronized void keyPressed(int keyCode) {
      keysHeld |= GameScreen.keyToMask(keyCode);
   }

   /**
    * MicroEmulator releases a typed * or # as the key under it (56, 51), so it sends the next tap
    * of either as a repeat: a repeat is a press.
    */
   protected synchronized void keyRepeated(int keyCode) {
      keyPressed(keyCode);
   }

   /** A release clears the held keys at the end of the frame, so even a short tap is seen once. */
   protected synchronized void keyReleased(int keyCode) {
      keysReleased |= GameScreen.keyToMask(keyCode);
      keyResetRequest = 1;
   }
}
