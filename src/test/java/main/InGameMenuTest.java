/*
 * Opens the in-game menu from a new prologue game and checks each page in name order, so each test
 * starts where the last one left the menu or play. It reads GameScreen's private fields menuState,
 * resultShowing and message through Play.field. It also sets GameData values directly to build
 * cases, putting some of them back before the next test.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The in-game menu (state 17), page by page in one play session of the prologue hero. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameMenuTest {
   @BeforeClass
   public static void toPlay() {
      Play.toMainMenu(false);
      Play.newGame();
   }

   private static int menuState() {
      return ((Integer) Play.field("menuState")).intValue();
   }

   private static void keys(int key, int times) {
      for (int i = 0; i < times; i++) {
         Play.key(key);
      }
   }

   /** Confirms on the result panel and checks its text first. */
   private static void message(String text) {
      // A result panel counts as showing while actionDone or resultShowing is set; up to three
      // FIRE presses clear it, and pressing stops as soon as it closes.
      assertTrue(GameCanvas.actionDone || ((Boolean) Play.field("resultShowing")).booleanValue());
      assertEquals(text, Play.field("message"));
      for (int i = 0; i < 3 && (GameCanvas.actionDone || ((Boolean) Play.field("resultShowing")).booleanValue()); i++) {
         Play.key(Play.FIRE);
      }
   }

   @Test
   public void a_characterInfoMovesPointsOntoRowsAndBack() {
      // With two points, FIRE on the first row puts one on attack, RIGHT then FIRE takes it back,
      // LEFT then FIRE puts it on again, and the left soft key keeps it. One point on stats[0]
      // raises attack by 2.
      GameData.attributePoints = 2;
      int attack = GameData.attackValue();
      Play.key(Play.RIGHT_SOFT);
      Play.until(17, 20);
      Play.key(Play.FIRE);
      assertEquals(1, menuState());
      Play.key(Play.FIRE);
      assertEquals(1, GameData.attributePoints);
      Play.key(Play.RIGHT);
      Play.key(Play.FIRE);
      assertEquals(2, GameData.attributePoints);
      Play.key(Play.LEFT);
      Play.key(Play.FIRE);
      Play.key(Play.LEFT_SOFT);
      assertEquals(1, GameData.stats[0]);
      assertEquals(attack + 2, GameData.attackValue());
      // A point put on the defence row and backed out of is given back.
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(0, GameData.attributePoints);
      // The right soft key leaves without keeping the pending point, and menuState 0 shows it is
      // back at the page list.
      Play.key(Play.RIGHT_SOFT);
      assertEquals(1, GameData.attributePoints);
      assertEquals(0, GameData.stats[1]);
      assertEquals(0, menuState());
   }

   @Test
   public void b_valuesFollowLevelEquipmentPointsAndSkills() {
      // Level 30 of /res2.bin; 龙吟剑, 玄铁护腕, 金丝甲, 踏云靴; one point on attack.
      assertEquals(194 + 2 + 70 + 14, GameData.attackValue());
      assertEquals(126 + 18 + 35 + 6, GameData.defenseValue());
      assertEquals(14 + 9, GameData.speedValue());
      assertEquals(63, GameData.magicValue());
      assertEquals(2720 + 400, GameData.maxHp());
      assertEquals(970, GameData.maxMp());
      // Five points on stats[3] with skill 0 at level 2 and skill 5 at level 1 give luck 24 and
      // crit 24 / 4 + 3 = 9, and raise attack by 16; all three are reset afterwards.
      GameData.stats[3] = 5;
      GameData.skillLevels[0] = 2;
      GameData.skillLevels[5] = 1;
      assertEquals(24, GameData.luckValue());
      assertEquals(24 / 4 + 3, GameData.critValue());
      assertEquals(194 + 2 + 70 + 14 + 16, GameData.attackValue());
      GameData.stats[3] = 0;
      GameData.skillLevels[0] = 0;
      GameData.skillLevels[5] = 0;
   }

   @Test
   public void c_skillPageListsTheLearntSkills() {
      // With no skill learnt, bagItems[0] is negative; after skill 2 is set, reopening the page
      // lists only 易筋经.
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(2, menuState());
      assertTrue(GameData.bagItems[0] < 0);
      Play.key(Play.RIGHT_SOFT);
      GameData.skillLevels[2] = 1;
      Play.key(Play.FIRE);
      assertEquals("易筋经", GameData.itemNames[0]);
      assertEquals(1, GameData.itemNames.length);
      Play.key(Play.RIGHT_SOFT);
      GameData.skillLevels[2] = 0;
   }

   @Test
   public void d_equipPageChangesWeaponsAndArmour() {
      // A second 钢刀, item 1, gives the weapon row something to change to.
      GameData.addItem(1, 1);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(3, menuState());
      // FIRE on the weapon row opens its list, state 11, headed by the unequip entry, which a
      // weapon refuses.
      Play.key(Play.FIRE);
      assertEquals(11, menuState());
      assertEquals("卸下装备", GameData.itemNames[0]);
      Play.key(Play.FIRE);
      message("无法卸下，武器只能更换。");
      Play.key(Play.DOWN);
      // Action 5 on the hero blocks the change and item 6 stays worn; after setFrame(0, 0) the
      // same FIRE equips item 1.
      GameCanvas.actors[0].action = 5;
      Play.key(Play.FIRE);
      message("人物在特殊状态，暂时无法切换武器。");
      assertEquals(6, GameData.equipped[1]);
      GameCanvas.actors[0].setFrame(0, 0);
      Play.key(Play.FIRE);
      message("钢刀已装备。");
      assertEquals(1, GameData.equipped[1]);
      // 护腕 comes off.
      Play.key(Play.RIGHT_SOFT);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      message("装备已卸下。");
      assertEquals(-1, GameData.equipped[2]);
      // Without the 护腕 the defence loses its 18 points.
      assertEquals(126 + 35 + 6, GameData.defenseValue());
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      message("玄铁护腕已装备。");
      assertEquals(17, GameData.equipped[2]);
      // Back in play the hero holds the new weapon's pose.
      keys(Play.RIGHT_SOFT, 3);
      Play.until(7, 20);
      assertEquals(36, GameCanvas.actors[0].action);
   }

   @Test
   public void e_auxiliaryItemsAreUsedSetOnHotkeysAndDiscarded() {
      // Item counts are indexed from item 18, so these give one 师门令牌 and one 霹雳弹; health 100
      // leaves room to heal.
      GameData.itemCounts[42 - 18] = 1;
      GameData.itemCounts[53 - 18] = 1;
      GameData.health = 100;
      Play.key(Play.RIGHT_SOFT);
      Play.until(17, 20);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(4, menuState());
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(12, menuState());
      assertEquals("金创药", GameData.itemNames[0]);
      // Using 金创药 takes its count from 10 to 9 and heals 120, from 100 to 220.
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      assertEquals(9, GameData.itemCounts[0]);
      assertEquals(220, GameData.health);
      Play.key(Play.FIRE);
      // RIGHT then FIRE sets hotkey A to item 18; two further RIGHT presses reach the discard,
      // which takes the count to 8.
      Play.key(Play.RIGHT);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      message("快捷键设置成功");
      assertEquals(18, GameData.hotkeyA);
      Play.key(Play.FIRE);
      keys(Play.RIGHT, 2);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      assertEquals(8, GameData.itemCounts[0]);
      // 师门令牌 (42) opens nothing; 霹雳弹 (53) is used and play goes on.
      keys(Play.DOWN, 4);
      assertEquals(42, GameData.bagItems[4]);
      Play.key(Play.FIRE);
      // FIRE on item 42 leaves actionDone false, so no result panel opens.
      assertFalse(GameCanvas.actionDone);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      Play.until(7, 20);
      assertEquals(0, GameData.itemCounts[53 - 18]);
   }

   @Test
   public void f_otherCategoriesOnlyDiscard() {
      // Two of item 33 make it the first row of the third category, and one discard leaves one.
      GameData.addItem(33, 2);
      Play.key(Play.RIGHT_SOFT);
      Play.until(17, 20);
      Play.key(Play.FIRE);
      keys(Play.DOWN, 2);
      Play.key(Play.FIRE);
      assertEquals(33, GameData.bagItems[0]);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      assertEquals(1, GameData.itemCounts[33 - 18]);
      // The last piece of the worn weapon stays.
      Play.key(Play.RIGHT_SOFT);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      // Item 1 heads the weapon list; after the discard getItemStat reports one left and item 1 is
      // still worn.
      assertEquals(1, GameData.bagItems[0]);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      assertEquals(1, GameData.getItemStat(1, 6, false));
      assertEquals(1, GameData.equipped[1]);
      keys(Play.RIGHT_SOFT, 2);
   }

   @Test
   public void g_taskPageListsTheAcceptedTasks() {
      // Page 5 lists the tasks through itemNames; one right soft key goes back to page 0 and a
      // second returns to play, state 7.
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(5, menuState());
      assertTrue(GameData.itemNames.length > 0);
      Play.key(Play.RIGHT_SOFT);
      assertEquals(0, menuState());
      Play.key(Play.RIGHT_SOFT);
      Play.until(7, 20);
   }
}
