/*
 * Plays one session in name order: it declines sound at the prompt, then opens the exit entry of
 * the main menu, backs out once, opens it again, pages its prompt and confirms. After that the
 * MIDlet must report itself destroyed.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.AudioPlayer;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The sound prompt answered no, then the exit prompt, its last page, and the game quitting. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontScreensQuitTest {
   @BeforeClass
   public static void startTheGame() {
      Play.start();
      Play.until(8, 50);
   }

   /** True once the MIDlet has told the phone it is destroyed. */
   static boolean destroyed() throws Exception {
      // Reads MIDlet's private destroyed flag by reflection and polls it every 20 ms for up to
      // five seconds, so a quit that completes after the key press still counts; the more-games
      // test uses it as well.
      java.lang.reflect.Field f = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
      f.setAccessible(true);
      long end = System.currentTimeMillis() + 5000;
      while (!f.getBoolean(cMIDlet.instance) && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }
      return f.getBoolean(cMIDlet.instance);
   }

   @Test
   public void a_soundPromptNoTurnsTheMenuTuneOff() {
      // The menu tune plays at the prompt; the right soft key answers no, so the game goes to
      // state 1 with sound off and no tune.
      assertEquals("menu", AudioPlayer.current);
      Play.key(Play.RIGHT_SOFT);
      assertEquals(1, GameCanvas.state);
      assertFalse(GameCanvas.soundOn);
      assertNull(AudioPlayer.current);
   }

   @Test
   public void b_exitAsksShowsTheLastPageAndQuits() throws Exception {
      Play.until(4, 300);
      Play.key(Play.RIGHT_SOFT);
      Play.until(5, 20);
      // One UP from entry 1 wraps to entry 6, the exit entry, which opens state 90.
      Play.key(Play.UP);
      assertEquals(6, GameCanvas.menuIndex);
      Play.key(Play.FIRE);
      assertEquals(90, GameCanvas.state);
      Play.key(Play.RIGHT_SOFT);
      assertEquals(5, GameCanvas.state);
      Play.key(Play.FIRE);
      assertEquals(90, GameCanvas.state);
      // The left soft key keeps state 90 but changes what is drawn, the prompt's next page; only
      // from there does the right soft key end the game rather than return to the main menu.
      int[] ask = Play.screen();
      Play.key(Play.LEFT_SOFT);
      assertEquals(90, GameCanvas.state);
      assertFalse(Arrays.equals(ask, Play.screen()));
      Play.key(Play.RIGHT_SOFT);
      assertEquals(0, GameCanvas.state);
      assertTrue(destroyed());
   }
}
