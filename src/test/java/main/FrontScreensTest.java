/*
 * Walks the front screens in one session whose tests must run in name order, since each begins
 * where the last one left the menu. The later tests stop the game loop through appPaused, which
 * nothing here sets back, and draw straight onto an off-screen picture. That lets them call
 * TextRenderer and DrawUtil directly and check paging, cursor wrapping, fade timing and the
 * message queue without the loop drawing over the result.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.AudioPlayer;
import framework.DrawUtil;
import framework.Renderable;
import framework.TextRenderer;
import java.util.Arrays;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The front screens in one session, in name order: the sound prompt answered yes, logo, loading and story,
 * the main menu and its settings, help and about. Then the drawing and text rules they rest on,
 * with the game loop held.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontScreensTest {
   @BeforeClass
   public static void startTheGame() {
      Play.start();
      Play.until(8, 50);
   }

   @Test
   public void a_soundPromptYesTurnsMusicOnWithSound1() {
      assertEquals("menu", AudioPlayer.current);
      Play.key(Play.LEFT_SOFT);
      assertEquals(1, GameCanvas.state);
      assertTrue(GameCanvas.soundOn);
      assertEquals("sound1", AudioPlayer.current);
   }

   @Test
   public void b_logoLoadingAndTheOpeningStorySkipToTheMainMenu() {
      // The game waits in state 6 and then state 4, showing cutscene 5; ten frames later it is
      // still in state 4 until the right soft key skips to the main menu, where the cursor starts
      // on entry 1.
      Play.until(6, 200);
      Play.until(4, 100);
      assertEquals(5, GameScreen.cutsceneNumber);
      Play.frames(10);
      assertEquals(4, GameCanvas.state);
      Play.key(Play.RIGHT_SOFT);
      Play.until(5, 20);
      assertEquals(1, GameCanvas.menuIndex);
   }

   @Test
   public void c_mainMenuCyclesSixItemsAndSettingsToggleTheSound() {
      // Seven DOWN presses from entry 1 give 2 to 6 and then wrap to 1 and 2, so the menu has six
      // entries and the cursor ends on entry 2, which opens state 11.
      int[] seen = new int[7];
      for (int i = 0; i < 7; i++) {
         Play.key(Play.DOWN);
         seen[i] = GameCanvas.menuIndex;
      }
      assertArrayEquals(new int[] {2, 3, 4, 5, 6, 1, 2}, seen);
      Play.key(Play.FIRE);
      assertEquals(11, GameCanvas.state);
      // Each FIRE in the settings page flips the sound: off stops the music, and on starts the
      // menu tune again.
      Play.key(Play.FIRE);
      assertFalse(GameCanvas.soundOn);
      assertNull(AudioPlayer.current);
      Play.key(Play.FIRE);
      assertTrue(GameCanvas.soundOn);
      assertEquals("menu", AudioPlayer.current);
      Play.key(Play.RIGHT_SOFT);
      assertEquals(5, GameCanvas.state);
      // Two UP presses from entry 2 wrap through 1 to 6, leaving the cursor where the next test
      // expects it.
      Play.key(Play.UP);
      Play.key(Play.UP);
      assertEquals(6, GameCanvas.menuIndex);
   }

   @Test
   public void d_helpAndAboutShowTheirTextAndScroll() {
      // Three UP presses go 6, 5, 4, 3; entry 3, help, opens the same state 11 as the settings.
      Play.key(Play.UP);
      Play.key(Play.UP);
      Play.key(Play.UP);
      assertEquals(3, GameCanvas.menuIndex);
      Play.key(Play.FIRE);
      assertEquals(11, GameCanvas.state);
      int[] help = Play.screen();
      // More than 500 lit pixels shows the text was drawn. One DOWN scrolls it, and two UP presses
      // give back the first view exactly, so scrolling stops at the top instead of wrapping.
      assertTrue(lit(help) > 500);
      Play.key(Play.DOWN);
      assertFalse(Arrays.equals(help, Play.screen()));
      Play.key(Play.UP);
      Play.key(Play.UP);
      assertArrayEquals(help, Play.screen());
      Play.key(Play.RIGHT_SOFT);
      assertEquals(5, GameCanvas.state);
      // DOWN from entry 3 moves to entry 4, about, whose text must differ from help's.
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(11, GameCanvas.state);
      int[] about = Play.screen();
      assertTrue(lit(about) > 500);
      assertFalse(Arrays.equals(help, about));
      Play.key(Play.RIGHT_SOFT);
      assertEquals(5, GameCanvas.state);
   }

   /**
    * Counts pixels whose RGB part is not black; the mask drops the alpha byte.
    */
   private static int lit(int[] pixels) {
      int n = 0;
      for (int i = 0; i < pixels.length; i++) {
         if ((pixels[i] & 0xffffff) != 0) {
            n++;
         }
      }
      return n;
   }

   /**
    * Shared by the drawing tests: blank makes both afresh and pixel reads from the picture.
    */
   private static Graphics canvas;
   private static Image picture;

   /** Stops the loop drawing and gives a blank 240x320 picture to draw on. */
   private static Graphics blank() throws InterruptedException {
      // Setting appPaused stops the loop drawing, and the 200 ms sleep lets a frame already under
      // way finish; later calls skip the sleep because the flag stays set.
      if (!GameCanvas.appPaused) {
         GameCanvas.appPaused = true;
         Thread.sleep(200);
      }
      picture = Image.createImage(240, 320);
      canvas = picture.getGraphics();
      // Paints the whole picture with colour 0 first, so any lit pixel comes from what the test
      // itself draws.
      DrawUtil.paintScreen(canvas, 0);
      return canvas;
   }

   private static int pixel(int x, int y) {
      int[] p = new int[1];
      // Reads a single pixel; pixel masks off alpha so black reads as 0.
      picture.getRGB(p, 0, 1, x, y, 1, 1);
      return p[0] & 0xffffff;
   }

   @Test
   public void e_textBoxTypesOutAndTurnsPages() throws InterruptedException {
      Graphics g = blank();
      // Thirty characters in a box five characters wide and two lines high make pages of ten, so
      // there are three pages.
      String text = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
      int w = 5 * Renderable.charWidth;
      int h = 2 * Renderable.fontHeight;
      TextRenderer.resetTextBox(false);
      TextRenderer.drawPagedText(g, text, 0xffffff, 0, 0, w, h);
      // One draw types out only part of a page; after four more the page is complete.
      assertFalse(TextRenderer.isPageComplete());
      for (int i = 0; i < 4; i++) {
         TextRenderer.drawPagedText(g, text, 0xffffff, 0, 0, w, h);
      }
      assertTrue(TextRenderer.isPageComplete());
      // turnPage moves from page 1 to 2 and from 2 to 3, then returns false on the last page;
      // showWholePage completes page 2 without waiting for the typing.
      assertTrue(TextRenderer.turnPage());
      TextRenderer.drawPagedText(g, text, 0xffffff, 0, 0, w, h);
      assertFalse(TextRenderer.isPageComplete());
      TextRenderer.showWholePage();
      assertTrue(TextRenderer.isPageComplete());
      assertTrue(TextRenderer.turnPage());
      assertFalse(TextRenderer.turnPage());
      // A different string starts typing afresh, and resetTextBox leaves nothing to complete or
      // turn.
      TextRenderer.drawPagedText(g, "另一段", 0xffffff, 0, 0, w, h);
      assertFalse(TextRenderer.isPageComplete());
      TextRenderer.resetTextBox(false);
      assertFalse(TextRenderer.isPageComplete());
      assertFalse(TextRenderer.turnPage());
   }

   @Test
   public void f_listCursorWrapsAndStaysInsideAShorterList() throws InterruptedException {
      Graphics g = blank();
      String[] five = {"甲", "乙", "丙", "丁", "戊"};
      TextRenderer.resetListCursor();
      // With a five-item list, UP from row 0 wraps to 4, and three DOWN presses go 0, 1, 2;
      // drawing a two-item list then pulls the cursor from 2 down to 1, its last row.
      TextRenderer.drawList(g, five, null, new int[] {3, 0, 0, 0, 0}, 12, 56, 214, 3);
      TextRenderer.cursorUp();
      assertEquals(4, TextRenderer.getListCursor());
      TextRenderer.cursorDown();
      TextRenderer.cursorDown();
      TextRenderer.cursorDown();
      assertEquals(2, TextRenderer.getListCursor());
      TextRenderer.drawList(g, new String[] {"甲", "乙"}, null, null, 12, 56, 214, 3);
      assertEquals(1, TextRenderer.getListCursor());
   }

   @Test
   public void g_fadeFinishesAfterTenStepsOfSpeedFrames() throws InterruptedException {
      Graphics g = blank();
      // From white, fading with speed 2 returns false for 20 calls and true on the 21st, ten steps
      // of two frames, and leaves the centre black; with speed 1 it takes ten false calls before
      // true.
      DrawUtil.paintScreen(g, 0xffffff);
      for (int i = 0; i < 20; i++) {
         assertFalse(DrawUtil.fade(g, true, 0, 2));
      }
      assertTrue(DrawUtil.fade(g, true, 0, 2));
      assertEquals(0, pixel(120, 160));
      for (int i = 0; i < 10; i++) {
         assertFalse(DrawUtil.fade(g, false, 0, 1));
      }
      assertTrue(DrawUtil.fade(g, false, 0, 1));
   }

   @Test
   public void h_messagesGoOnByConfirmAndSkipEndsThem() throws InterruptedException {
      Graphics g = blank();
      // The first draw shows message one. Setting keysPressed to 32 moves on to message two, yet
      // that draw still returns false, and so do the next draws without it. The same value set
      // again after the last message ends the queue with true.
      TextRenderer.setMessages(new String[] {"第一条", "第二条"});
      GameCanvas.keysPressed = 0;
      assertFalse(TextRenderer.drawMessages(g));
      GameCanvas.keysPressed = 32;
      assertFalse(TextRenderer.drawMessages(g));
      GameCanvas.keysPressed = 0;
      assertFalse(TextRenderer.drawMessages(g));
      assertFalse(TextRenderer.drawMessages(g));
      GameCanvas.keysPressed = 32;
      assertTrue(TextRenderer.drawMessages(g));
      TextRenderer.setMessages(new String[] {"甲", "乙", "丙"});
      GameCanvas.keysPressed = 0;
      assertFalse(TextRenderer.drawMessages(g));
      // skipMessage ends a three-message queue at once, whichever message is showing.
      TextRenderer.skipMessage();
      assertTrue(TextRenderer.drawMessages(g));
   }
}
