package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet the phone starts: it shows the game screen and runs its loop on a thread of its own. */
public class cMIDlet extends MIDlet implements Runnable {
   public static cMIDlet instance;
   public static GameScreen canvas;

   public cMIDlet() {
      instance = this;
   }

   protected void startApp() {
      if (canvas == null) {
         canvas = new GameScreen();
         Display.getDisplay(this).setCurrent(canvas);
         new Thread(this).start();
      } else {
         Display.getDisplay(this).setCurrent(canvas);
         GameCanvas.appPaused = false;
         if (GameCanvas.resumePending) {
            // after the frame being drawn, as a key event does
            synchronized (canvas) {
               canvas.resumeAfterPause();
            }
         }
      }
   }

   protected void pauseApp() {
      GameCanvas.appPaused = true;
      GameScreen.onPause();
   }

   public void destroyApp(boolean unconditional) {
      notifyDestroyed();
   }

   public void run() {
      canvas.runLoop();
   }
}
