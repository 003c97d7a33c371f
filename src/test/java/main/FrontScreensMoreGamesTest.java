/*
 * Drives the game from the sound prompt to the main menu, picks its fifth entry, and checks that
 * the game quits and that the phone is asked to show an address, which is caught through a
 * MicroEmulator message listener.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** 更多游戏 asks the phone to open the portal address, then the game quits. */
public class FrontScreensMoreGamesTest {
   /**
    * The polling loop below reads this while the listener appends every title and text to it;
    * volatile makes those appends visible to the loop.
    */
   private static volatile String shown = "";

   @Test
   public void moreGamesRequestsThePortalAndQuits() throws Exception {
      Message.addListener(new MessageListener() {
         public void showMessage(int level, String title, String text, Throwable e) {
            shown += title + " " + text + "\n";
         }
      });
      Play.start();
      Play.until(8, 50);
      Play.key(Play.LEFT_SOFT);
      Play.until(4, 300);
      Play.key(Play.RIGHT_SOFT);
      Play.until(5, 20);
      // Two UP presses from entry 1 wrap round, 1 to 6 to 5, so FIRE chooses entry 5.
      Play.key(Play.UP);
      Play.key(Play.UP);
      assertEquals(5, GameCanvas.menuIndex);
      Play.key(Play.FIRE);
      assertEquals(0, GameCanvas.state);
      assertTrue(FrontScreensQuitTest.destroyed());
      long end = System.currentTimeMillis() + 5000;
      // The address is polled every 20 ms for up to five seconds, so a request that arrives after
      // the key press still counts.
      while (shown.indexOf("http://portal.example/go/more") < 0 && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }
      assertTrue(shown, shown.indexOf("http://portal.example/go/more") >= 0);
   }
}
