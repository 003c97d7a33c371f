/*
 * Plays one game session through the NPCs of map 101, and each lettered test starts from the map,
 * task states and screen the one before left, so JUnit's name order (a_ to e_, then the two rule
 * tests) is part of every test's setup. Task states step from 1 (offered) to 2 (accepted), 3 (goal
 * reached) and 4 (handed in with its reward), and one hand-in can accept or offer a further task.
 * Each test walks the hero to an NPC with up, answers menus and dialogs by keys through Play, and
 * checks GameData, GameScreen and private fields read by reflection.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The NPCs of map 101: screens, task talk, the task rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NpcTest {
   /** Where the NPCs of map 101 stand. */
   static final int ABBOT = 100, ITEMS = 140, EQUIPMENT = 180, SKILLS = 220, SAVE = 260, LANE = 300,
         OPTIONS = 340;

   /** A new game, past cutscene 1, then map 101 and its opening talk. */
   @BeforeClass
   public static void toMap101() {
      Play.toMainMenu(false);
      Play.newGame();
      Play.enter(101);
      // Task 0 is still 0 before the opening talk; test a finds it at 1 once the talk is read.
      assertEquals(0, GameData.getTaskState(0));
      StoryTest.read();
   }

   /** Stands at the NPC at x and presses up. */
   static void up(int x) {
      // Actor x is kept at 256 times the pixel column, so up(ABBOT) sets 100 << 8 = 25600; test a
      // uses the same scale for its 30 << 8 offset from the exit.
      Play.hero().x = x << 8;
      // Two frames let the loop take the new position before UP is pressed, so the talk goes to
      // the NPC standing at x.
      Play.frames(2);
      Play.key(Play.UP);
   }

   @Test
   public void a_talkAcceptFinishRewardAndTheNewMapNode() {
      assertEquals(1, GameData.getTaskState(0));
      up(ABBOT);
      assertTrue(GameScreen.dialogPages[0].startsWith("方丈："));
      StoryTest.read();
      assertEquals(2, GameData.getTaskState(0));
      // Marks greetings 0 to 3 as done; the talk to the save NPC right after is expected to move
      // task 0 to state 3.
      for (int i = 0; i < 4; i++) {
         GameScreen.greetingsDone[i] = true;
      }
      StoryTest.talk(SAVE);
      assertEquals(3, GameData.getTaskState(0));
      // Thirty-five frames let the banner count pass 30, the point Play.settle treats as calm,
      // before the next talk.
      Play.frames(35);
      // Snapshot before the hand-in, so the reward can be checked as +200 gold, +100 experience
      // and +3 of item 0.
      int gold = GameData.gold;
      int experienceBefore = GameData.experience;
      int potions = GameData.itemCounts[0];
      up(ABBOT);
      assertTrue(GameScreen.dialogPages[0].startsWith("方丈：很好"));
      StoryTest.read();
      assertEquals(4, GameData.getTaskState(0));
      assertEquals(gold + 200, GameData.gold);
      assertEquals(experienceBefore + 100, GameData.experience);
      assertEquals(potions + 3, GameData.itemCounts[0]);
      // The next task was accepted at once and opened its node; the linked one is offered.
      assertEquals(2, GameData.getTaskState(1));
      assertEquals(1, GameData.getTaskState(15));
      // Node 1's timer starts at 9 when it opens and has run down to 0 ten frames into state 22.
      assertEquals(9, GameScreen.mapNodeTimers[1]);
      // The kind-3 actor serves as the exit; the hero starts 30 << 8 to its left and walks right
      // for 10 frames.
      Actor exit = Play.first(3);
      Play.hero().x = exit.x - (30 << 8);
      Play.hold(Play.RIGHT, 10);
      Play.until(22, 10);
      Play.frames(10);
      assertEquals(0, GameScreen.mapNodeTimers[1]);
      GameScreen.mapNodeIndex = 1;
      Play.key(Play.FIRE);
      Play.until(7, 300);
      assertEquals(301, GameCanvas.mapId);
      Play.enter(101);
   }

   @Test
   public void b_itemNpcQuestEntryThenSaveNpcSavesAndTheTaskIsHandedIn() {
      up(ITEMS);
      Play.until(19, 5);
      // Four entries: the three shop entries plus one for the offered task 15, which the first
      // FIRE opens; ruleAShop sees three once the task is handed in.
      assertEquals(4, ((String[]) Play.field("itemMenuItems")).length);
      Play.key(Play.FIRE);
      Play.until(7, 5);
      assertTrue(GameScreen.dialogPages[0].startsWith("行走商人："));
      StoryTest.read();
      assertEquals(2, GameData.getTaskState(15));
      up(SAVE);
      Play.until(26, 5);
      assertEquals(2, ((String[]) Play.field("saveMenuItems")).length);
      // The first save entry returns to play with the save prompt open; the second FIRE answers
      // it, and that save reaches task 15's goal.
      Play.key(Play.FIRE);
      Play.until(7, 5);
      Play.key(Play.FIRE);
      assertEquals(3, GameData.getTaskState(15));
      StoryTest.read();
      Play.frames(35);
      up(ITEMS);
      Play.until(19, 5);
      Play.key(Play.FIRE);
      Play.until(7, 5);
      StoryTest.read();
      assertEquals(4, GameData.getTaskState(15));
      // Its next task is only offered, at the lane NPC.
      assertEquals(1, GameData.getTaskState(14));
   }

   @Test
   public void c_laneNpcTaskLearnASkillAtTheSkillNpcThenEnterTheLane() {
      up(LANE);
      Play.until(27, 5);
      Play.key(Play.FIRE);
      Play.until(7, 5);
      StoryTest.read();
      assertEquals(2, GameData.getTaskState(14));
      up(SKILLS);
      Play.until(25, 5);
      assertEquals(2, ((String[]) Play.field("options")).length);
      Play.key(Play.FIRE);
      // FIRE pages through the skill screens, at most 20 times, until learning moves task 14 from
      // 2 to 3.
      for (int i = 0; i < 20 && GameData.getTaskState(14) == 2; i++) {
         Play.key(Play.FIRE);
      }
      assertEquals(3, GameData.getTaskState(14));
      // RIGHT_SOFT backs out one screen per press, at most 10, until play (state 7) returns.
      for (int i = 0; i < 10 && GameCanvas.state != 7; i++) {
         Play.key(Play.RIGHT_SOFT);
      }
      StoryTest.read();
      Play.frames(35);
      up(LANE);
      Play.key(Play.FIRE);
      StoryTest.read();
      assertEquals(4, GameData.getTaskState(14));
      assertEquals(1, GameData.getTaskState(12));
      up(LANE);
      Play.until(27, 5);
      assertEquals(2, ((String[]) Play.field("laneMenuItems")).length);
      Play.key(Play.FIRE);
      Play.until(2, 5);
      Play.until(7, 300);
      assertEquals(701, GameCanvas.mapId);
      Play.enter(101);
   }

   @Test
   public void d_equipmentNpcTaskIsReachedInTheLaneAndRewardsAnItem() {
      up(EQUIPMENT);
      Play.until(20, 5);
      Play.key(Play.FIRE);
      Play.until(7, 5);
      StoryTest.read();
      assertEquals(2, GameData.getTaskState(12));
      Play.enter(701);
      // Sets hp to 0 for each map actor from index 2, where Play.first also starts, so task 12's
      // goal is met within two frames.
      for (int i = 2; i < GameCanvas.actors.length; i++) {
         GameCanvas.actors[i].hp = 0;
      }
      Play.frames(2);
      assertEquals(3, GameData.getTaskState(12));
      assertTrue(GameScreen.bannerFrames < 30);
      Play.enter(101);
      // Entry 0 of item 11's eight-entry row in the equipment table; the reward adds 1 to it.
      int guards = GameData.equipment[11 * 8];
      up(EQUIPMENT);
      Play.until(20, 5);
      Play.key(Play.FIRE);
      StoryTest.read();
      assertEquals(4, GameData.getTaskState(12));
      assertEquals(guards + 1, GameData.equipment[11 * 8]);
   }

   @Test
   public void e_optionNpcTalksOrEntersALevelAndBackReturnsToPlay() {
      up(OPTIONS);
      Play.until(24, 5);
      Play.key(Play.FIRE);
      Play.until(7, 5);
      Play.frames(2);
      assertTrue(GameScreen.dialogPages[0].startsWith("知客僧："));
      StoryTest.read();
      up(OPTIONS);
      // Two DOWNs reach the third entry, whose FIRE leaves the option screen (state 24) open;
      // RIGHT_SOFT then returns to play.
      Play.key(Play.DOWN);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(24, GameCanvas.state);
      Play.key(Play.RIGHT_SOFT);
      Play.until(7, 5);
      up(OPTIONS);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      Play.until(2, 5);
      Play.until(7, 300);
      assertEquals(701, GameCanvas.mapId);
      Play.enter(101);
   }

   @Test
   public void ruleTheAcceptTalkOfAnAcceptedTaskMarksItsGoalReached() {
      // Opens talk 1 of task 13 directly, with no NPC; reading it moves the accepted task to 3.
      GameData.setTaskState(13, 2);
      GameScreen.startDialog(13, 1);
      StoryTest.read();
      assertEquals(3, GameData.getTaskState(13));
   }

   @Test
   public void ruleAShopNpcWithoutATaskOpensWithoutTheQuestEntry() {
      up(ITEMS);
      Play.until(19, 5);
      assertEquals(3, ((String[]) Play.field("itemMenuItems")).length);
      Play.key(Play.RIGHT_SOFT);
      Play.until(7, 5);
   }
}
