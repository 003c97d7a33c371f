/*
 * Starts a new game and plays the level engine through Play. The lettered tests run in name order
 * in one session, going from map 1 through the level entered as 201 and the world map to map 301.
 * The rule tests sort after them and each begins with Play.settle. Where a hit or a drop must be
 * certain, Sequencer.random is swapped for NO_CRIT_ALWAYS_DROP and then replaced by a new Random.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import framework.AudioPlayer;
import framework.GameFlags;
import java.util.Random;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The level engine, played from a new game, and the rules it rests on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
   /** Never rolls a critical hit but always drops an item. */
   static final Random NO_CRIT_ALWAYS_DROP = new Random() {
      // Sequencer.hit crits only when nextInt(100) is below the crit value, so 99 never crits
      // while the value stays under 100; any other bound gives 0, so nextInt(5) == 0 always drops
      // and the drop is always DROPS[0].
      public int nextInt(int n) {
         return n == 100 ? 99 : 0;
      }
   };

   @BeforeClass
   public static void start() {
      Play.toMainMenu(true);
      Play.newGame();
   }

   /** Stands before the enemy and presses 5 once; the hit counter shows as the blow lands. */
   static int strike(Actor enemy) {
      // Positions are in 1/256 pixel, so this puts the hero 24 pixels left of the enemy, facing
      // it.
      Play.hero().x = enemy.x - (24 << 8);
      Play.hero().dir = 1;
      int hp = enemy.hp;
      Play.game.keyPressed(Play.FIRE);
      // FIRE stays held until hp changes or 10 frames pass; the hp returned is read right after
      // the blow, before the two settling frames.
      for (int i = 0; i < 10 && enemy.hp == hp; i++) {
         Play.frames(1);
      }
      assertTrue(GameScreen.popupActive);
      Play.game.keyReleased(Play.FIRE);
      hp = enemy.hp;
      Play.frames(2);
      return hp;
   }

   static Object field(String name) throws Exception {
      // Reads a private static field of GameScreen by reflection.
      java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(null);
   }

   @Test
   public void a_newGameShowsMapOneWhereTheHeroWalksJumpsAttacksBeatsAnEnemyAndIsHurt() {
      assertEquals(1, GameCanvas.mapId);
      assertNotNull(GameFlags.tiles);
      assertEquals(0, Play.hero().kind);
      int x = Play.hero().x;
      Play.hold(Play.RIGHT, 30);
      assertTrue(Play.hero().x > x);
      // follow sets cameraX to the hero's pixel x minus 120 unless clamped at 0 or the map's right
      // edge, so equality shows neither bound applied here.
      assertEquals((Play.hero().x >> 8) - 120, GameCanvas.cameraX);
      int y = Play.hero().y;
      // UP starts a jump; 30 frames after release the hero stands at the same y again.
      Play.game.keyPressed(Play.UP);
      Play.frames(3);
      assertTrue(Play.hero().y < y);
      Play.game.keyReleased(Play.UP);
      Play.frames(30);
      assertEquals(y, Play.hero().y);
      // An enemy walks up; holding 5 chains attacks until it falls.
      Actor enemy = Play.first(2);
      // From 60 pixels the enemy walks into its reach, half its width plus 16. Held FIRE chains
      // attacks, because moveHero starts ATTACK again at each animation end while fire is down.
      // The loop allows up to 300 frames.
      Play.hero().x = enemy.x - (60 << 8);
      int kills = Player.killCount;
      int experienceBefore = GameData.experience;
      int gold = GameData.gold;
      int health = GameData.health;
      Play.game.keyPressed(Play.FIRE);
      for (int i = 0; i < 300 && enemy.hp > 0; i++) {
         Play.frames(1);
      }
      Play.game.keyReleased(Play.FIRE);
      Play.frames(2);
      assertTrue(enemy.hp <= 0);
      assertEquals(kills + 1, Player.killCount);
      assertTrue(GameData.experience > experienceBefore);
      assertTrue(GameData.gold > gold);
      Play.settle();
      // The next one is allowed to strike.
      enemy = Play.first(2);
      // Here the hero does nothing, so only the enemy's own attack can lower health; the loop
      // allows 100 frames for it.
      Play.hero().x = enemy.x - (30 << 8);
      for (int i = 0; i < 100 && GameData.health == health; i++) {
         Play.frames(1);
      }
      assertTrue(GameData.health < health);
   }

   @Test
   public void b_hotkeysUseItemsAndHitsShowTheCounterFloatingTextsAndMessages() throws Exception {
      // The hotkeys are set to items 18 and 19, with 3 and 2 of them in stock.
      Play.enter(201);
      Play.settle();
      GameData.hotkeyA = 18;
      GameData.hotkeyB = 19;
      GameData.itemCounts[0] = 3;
      GameData.itemCounts[1] = 2;
      // A typed * is released as 56, the key under it, so MicroEmulator sends the next * as a repeat.
      org.microemu.DisplayAccess keys =
            org.microemu.MIDletBridge.getMIDletAccess(cMIDlet.instance).getDisplayAccess();
      keys.keyPressed('*');
      Play.frames(2);
      keys.keyReleased('8');
      Play.frames(2);
      keys.keyRepeated('*');
      Play.frames(2);
      keys.keyReleased('8');
      Play.frames(2);
      // The two * presses, the second sent as a repeat, use two of item 18 and leave 1; # uses one
      // of item 19.
      assertEquals(1, GameData.itemCounts[0]);
      Play.key('#');
      assertEquals(1, GameData.itemCounts[1]);
      // With hp 1 and the fixed Random the blow defeats the enemy, so hit and defeat add a damage
      // text and an experience text and always queue a drop message, which one FIRE clears.
      Sequencer.random = NO_CRIT_ALWAYS_DROP;
      Actor enemy = Play.first(2);
      enemy.hp = 1;
      strike(enemy);
      String texts = java.util.Arrays.asList((String[]) field("floatingTextStrings")).toString();
      assertTrue(texts, texts.indexOf("伤害") >= 0 && texts.indexOf("经验+") >= 0);
      assertTrue(GameScreen.messagesQueued);
      Play.key(Play.FIRE);
      Play.frames(2);
      assertFalse(GameScreen.messagesQueued);
      Sequencer.random = new Random();
   }

   @Test
   public void c_theLeftSoftKeyOpensTheSystemMenuWhoseEntriesWork() {
      // The left soft key opens the system menu, state 9, and FIRE there returns to play. On the
      // reopened menu one DOWN reaches an entry opening state 91. A second DOWN toggles sound, and
      // a third opens state 11. From there two UP presses reach state 91 again, where the left
      // soft key leads to the main menu.
      Play.settle();
      Play.key(Play.LEFT_SOFT);
      Play.until(9, 10);
      Play.key(Play.FIRE);
      Play.until(7, 10);
      Play.key(Play.LEFT_SOFT);
      Play.until(9, 10);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      Play.until(91, 10);
      Play.key(Play.RIGHT_SOFT);
      Play.until(9, 10);
      Play.key(Play.DOWN);
      boolean sound = GameCanvas.soundOn;
      Play.key(Play.FIRE);
      Play.frames(4);
      assertEquals(!sound, GameCanvas.soundOn);
      Play.key(Play.FIRE);
      Play.frames(4);
      assertEquals(sound, GameCanvas.soundOn);
      Play.key(Play.DOWN);
      Play.key(Play.FIRE);
      Play.until(11, 10);
      Play.key(Play.RIGHT_SOFT);
      Play.until(9, 10);
      Play.key(Play.UP);
      Play.key(Play.UP);
      Play.key(Play.FIRE);
      Play.until(91, 10);
      Play.key(Play.LEFT_SOFT);
      Play.until(5, 10);
      // A new game puts the session back in play for the tests that follow.
      Play.newGame();
   }

   @Test
   public void d_theExitLeadsToTheWorldMapWhereOpenNodesEnterTheirLevelAndLockedOnesDoNot() {
      Play.enter(201);
      Play.settle();
      // The exit is the first kind-3 actor; walking into it from 40 pixels away makes
      // Sequencer.update open the world map, state 22.
      Actor exit = Play.first(3);
      Play.hero().x = exit.x - (40 << 8);
      Play.hold(Play.RIGHT, 20);
      Play.until(22, 10);
      GameScreen.mapNodeIndex = 0;
      Play.key(Play.UP);
      assertEquals(1, GameScreen.mapNodeIndex);
      // FIRE on node 1 leaves the map screen open; with its timer set to 9 it counts down to 0
      // within ten frames, after which FIRE enters map 301.
      Play.key(Play.FIRE);
      assertEquals(22, GameCanvas.state);
      GameScreen.mapNodeTimers[1] = 9;
      Play.frames(10);
      assertEquals(0, GameScreen.mapNodeTimers[1]);
      Play.key(Play.FIRE);
      Play.until(7, 300);
      assertEquals(301, GameCanvas.mapId);
   }

   @Test
   public void e_onResumeInPlayTheSystemMenuOpensAndTheMusicComesBack() {
      // pauseApp stops the music; startApp then runs resumeAfterPause, which opens the system
      // menu, and leaving it brings back this level's tune, gate.
      Play.settle();
      GameCanvas.soundOn = true;
      cMIDlet.instance.pauseApp();
      assertEquals(null, AudioPlayer.current);
      cMIDlet.instance.startApp();
      Play.until(9, 10);
      Play.key(Play.FIRE);
      Play.until(7, 10);
      assertEquals("gate", AudioPlayer.current);
   }

   @Test
   public void ruleAHitTakesAttackLessDefenceFromTheEnemyAndCountsOnTheHitCounter() {
      Play.settle();
      // With no crit, strike returns the old hp less attack minus the enemy's stat 2, at least 1;
      // hp 10000 keeps the enemy alive so defeat is not reached.
      Sequencer.random = NO_CRIT_ALWAYS_DROP;
      Actor enemy = Play.first(2);
      enemy.hp = 10000;
      int hp = enemy.hp;
      assertEquals(hp - Math.max(1, GameData.attackValue() - enemy.stat(2)), strike(enemy));
      Sequencer.random = new Random();
   }

   @Test
   public void ruleKeysDoNothingWhileInputIsLocked() {
      Play.settle();
      // While inputLocked is set, held RIGHT and a FIRE press neither move the hero nor start an
      // attack; once it is cleared RIGHT moves him again.
      GameScreen.inputLocked = true;
      int x = Play.hero().x;
      Play.hold(Play.RIGHT, 5);
      Play.key(Play.FIRE);
      assertEquals(x, Play.hero().x);
      assertTrue(Play.hero().move != Actor.ATTACK);
      GameScreen.inputLocked = false;
      Play.hold(Play.RIGHT, 5);
      assertTrue(Play.hero().x > x);
   }

   @Test
   public void ruleTheWorldMapCursorMovesByRowsAndStopsAtRowEnds() {
      Play.settle();
      // From node 1, LEFT stays put at the row end and RIGHT goes to 2; DOWN goes to 0 and again
      // to 26, UP returns to 0, and FIRE on it enters map 101.
      cMIDlet.canvas.openMapScreen();
      Play.until(22, 5);
      GameScreen.mapNodeIndex = 1;
      Play.key(Play.LEFT);
      assertEquals(1, GameScreen.mapNodeIndex);
      Play.key(Play.RIGHT);
      assertEquals(2, GameScreen.mapNodeIndex);
      Play.key(Play.DOWN);
      assertEquals(0, GameScreen.mapNodeIndex);
      Play.key(Play.DOWN);
      assertEquals(26, GameScreen.mapNodeIndex);
      Play.key(Play.UP);
      assertEquals(0, GameScreen.mapNodeIndex);
      Play.key(Play.FIRE);
      Play.until(7, 300);
      assertEquals(101, GameCanvas.mapId);
   }
}
