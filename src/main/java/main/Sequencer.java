package main;

import java.util.Random;

/**
 * Runs the actors of a level: the hero by the keys, the enemies against him, hits, rewards, the
 * exit and the camera.
 */
public class Sequencer {
   static final int WALK_SPEED = 5 << 8;
   /** Items an enemy may drop (one in five): 金创药, 回气丹, 铁矿石. */
   static final int[] DROPS = {18, 19, 27};
   static Random random = new Random();

   public static void drawAll() {
      Actor[] actors = GameCanvas.actors;
      for (int i = actors.length - 1; i >= 2; i--) {
         if (actors[i].kind != 2 || actors[i].hp > 0) {
            actors[i].draw();
         }
      }
      actors[0].draw();
      actors[1].draw();
   }

   /** Makes every sprite take its picture from the level just loaded. */
   public void load() {
      for (int i = 0; i < GameCanvas.sprites.length; i++) {
         GameCanvas.sprites[i].reload();
      }
   }

   /** Called at level load; nothing carries over, as loadMapData makes new actors. */
   public static void reset(int n) {
   }

   /** One game frame: with active true the keys move the hero; the enemies act in either case. */
   public void update(boolean active) {
      Actor[] actors = GameCanvas.actors;
      Actor hero = actors[0];
      if (active) {
         moveHero(hero);
      }
      hero.physics();
      if (hero.timer > 0) {
         hero.timer--;
      }
      Actor weapon = actors[1];
      weapon.x = hero.x;
      weapon.y = hero.y;
      weapon.dir = hero.dir;
      weapon.move = hero.move;
      weapon.frame = hero.frame;
      for (int i = 2; i < actors.length; i++) {
         Actor a = actors[i];
         if (a.kind == 2 && a.hp > 0) {
            if (active) {
               moveEnemy(a, hero);
            }
            a.physics();
            if (hero.move == Actor.ATTACK || hero.move == Actor.AIR_ATTACK) {
               hit(hero, a);
            }
            if (a.type >= 5) {
               GameScreen.setBossBar(a.hp, a.type);
            }
         } else if (a.kind == 3 && active && hero.touches(0, a)) {
            cMIDlet.canvas.openMapScreen();
            return;
         }
      }
      hero.hitDone |= hero.rect(4, 2) > 0;
      follow(hero);
   }

   private static void moveHero(Actor hero) {
      if (hero.move == Actor.HURT) {
         hero.vx = 0;
         if (hero.animate()) {
            hero.play(Actor.STAND);
         }
         return;
      }
      if (hero.move == Actor.ATTACK) {
         hero.vx = 0;
         if (hero.animate()) {
            if (GameScreen.isFire(false)) {
               hero.move = Actor.STAND;
               hero.play(Actor.ATTACK);
            } else {
               hero.play(Actor.STAND);
            }
         }
         return;
      }
      if (hero.move == Actor.AIR_ATTACK) {
         if (hero.animate() || hero.onGround) {
            hero.play(hero.onGround ? Actor.STAND : Actor.JUMP);
         }
         return;
      }
      hero.vx = 0;
      if (GameScreen.isLeft(false)) {
         hero.vx = -WALK_SPEED;
         hero.dir = -1;
      } else if (GameScreen.isRight(false)) {
         hero.vx = WALK_SPEED;
         hero.dir = 1;
      }
      if (GameScreen.isFire(true)) {
         hero.play(hero.onGround ? Actor.ATTACK : Actor.AIR_ATTACK);
         if (hero.onGround) {
            hero.vx = 0;
         }
         return;
      }
      if (hero.onGround && GameScreen.isUp(true)) {
         hero.vy = Actor.JUMP_SPEED;
         hero.onGround = false;
      }
      hero.play(!hero.onGround ? Actor.JUMP : hero.vx != 0 ? Actor.WALK : Actor.STAND);
      if (hero.move == Actor.STAND) {
         hero.frame = 0;
      } else {
         hero.animate();
      }
   }

   /** An enemy walks to the hero and strikes when he is within reach. */
   private static void moveEnemy(Actor a, Actor hero) {
      int dx = (hero.x - a.x) >> 8;
      if (a.move == Actor.HURT || a.move == Actor.ATTACK) {
         a.vx = 0;
         if (a.move == Actor.ATTACK) {
            hit(a, hero);
         }
         if (a.animate()) {
            a.play(Actor.STAND);
            a.timer = 8;
         }
         return;
      }
      if (a.timer > 0) {
         a.timer--;
      }
      int reach = (a.size[0] >> 1) + 16;
      if (Math.abs(dx) > 200 || Math.abs(hero.y - a.y) > 48 << 8) {
         a.vx = 0;
         a.play(Actor.STAND);
      } else if (Math.abs(dx) > reach) {
         a.dir = dx < 0 ? -1 : 1;
         a.vx = a.dir * (a.stat(5) << 8);
         a.play(Actor.WALK);
         a.animate();
      } else {
         a.vx = 0;
         a.dir = dx < 0 ? -1 : 1;
         if (a.timer == 0) {
            a.play(Actor.ATTACK);
         }
      }
   }

   /** Lets the attack box of `from` land once on `to`: damage, hit counter, rewards, game over. */
   static void hit(Actor from, Actor to) {
      if (from.hitDone || !from.touches(4, to)) {
         return;
      }
      if (from.kind == 0) {
         int damage = Math.max(1, GameData.attackValue() - to.stat(2));
         if (random.nextInt(100) < GameData.critValue()) {
            damage <<= 1;
         }
         to.hp -= damage;
         to.dir = from.dir > 0 ? -1 : 1;
         to.x -= to.dir << 11;
         to.play(Actor.HURT);
         GameScreen.addHit(1);
         GameScreen.addFloatingText("伤害" + damage);
         if (to.hp <= 0) {
            defeat(to);
         }
      } else if (to.timer == 0) {
         from.hitDone = true;
         GameData.health -= Math.max(1, from.stat(1) - GameData.defenseValue());
         to.timer = 12;
         to.dir = from.dir > 0 ? -1 : 1;
         to.vx = 0;
         to.play(Actor.HURT);
         if (GameData.health <= 0) {
            GameData.health = 0;
            Player.deathCount++;
            GameScreen.showGameOver();
         }
      }
   }

   /** A fallen enemy gives experience, gold and maybe an item. */
   private static void defeat(Actor a) {
      a.hp = 0;
      Player.killCount++;
      if (a.type >= 5) {
         GameScreen.setBossBar(0, 0);
      }
      GameData.addExp(a.stat(3));
      GameData.addGold(a.stat(4));
      GameScreen.addFloatingText("经验+" + a.stat(3));
      GameScreen.addFloatingText("金币+" + a.stat(4));
      if (random.nextInt(5) == 0) {
         int item = DROPS[random.nextInt(DROPS.length)];
         GameData.addItem(item, 1);
         GameScreen.addMessage("获得" + GameData.resourceNames[item]);
      }
   }

   /** Keeps the hero in view without showing beyond the map. */
   static void follow(Actor hero) {
      GameCanvas.cameraX = Math.max(0, Math.min((hero.x >> 8) - 120, (framework.GameFlags.mapWidth << 4) - 240));
      GameCanvas.cameraY = Math.max(0, Math.min((hero.y >> 8) - 200, (framework.GameFlags.mapHeight << 4) - 320));
   }

   /** Drops the pictures the level's sprites hold, as releaseImages(false) does. */
   public void releaseAll() {
      for (int i = 0; i < GameCanvas.sprites.length; i++) {
         GameCanvas.sprites[i].image = null;
      }
   }
}
