package main;

public class GameData extends Player {
   public static String aboutData;
   public static String[] aboutTexts;
   public static void addExp(int p0) {}
   public static void addGold(int p0) {}
   public static void addItem(int id, int delta) {}
   public static void addMaterial(int id, int n) {}
   public static int attackPoints;
   public static int attackValue() { return 0;}
   public static int[] bagItems;
   public static int battleId;
   public static int battleScene;
   public static int calcMaxHp() { return 0;}
   public static int calcMaxMp() { return 0;}
   public static void completeTask(int p0) {}
   public static void consumeItem(int materialId) {}
   public static int critValue() { return 0;}
   public static int defensePoints;
   public static int defenseValue() { return 0;}
   public static String describeItem(int id, boolean withUpgrade) { return null;}
   public static String getItemDescription(int id, boolean withUpgrade) { return describeItem(id, withUpgrade); }
   public static String getItemName(int id, boolean withUpgrade) { return describeItem(id, withUpgrade); }
   public static String[][] dialogData;
   public static void discardItem(int id) {}
   public static void downgradeItem(int p0) {}
   public static int[] equipped;
   public static boolean eventActive;
   public static int[] faceFrames;
   public static int[] flags;
   public static String formatValue(int p0) { return null;}
   public static String[] getAcceptDialog(int p0) { return null;}
   public static String[] getFinishDialog(int p0) { return null;}
   public static int getFlag(int taskId) { return 0;}
   public static int getQuestState(int taskId) { return getFlag(taskId); }
   public static int getSlotState(int taskId) { return getFlag(taskId); }
   public static int getTaskState(int taskId) { return getFlag(taskId); }
   public static int getLinkedTask(int p0) { return 0;}
   public static int getMaxHp(int bossType) { return 0;}
   public static int getNextTask(int p0) { return 0;}
   public static int getRequiredLevel(int skill) { return 0;}
   public static int getRewardCount(int p0) { return 0;}
   public static int getRewardExp(int p0) { return 0;}
   public static int getRewardGold(int p0) { return 0;}
   public static int getRewardItem(int p0) { return 0;}
   public static int getSkillCost(int p0) { return 0;}
   public static String getSkillDescription(int p0, boolean p1) { return null;}
   public static int getStat(int id, int stat, boolean p2) { return 0;}
   public static int getItemValue(int id, int stat, boolean p2) { return getStat(id, stat, p2); }
   public static int itemStat(int id, int stat, boolean p2) { return getStat(id, stat, p2); }
   public static String[] getStoryDialog(int p0) { return null;}
   public static String getTaskDescription(int p0) { return null;}
   public static int getUpgradeCost(int p0) { return 0;}
   public static void giveReward(int item, int count) {}
   public static boolean hasMaterial(int p0) { return false;}
   public static boolean hasMaterials(int p0) { return hasMaterial(p0); }
   public static boolean hasNextTask(int p0) { return false;}
   public static String helpData;
   public static int hotkeyA;
   public static int hotkeyB;
   public static int hpPoints;
   public static boolean inBattle;
   public static boolean isEquipped(int p0) { return false;}
   public static String[] itemNames;
   public static void learnSkill(int p0) {}
   public static int[] levelResources;
   public static int[] listValues;
   public static int luckValue() { return 0;}
   public static int magicValue() { return 0;}
   public static String[] materialNames;
   public static int maxHp;
   public static int maxHp() { return 0; }
   public static int maxMp;
   public static int maxMp() { return 0; }
   public static int[] maxSkillLevels;
   public static int maxSp() { return 0;}
   public static void openCraftMenu() {}
   public static int playerLevel;
   public static void playSound(int listType) {}
   public static void buildItemList(int listType) { playSound(listType); }
   public static void openMenuAt(int listType) { playSound(listType); }
   public static int questOffset;
   public static int questPage;
   public static int questRow;
   public static void recordProgress() {}
   public static void refreshInventory() {}
   public static void clearList() { refreshInventory(); }
   public static void closeSkillMenu() { refreshInventory(); }
   public static void refreshStats() { refreshInventory(); }
   public static void unequipAll() { refreshInventory(); }
   public static void refreshSkills() {}
   public static void openShop() { refreshSkills(); }
   public static void removeItem(int id) {}
   public static String[] resourceNames;
   public static int[] sceneIds;
   public static void setTaskState(int taskId, int state) {}
   public static void setFlag(int taskId, int state) { setTaskState(taskId, state); }
   public static void setOption(int taskId, int state) { setTaskState(taskId, state); }
   public static void setQuestState(int taskId, int state) { setTaskState(taskId, state); }
   public static String[] skillNames;
   public static int spCur;
   public static int speedPoints;
   public static int speedValue() { return 0;}
   public static void startTask(int p0) {}
   public static int[] taskData;
   public static int taskLine;
   public static String[] taskTexts;
   public static boolean tryUpgrade(int p0) { return false;}
   public static void upgradeItem(int p0) {}
   public static void useItem(int id) {}
}
