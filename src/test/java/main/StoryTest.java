/*
 * Plays the story of a fresh game from the first cutscene to the end and checks the screen state,
 * map, cutscene, task and banner values along the way. JUnit runs the tests in name order, so
 * scene1 to scene4 come before theBanner, theBoss and theEnd. The tests share the static game
 * state, so each one starts where the last one stopped. The helpers press keys with a cap and then
 * assert, so a stuck screen fails the test instead of hanging it.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The prologue on maps 1 and 2 through cutscenes 1-4 and the messages to map 101, the chapter
 * banner, the bosses' events and the end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
   /**
    * Runs once before all tests, so the first test sees the new game on map 1 with cutscene 1.
    */
   @BeforeClass
   public static void start() {
      Play.toMainMenu(false);
      Play.newGame();
   }

   /** Presses confirm until the screen state is s. */
   static void confirmUntil(int s) {
      // The cap of 300 presses ends the loop if the state never comes, and the assert below then
      // reports it.
      for (int i = 0; i < 300 && GameCanvas.state != s; i++) {
         Play.key(Play.FIRE);
      }
      assertEquals(s, GameCanvas.state);
   }

   /** Reads the dialog and the messages that show in play. */
   static void read() {
      Play.frames(2);
      // The two frames first give a dialog started by the last input time to set its flags. The
      // loop then presses FIRE while either flag is set, up to 100 times.
      for (int i = 0; i < 100 && (GameCanvas.actionDone || GameScreen.messagesQueued); i++) {
         Play.key(Play.FIRE);
      }
      Play.frames(2);
      assertFalse(GameCanvas.actionDone || GameScreen.messagesQueued);
   }

   /** Stands at the NPC at x and talks to it. */
   static void talk(int x) {
      // Positions use 8 fractional bits, so 100 becomes 25600. UP must start a dialog, which the
      // assert checks before reading it.
      Play.hero().x = x << 8;
      Play.frames(2);
      Play.key(Play.UP);
      assertTrue(GameCanvas.actionDone);
      read();
   }

   @Test
   public void scene1OpensMapOneAndPlayGoesOnInTheLevelWhenItEnds() {
      assertEquals(1, GameCanvas.mapId);
      assertEquals(1, GameScreen.cutsceneNumber);
      confirmUntil(7);
      Play.frames(2);
      assertEquals(7, GameCanvas.state);
      assertEquals(1, GameCanvas.mapId);
      int x = Play.hero().x;
      // Movement to the right shows that input drives the hero again after the cutscene.
      Play.hold(Play.RIGHT, 4);
      assertTrue(Play.hero().x > x);
   }

   @Test
   public void scene2FollowsAFadeAtTheEndOfMapOneAndLeadsToMapTwo() {
      // Placing the hero at 560 must start a fade within two frames, and cutscene 2 follows it.
      Play.hero().x = 560 << 8;
      Play.frames(2);
      assertTrue(GameScreen.fadeOutPending);
      Play.until(4, 100);
      assertFalse(GameScreen.fadeOutPending);
      assertEquals(2, GameScreen.cutsceneNumber);
      confirmUntil(2);
      Play.until(7, 300);
      assertEquals(2, GameCanvas.mapId);
   }

   @Test
   public void scene3ShowsTheWoundedManAndTheBossThenTheFightOnMapTwo() {
      Play.hero().x = 200 << 8;
      Play.until(4, 100);
      assertEquals(3, GameScreen.cutsceneNumber);
      confirmUntil(7);
      assertEquals(2, GameCanvas.mapId);
      assertTrue(Play.first(2).type >= 5);
   }

   @Test
   public void scene4FollowsTheBossesFallThenTheMessagesAndTenDaysLaterStartTheGameOnMap101() {
      Actor boss = Play.first(2);
      boss.hp = 1;
      // With 1 hp left, the hero stands 24 units to the boss's left facing direction 1. FIRE is
      // pressed until play leaves state 7, or 20 times.
      Play.hero().x = boss.x - (24 << 8);
      Play.hero().dir = 1;
      for (int i = 0; i < 20 && GameCanvas.state == 7; i++) {
         Play.key(Play.FIRE);
      }
      Play.until(4, 100);
      assertEquals(4, GameScreen.cutsceneNumber);
      confirmUntil(16);
      Play.frames(1);
      assertEquals(4, GameCanvas.nextState);
      // Read, they lead back to cutscene 4, whose last page loads the new game.
      for (int i = 0; i < 100 && GameCanvas.state == 16; i++) {
         Play.key(Play.FIRE);
      }
      Play.until(7, 400);
      assertEquals(101, GameCanvas.mapId);
      assertEquals(1, GameData.playerLevel);
      assertTrue(GameCanvas.actionDone);
      assertTrue(GameScreen.dialogPages[0].startsWith("方丈："));
      read();
      assertEquals(1, GameData.getTaskState(0));
   }

   @Test
   public void theBannerShowsWhenTheFirstChapterEndsWithTheFiveGreetings() {
      talk(100);
      // The first talk moves task 0 from 1 to 2. Before each of the five greetings, bannerFrames
      // stays at its resting value of 30.
      assertEquals(2, GameData.getTaskState(0));
      int[] greeters = {140, 180, 220, 260, 300};
      for (int i = 0; i < 5; i++) {
         assertEquals(30, GameScreen.bannerFrames);
         talk(greeters[i]);
      }
      assertEquals(3, GameData.getTaskState(0));
      assertEquals(1, GameScreen.phase);
      Play.frames(2);
      // The banner counts down once the fifth greeting sets phase 1. It is back at 30, with phase
      // 2, within 37 frames.
      assertTrue(GameScreen.bannerFrames < 30);
      Play.frames(35);
      assertEquals(30, GameScreen.bannerFrames);
      assertEquals(2, GameScreen.phase);
   }

   @Test
   public void theBossEventsOf306And1101PlayWhileTheirTasksAreOpen() {
      Play.enter(306);
      assertTrue(GameScreen.dialogPages[0].startsWith("七星道人："));
      read();
      // Task 25 set to 2 lets the 1101 event play. Killing the boss sets it to 3, so entering
      // again starts no dialog.
      GameData.setTaskState(25, 2);
      Play.enter(1101);
      assertTrue(GameScreen.dialogPages[0].startsWith("石兽天："));
      read();
      Play.first(2).hp = 0;
      Play.frames(2);
      assertEquals(3, GameData.getTaskState(25));
      Play.enter(1101);
      Play.frames(2);
      assertFalse(GameCanvas.actionDone);
   }

   @Test
   public void theEndFollowsTheLastBossesFallAndTheMessagesLeadBackToTheTitle() {
      // Setting the map and state 2 directly reaches map 1104 without travel.
      GameCanvas.mapId = 1104;
      GameCanvas.state = 2;
      Play.until(7, 300);
      assertTrue(GameScreen.dialogPages[0].startsWith("慕容通天："));
      read();
      // Every actor from index 2 on is killed, which must start the fade.
      for (int i = 2; i < GameCanvas.actors.length; i++) {
         GameCanvas.actors[i].hp = 0;
      }
      Play.frames(2);
      assertTrue(GameScreen.fadeOutPending);
      Play.until(16, 100);
      // At state 16 the menu return is not yet set, and RIGHT_SOFT must reach state 5 within the
      // limit of 10.
      assertFalse(GameCanvas.returnToMenu);
      Play.key(Play.RIGHT_SOFT);
      Play.until(5, 10);
   }
}
