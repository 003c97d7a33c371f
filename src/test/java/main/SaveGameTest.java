/*
 * Plays one session from the title through a new game, saving at the save NPC, loading, game over
 * and deleting a slot, each test in name order starting where the previous one stopped. The
 * emulator keeps its records in memory, so the store "shaolin30" starts empty and what test d
 * saves is what tests e and f load back. Most tests end with Play.settle so the next one begins in
 * calm play.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Save slots, saving and loading, game over: one play session, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveGameTest {
   @BeforeClass
   public static void toTitle() {
      Play.toMainMenu(false);
   }

   private static boolean[] slots() {
      // One flag per save slot, as the title's slot list (state 18) shows them.
      return (boolean[]) Play.field("slotHasSave");
   }

   private static String firstMessage() {
      // Saving puts its result text first in this queue.
      return ((String[]) Play.field("messageQueue"))[0];
   }

   /** Up at the save NPC of map 301, 存储游戏, then 是 on the prompt in play. */
   private static void saveAtNpc() {
      // On map 301 the save NPC stands at x 100; its menu is state 26, and its first entry returns
      // to play with the prompt open, which the last FIRE answers yes.
      Play.hero().x = 100 << 8;
      Play.frames(2);
      Play.key(Play.UP);
      Play.until(26, 20);
      Play.key(Play.FIRE);
      Play.until(7, 20);
      assertTrue(((Boolean) Play.field("savePromptOpen")).booleanValue());
      Play.key(Play.FIRE);
   }

   @Test
   public void a_emptySlotStartsAGame() {
      Play.key(Play.FIRE);
      Play.until(18, 50);
      assertFalse(slots()[0] || slots()[1] || slots()[2]);
      Play.key(Play.FIRE);
      Play.until(2, 50);
      // loadGameData(false): the prologue on map 1 with the level-30 hero at full HP.
      assertEquals(1, GameCanvas.mapId);
      assertEquals(30, GameData.playerLevel);
      assertEquals(1000000, GameData.gold);
      assertEquals(6, GameData.equipped[1]);
      assertEquals(GameData.maxHp(), GameData.health);
      Play.settle();
   }

   @Test
   public void b_saveOffMap101IsRefusedWithoutGold() throws Exception {
      Play.enter(301);
      Play.settle();
      // One below the 500 that a save off map 101 costs: the save is refused, no gold is taken and
      // no record is written.
      GameData.gold = 499;
      saveAtNpc();
      assertEquals("存储失败金币不足。", firstMessage());
      assertEquals(499, GameData.gold);
      RecordStore store = RecordStore.openRecordStore("shaolin30", true);
      assertEquals(0, store.getNumRecords());
      store.closeRecordStore();
      Play.settle();
   }

   @Test
   public void c_saveOnMap101IsFree() {
      // The hero stays on map 301 but mapId reads 101, which makes the save free; mapId is put
      // back before settling.
      GameCanvas.mapId = 101;
      GameData.gold = 100;
      saveAtNpc();
      assertEquals("游戏存储成功。", firstMessage());
      assertEquals(100, GameData.gold);
      GameCanvas.mapId = 301;
      Play.settle();
   }

   @Test
   public void d_saveOffMap101Costs500() {
      // These values differ from the new game's so test e can tell a load from live data; 1234 −
      // 500 leaves 734 gold saved.
      GameData.gold = 1234;
      GameData.addItem(20, 3);
      GameData.skillLevels[2] = 2;
      GameData.hotkeyB = 19;
      saveAtNpc();
      assertEquals("游戏存储成功。", firstMessage());
      assertEquals(734, GameData.gold);
      Play.settle();
   }

   @Test
   public void e_theSlotLoadsTheSavedGame() {
      // Changed after the save: the load must bring back the saved values.
      int task = GameData.questFlags[0];
      int node = GameScreen.mapNodeTimers[3];
      GameData.gold = 5;
      GameData.itemCounts[2] = 0;
      GameData.playerLevel = 2;
      GameData.questFlags[0] = task + 1;
      GameScreen.mapNodeTimers[3] = (byte) (node + 1);
      // System menu: 返回主菜单, 是.
      Play.key(Play.LEFT_SOFT);
      Play.until(9, 20);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      Play.until(91, 20);
      Play.key(Play.LEFT_SOFT);
      Play.until(5, 50);
      Play.key(Play.FIRE);
      Play.until(18, 50);
      assertTrue(slots()[0]);
      // The first FIRE picks slot 0 and the second loads it; play resumes on map 301, where the
      // save was made.
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      Play.until(2, 20);
      assertEquals(301, GameCanvas.mapId);
      assertEquals(734, GameData.gold);
      assertEquals(13, GameData.itemCounts[2]);
      assertEquals(30, GameData.playerLevel);
      assertEquals(2, GameData.skillLevels[2]);
      assertEquals(19, GameData.hotkeyB);
      assertEquals(task, GameData.questFlags[0]);
      assertEquals(node, GameScreen.mapNodeTimers[3]);
      Play.settle();
   }

   @Test
   public void f_gameOverContinuesFromTheSave() {
      GameData.gold = 3;
      // With zero health the game over screen sets gameFailed; RIGHT_SOFT continues from slot 0,
      // so gold returns to the saved 734 and health is above 0.
      GameData.health = 0;
      GameScreen.showGameOver();
      Play.until(9, 20);
      assertTrue(((Boolean) Play.field("gameFailed")).booleanValue());
      Play.key(Play.RIGHT_SOFT);
      Play.until(2, 20);
      assertEquals(734, GameData.gold);
      assertTrue(GameData.health > 0);
      Play.settle();
   }

   @Test
   public void g_gameOverWithoutASaveGoesToTheTitle() {
      // Slot 2 holds no save, so the same RIGHT_SOFT goes to the title; archiveSlot is reset to 0
      // afterwards.
      Play.setField("archiveSlot", new Integer(2));
      GameScreen.showGameOver();
      Play.until(9, 20);
      Play.key(Play.RIGHT_SOFT);
      Play.until(5, 50);
      Play.setField("archiveSlot", new Integer(0));
   }

   @Test
   public void h_aUsedSlotCanBeDeleted() throws Exception {
      Play.key(Play.FIRE);
      Play.until(18, 50);
      assertTrue(slots()[0]);
      Play.key(Play.FIRE);
      // archiveState is 1 after FIRE on a used slot, 2 after RIGHT and FIRE, and 0 again once FIRE
      // confirms; the slot flag and all records are then gone.
      assertEquals(1, ((Integer) Play.field("archiveState")).intValue());
      Play.key(Play.RIGHT);
      Play.key(Play.FIRE);
      assertEquals(2, ((Integer) Play.field("archiveState")).intValue());
      Play.key(Play.FIRE);
      assertEquals(0, ((Integer) Play.field("archiveState")).intValue());
      assertFalse(slots()[0]);
      assertEquals(0, RecordStore.openRecordStore("shaolin30", true).getNumRecords());
   }
}
