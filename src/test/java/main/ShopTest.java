/*
 * Tests the item shop, the equipment NPC's upgrade, buy, sell and craft menus, and the skill NPC,
 * opening each screen through its open method on the running GameScreen. The tests share one game
 * and run in name order, each starting in the menu position the previous one left, so moving a
 * test breaks the key paths of those after it. Results are read from GameData and from private
 * fields through Play.field, and each result panel is closed by message before the next keys.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The item shop, the equipment NPC and the skill NPC, opened as the NPCs open them, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
   @BeforeClass
   public static void toPlay() {
      Play.toMainMenu(false);
      Play.newGame();
   }

   private static int field(String name) {
      return ((Integer) Play.field(name)).intValue();
   }

   private static boolean panel() {
      return GameCanvas.actionDone || ((Boolean) Play.field("resultShowing")).booleanValue();
   }

   /** Checks the result panel's text and closes it. */
   private static void message(String text) {
      assertTrue(panel());
      assertEquals(text, Play.field("message"));
      // Closes the panel with up to three FIREs, stopping as soon as neither flag is set.
      for (int i = 0; i < 3 && panel(); i++) {
         Play.key(Play.FIRE);
      }
   }

   /** Confirms until craftStep becomes step (a text box first shows its whole page). */
   private static void fireToStep(int step) {
      // At most five presses; if a text box never reaches step, the assert fails.
      for (int i = 0; i < 5 && field("craftStep") != step; i++) {
         Play.key(Play.FIRE);
      }
      assertEquals(step, field("craftStep"));
   }

   @Test
   public void a_itemShopBuysAndSellsByQuantity() {
      GameData.gold = 1000;
      // FIRE on the first entry gives menuState 1, the buy list, whose item 0 is the name asserted
      // below.
      Play.game.openItemMenu(false);
      Play.until(19, 20);
      Play.key(Play.FIRE);
      assertEquals(1, field("menuState"));
      assertEquals("金创药", GameData.itemNames[0]);
      Play.key(Play.FIRE);
      Play.key(Play.RIGHT);
      assertEquals(2, field("priceIndex"));
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      message("金创药购买成功。");
      // 1000 − 960 = 40 gold at priceIndex 2; selling one below returns 5, a quarter of 20, so the
      // purchase was two units.
      assertEquals(960, GameData.gold);
      assertEquals(12, GameData.itemCounts[0]);
      // Sold for a quarter of the price.
      Play.key(Play.RIGHT_SOFT);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(2, field("menuState"));
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      message("金创药出售成功。");
      assertEquals(965, GameData.gold);
      assertEquals(11, GameData.itemCounts[0]);
   }

   @Test
   public void b_buyingIsRefusedWithoutTheGold() {
      GameData.gold = 10;
      // RIGHT_SOFT leaves test a's sell list, and UP moves back to the buy entry.
      Play.key(Play.RIGHT_SOFT);
      Play.key(Play.UP);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      message("购买失败，金钱不足。");
      assertEquals(10, GameData.gold);
      assertEquals(11, GameData.itemCounts[0]);
      // Two RIGHT_SOFTs leave the list and then the shop, back to play.
      Play.key(Play.RIGHT_SOFT);
      Play.key(Play.RIGHT_SOFT);
      Play.until(7, 20);
   }

   @Test
   public void c_equipmentNpcUpgradesForGoldAndMaterials() {
      GameData.gold = 100000;
      GameData.addItem(33, 1);
      GameData.addItem(34, 1);
      Play.game.openEquipMenu(false);
      Play.until(20, 20);
      Play.key(Play.FIRE);
      assertEquals(1, field("menuState"));
      // The worn item 6 heads the upgrade list; FIRE on it gives menuState 11.
      assertEquals(6, GameData.bagItems[0]);
      Play.key(Play.FIRE);
      assertEquals(11, field("menuState"));
      // Level 0 to 1 costs a fifth of 龙吟剑's 5000 and always succeeds.
      assertEquals(1000, GameData.getUpgradeCost(6));
      // craftStep 1 is the upgrade's confirm step; the FIRE after it runs the upgrade and uses up
      // items 33 and 34.
      fireToStep(1);
      Play.key(Play.FIRE);
      message("龙吟剑升级成功。");
      assertEquals(99000, GameData.gold);
      assertEquals(1, GameData.getItemStat(6, 6, true));
      assertEquals(0, GameData.getItemStat(33, 6, false));
      assertEquals(0, GameData.getItemStat(34, 6, false));
      // Entry 2 of item 6's eight-entry row is 77 after the upgrade and falls back to 70 when test
      // d's failure drops the level.
      assertEquals(77, GameData.equipment[6 * 8 + 2]);
   }

   @Test
   public void d_upgradesAreRefusedWithoutMaterialAndFailuresDropALevel() {
      // Test c used up the materials, so this upgrade is refused and no gold is taken.
      fireToStep(1);
      Play.key(Play.FIRE);
      message("升级失败，金钱或材料不足。");
      assertEquals(99000, GameData.gold);
      GameData.addItem(33, 1);
      GameData.addItem(34, 1);
      // nextInt always returning 0 makes the upgrade roll fail; at level 1 the cost is 2000, twice
      // the level-0 cost.
      GameData.random = new Random() {
         public int nextInt(int n) {
            return 0;
         }
      };
      assertEquals(2000, GameData.getUpgradeCost(6));
      fireToStep(1);
      Play.key(Play.FIRE);
      message("升级失败,运气不佳，物品品质下降1级。");
      // The failed roll still takes 2000 gold (99000 → 97000) and drops the level from 1 to 0.
      assertEquals(97000, GameData.gold);
      assertEquals(0, GameData.getItemStat(6, 6, true));
      assertEquals(70, GameData.equipment[6 * 8 + 2]);
      GameData.random = new Random();
      Play.key(Play.RIGHT_SOFT);
      Play.key(Play.RIGHT_SOFT);
      assertEquals(0, field("menuState"));
   }

   @Test
   public void e_equipmentNpcBuysAndSells() {
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(2, field("menuState"));
      assertEquals("铁剑", GameData.itemNames[0]);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      message("购买成功。");
      // Item 0 costs 100 (97000 → 96900); selling it returns half, 50.
      assertEquals(96900, GameData.gold);
      assertEquals(1, GameData.getItemStat(0, 6, false));
      Play.key(Play.RIGHT_SOFT);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(3, field("menuState"));
      // The sell list starts with the new item 0; once that is sold the worn item 6 comes first,
      // and its sale is refused.
      assertEquals(0, GameData.bagItems[0]);
      // Half the price back; the worn weapon is not for sale.
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      assertEquals(96950, GameData.gold);
      assertEquals(0, GameData.getItemStat(0, 6, false));
      assertEquals(6, GameData.bagItems[0]);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      message("正在使用物品不可出售。");
      assertEquals(1, GameData.getItemStat(6, 6, false));
      Play.key(Play.RIGHT_SOFT);
   }

   @Test
   public void f_equipmentNpcCraftsByMaterialOrByGold() {
      GameData.gold = 1500;
      GameData.addItem(28, 1);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      assertEquals(4, field("menuState"));
      // menuState 4 is crafting; by material, item 3 is made from item 28 and 900 gold (1500 →
      // 600).
      assertEquals(3, GameData.bagItems[0]);
      Play.key(Play.FIRE);
      Play.key(Play.FIRE);
      fireToStep(3);
      Play.key(Play.FIRE);
      message("青锋剑合成成功。");
      assertEquals(1, GameData.getItemStat(3, 6, false));
      assertEquals(0, GameData.getItemStat(28, 6, false));
      assertEquals(600, GameData.gold);
      // By gold: 雁翎刀 costs 1000.
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      // RIGHT picks the gold route, which reaches craftStep 4 instead of 3; with 600 of the 1000
      // needed it is refused.
      Play.key(Play.RIGHT);
      Play.key(Play.FIRE);
      fireToStep(4);
      Play.key(Play.FIRE);
      message("合成失败，金币不足。");
      assertEquals(0, GameData.getItemStat(4, 6, false));
      // Exactly the price: the craft succeeds and leaves 0 gold.
      GameData.gold = 1000;
      Play.key(Play.FIRE);
      Play.key(Play.RIGHT);
      Play.key(Play.FIRE);
      fireToStep(4);
      Play.key(Play.FIRE);
      message("雁翎刀合成成功。");
      assertEquals(1, GameData.getItemStat(4, 6, false));
      assertEquals(0, GameData.gold);
      Play.key(Play.RIGHT_SOFT);
      Play.key(Play.RIGHT_SOFT);
      Play.until(7, 20);
   }

   @Test
   public void g_skillNpcTeachesWhenGoldAndLevelAllow() {
      GameData.gold = 1000;
      Play.game.showSkillMenu(false);
      Play.until(25, 20);
      Play.key(Play.FIRE);
      assertEquals(6, GameData.itemNames.length);
      // The first FIRE shows skill 0's cost and level (300 gold, level 2); the second learns it.
      Play.key(Play.FIRE);
      message("学习此技能需:300金币，并需人物等级达到2级。");
      Play.key(Play.FIRE);
      message("学习成功");
      assertEquals(1, GameData.skillLevels[0]);
      assertEquals(700, GameData.gold);
      // At skill level 1 the next step costs 600 and needs hero level 6.
      assertEquals(600, GameData.getSkillCost(0));
      assertEquals(6, GameData.getRequiredLevel(0));
   }

   @Test
   public void h_skillsAreRefusedWithoutGoldOrLevelOrAtTheTop() {
      // One gold short is refused; then, with enough gold at hero level 5, one under 6, it is
      // refused too, and nothing is charged either time.
      GameData.gold = 599;
      Play.key(Play.FIRE);
      message("学习此技能需:600金币，并需人物等级达到6级。");
      Play.key(Play.FIRE);
      message("学习失败，不符合技能学习条件。");
      GameData.gold = 10000;
      GameData.playerLevel = 5;
      Play.key(Play.FIRE);
      message("学习此技能需:600金币，并需人物等级达到6级。");
      Play.key(Play.FIRE);
      message("学习失败，不符合技能学习条件。");
      assertEquals(1, GameData.skillLevels[0]);
      assertEquals(10000, GameData.gold);
      // At skill level 5 the press reports the top level; the hero's level goes back to 30
      // afterwards.
      GameData.skillLevels[0] = 5;
      Play.key(Play.FIRE);
      message("此技能已升至满级。");
      GameData.playerLevel = 30;
   }
}
