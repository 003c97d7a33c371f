package main;

/**
 * The hero's state that a save record holds (GameScreen.saveGame/loadGame). GameData extends it
 * and holds everything else.
 */
public class Player {
   public static int currentTaskId;
   public static int deathCount;
   /**
    * Equipment ids 0..17, eight ints each: count held, upgrade level, attack, defence (these four
    * change in play and are saved), then speed and max-HP bonus (table values; [6], [7] unused).
    */
   public static int[] equipment = new int[18 * 8];
   public static int experience;
   public static int gold;
   /** Current HP. */
   public static int health;
   /** Unspent attribute points. */
   public static int attributePoints;
   /** Count held of item id 18 + i (equipment counts are in equipment). */
   public static int[] itemCounts = new int[36];
   public static int killCount;
   /** Current MP. */
   public static int mana;
   public static int mapX;
   public static int mapY;
   public static int playTime;
   /** Working copy of the task states (GameData.taskData). */
   public static int[] questFlags;
   public static int[] skillLevels = new int[6];
   /** Committed attribute points: attack, defence, magic, luck. */
   public static int[] stats = new int[4];
   /** Saved and loaded; nothing else uses it. */
   public static byte weaponType;
   // Saved after playTime.
   public static int playerLevel = 1;
   /** Worn equipment id of type n at [n + 1] (0 weapon, 1 wristguard, 2 clothes, 3 shoes); -1 none. */
   public static int[] equipped = {-1, 0, 11, 9, 10};
   /** Item ids on the * and # keys, -1 for none. */
   public static int hotkeyA = -1;
   public static int hotkeyB = -1;
}
