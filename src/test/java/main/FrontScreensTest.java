package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FrontScreensTest {
   @Test
   public void soundPromptLogoLoadingAndStoryLeadToTheMainMenu() {
      Play.toMainMenu(true);
      assertTrue(GameCanvas.soundOn);
      assertEquals(1, GameCanvas.menuIndex);
   }
}
