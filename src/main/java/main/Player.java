package main;

public class Player {
   public static int currentTaskId;
   public static int deathCount;
   public static int[] equipment;
   public static int experience;
   public static int gold;
   public static int health;
   public static int herbs;
   public static int[] itemCounts;
   public static int killCount;
   public static int mana;
   public static int mapX;
   public static int mapY;
   public static int playTime;
   public static int[] questFlags;
   public static int[] skillLevels;
   public static int[] stats = new int[4];
   public static byte weaponType;
}
