package main;

import framework.GameFlags;

/**
 * Anything on a level map: the hero (kind 0), an NPC (1), an enemy (2), an exit (3) or the hero's
 * weapon (4, always actors[1]). Positions are the feet, in pixels << 8. action is the sprite
 * (GameCanvas.sprites) the actor shows, move the action of that sprite it plays and frame the
 * step of that action.
 */
public class Actor {
   static final int STAND = 0, WALK = 1, JUMP = 2, ATTACK = 3, AIR_ATTACK = 4, HURT = 5;
   static final int GRAVITY = 256, JUMP_SPEED = -11 << 8;

   public int kind;
   public int type;
   public int id;
   public int x;
   public int y;
   public int hp;
   public int action;
   public int frame;
   public int[] size = new int[2];
   int move;
   int tick;
   int dir = 1;
   int vx;
   int vy;
   boolean onGround;
   /** The current attack has already hit. */
   boolean hitDone;
   /** Frames the actor waits (enemies) or cannot be hurt (hero). */
   int timer;

   /** Sprites of enemy types 0-7; NPC kinds use 12-18, the exit 21. */
   static final int[] ENEMY_SPRITES = {2, 5, 6, 7, 8, 9, 10, 11};
   /** Per enemy type: hp, attack, defence, experience, gold (all but defence times the map tier, mapId / 100 + 1), speed in pixels. */
   static final int[][] ENEMY_STATS = {{30, 6, 1, 5, 4, 2}, {40, 8, 2, 7, 5, 2}, {50, 9, 2, 9, 6, 3}, {65, 11, 3, 12, 8, 2},
         {80, 13, 3, 15, 10, 3}, {300, 20, 5, 100, 150, 2}, {450, 24, 6, 150, 250, 2}, {600, 28, 8, 200, 400, 2}};

   Actor(int kind, int type, int id, int px, int py) {
      this.kind = kind;
      this.type = type;
      this.id = id;
      x = px << 8;
      y = py << 8;
      int sprite = kind == 0 || kind == 4 ? heroSprite(kind >> 2) : kind == 1 ? 12 + type : kind == 2 ? ENEMY_SPRITES[type] : 21;
      setFrame(sprite, 0);
      if (kind == 2) {
         hp = stat(0);
      }
   }

   /** The hero's sprite (part 0) or his weapon's (part 1) for the weapon group of GameData.equipped[1]. */
   static int heroSprite(int part) {
      return (GameData.equipped[1] % 3 == 0 ? 0 : GameData.equipped[1] % 3 == 1 ? 36 : 19) + part;
   }

   /** Enemy stat i of ENEMY_STATS for this map. */
   int stat(int i) {
      return i == 2 || i == 5 ? ENEMY_STATS[type][i] : ENEMY_STATS[type][i] * (GameCanvas.mapId / 100 + 1);
   }

   public void setFrame(int action, int frame) {
      this.action = action;
      this.frame = frame;
      tick = 0;
      size[0] = rect(0, 2);
      size[1] = rect(0, 3);
   }

   /** Starts one of the moves of the current sprite. */
   void play(int move) {
      if (this.move != move) {
         this.move = move;
         hitDone = false;
         setFrame(action, 0);
      }
   }

   /** Advances the move by one game frame; true when a move that does not loop has ended. */
   boolean animate() {
      Animation a = GameCanvas.sprites[action];
      if (++tick < a.duration(move, frame)) {
         return false;
      }
      tick = 0;
      if (++frame < a.actionLengths[move]) {
         return false;
      }
      frame = a.actionFlags[move] != 0 ? 0 : frame - 1;
      return a.actionFlags[move] == 0;
   }

   /** Byte i of the current frame's rectangles: 0-3 body box, 4-7 attack box. */
   int rect(int part, int i) {
      Animation a = GameCanvas.sprites[action];
      return a.frameRects[(a.frameAt(move, frame) << 3) + part + i];
   }

   /** Left edge in pixels of the body (part 0) or attack (part 4) box, mirrored for dir < 0. */
   int left(int part) {
      return dir < 0 ? (x >> 8) - rect(part, 0) - rect(part, 2) : (x >> 8) + rect(part, 0);
   }

   /** True when box `part` of this actor overlaps the body box of `o`. */
   boolean touches(int part, Actor o) {
      int w = rect(part, 2);
      int top = (y >> 8) + rect(part, 1);
      int oTop = (o.y >> 8) + o.rect(0, 1);
      return w > 0 && left(part) < o.left(0) + o.rect(0, 2) && o.left(0) < left(part) + w
            && top < oTop + o.rect(0, 3) && oTop < top + rect(part, 3);
   }

   /** Moves by vx and vy, falls by gravity and lands on solid tiles from above. */
   void physics() {
      int nx = x + vx;
      int half = size[0] >> 1;
      int edge = (nx >> 8) + (vx < 0 ? -half : half);
      if (!onGround || !GameFlags.solid(edge, (y >> 8) - 1)) {
         x = nx;
      }
      int maxX = GameFlags.mapWidth << 12;
      x = Math.max(half << 8, Math.min(x, maxX - (half << 8)));
      vy = Math.min(vy + GRAVITY, 12 << 8);
      int ny = y + vy;
      onGround = false;
      if (vy >= 0) {
         int px = x >> 8;
         int top = (ny >> 8) & ~15;
         if ((GameFlags.solid(px - half + 1, ny >> 8) || GameFlags.solid(px + half - 1, ny >> 8)) && (y >> 8) <= top) {
            ny = top << 8;
            vy = 0;
            onGround = true;
         }
      }
      y = ny;
   }

   void draw() {
      GameCanvas.sprites[action].draw(GameCanvas.graphics, GameCanvas.sprites[action].frameAt(move, frame),
            (x >> 8) - GameCanvas.cameraX, (y >> 8) - GameCanvas.cameraY, dir);
   }
}
