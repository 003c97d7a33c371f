package main;

public class GameData extends Player {
   public static String aboutData;
   public static String[] aboutTexts;
   public static int attackPoints;
   public static int[] bagItems;
   public static int battleId;
   public static int battleScene;
   /** Tells the player the task is done. */
   public static void completeTask(int taskId) {
      GameScreen.addMessage("完成任务：" + taskTexts[taskId * 2]);
   }
   public static int defensePoints;
   public static String[][] dialogData;
   public static boolean eventActive;
   public static String[] getAcceptDialog(int taskId) {
      return taskDialog(taskId, 2);
   }
   public static String[] getFinishDialog(int taskId) {
      return taskDialog(taskId, 3);
   }
   /**
    * The state of a task: 0 not offered, 1 offered, 2 accepted, 3 its goal reached, 4 done.
    * /TaskDate.bin holds TASK_SIZE ints a task: [0] the starting state, [1] story, [2] accept and
    * [3] finish dialog (rows of /dalog.bin, -1 none), [4] the next task, [5] 1 when the next one
    * starts at once, [6] a task offered when this one is done and the next starts so, [7] reward
    * item (-1 none), [8] its count, [9] gold, [10] experience, [11] the map whose enemies must all
    * fall (0: reached elsewhere).
    * questFlags is the copy that changes in play, and only its state fields change.
    */
   public static int getTaskState(int taskId) {
      return questFlags[taskId * TASK_SIZE];
   }
   public static final int TASK_SIZE = 12;

   /** Field f of a task's record. */
   static int taskField(int taskId, int f) {
      return taskData[taskId * TASK_SIZE + f];
   }

   /** The dialog whose row field f of the task names, or null. */
   private static String[] taskDialog(int taskId, int f) {
      int row = taskField(taskId, f);
      return row < 0 ? null : dialogData[row];
   }
   public static int getLinkedTask(int taskId) {
      return taskField(taskId, 6);
   }
   public static int getNextTask(int taskId) {
      return taskField(taskId, 4);
   }
   public static int getRewardCount(int taskId) {
      return taskField(taskId, 8);
   }
   public static int getRewardExp(int taskId) {
      return taskField(taskId, 10);
   }
   public static int getRewardGold(int taskId) {
      return taskField(taskId, 9);
   }
   public static int getRewardItem(int taskId) {
      return taskField(taskId, 7);
   }
   public static String[] getStoryDialog(int taskId) {
      return taskDialog(taskId, 1);
   }
   /** /TaskText.bin holds two lines a task: its name, then its description. */
   public static String getTaskDescription(int taskId) {
      return taskTexts[taskId * 2 + 1];
   }
   public static void giveReward(int item, int count) {
      if (item >= 0) {
         addItem(item, count);
         GameScreen.addMessage("获得" + materialNames[item] + "×" + count);
      }
   }
   /** True when the next task starts as soon as this one is done. */
   public static boolean hasNextTask(int taskId) {
      return taskField(taskId, 4) > 0 && taskField(taskId, 5) == 1;
   }
   public static String helpData;
   public static int hpPoints;
   public static boolean inBattle;
   public static String[] itemNames;
   public static int[] levelResources;
   public static int[] listValues;
   public static int maxHp;
   public static int maxMp;
   /** Lists the accepted tasks (states 2 and 3) for the task page of the in-game menu. */
   public static void buildTaskList() {
      int n = 0;
      for (int i = 0; i < questFlags.length; i += TASK_SIZE) {
         if (questFlags[i] == 2 || questFlags[i] == 3) {
            n++;
         }
      }
      itemNames = new String[n > 0 ? n : 1];
      bagItems = new int[itemNames.length];
      itemNames[0] = "暂无任务";
      bagItems[0] = -1;
      n = 0;
      for (int i = 0; i < questFlags.length; i += TASK_SIZE) {
         if (questFlags[i] == 2 || questFlags[i] == 3) {
            itemNames[n] = taskTexts[i / TASK_SIZE * 2] + (questFlags[i] == 3 ? "（可交付）" : "");
            bagItems[n++] = i / TASK_SIZE;
         }
      }
   }
   public static int questOffset;
   public static int questPage;
   public static int questRow;
   /** The task states are all the progress there is, and questFlags already holds them. */
   public static void recordProgress() {
   }
   public static String[] resourceNames;
   /** Events of the story's two message screens: the end of the prologue and the ending. */
   public static int[] sceneIds = {8, 9};
   public static void setTaskState(int taskId, int state) {
      questFlags[taskId * TASK_SIZE] = state;
   }
   public static int spCur;
   public static int speedPoints;
   /** Tells the player a task follows the one just done. */
   public static void startTask(int taskId) {
      GameScreen.addMessage("新任务：" + taskTexts[taskId * 2]);
   }
   public static int[] taskData;
   public static int taskLine;
   public static String[] taskTexts;

   // ---- The hero's values, items, equipment, shops and skills.

   /**
    * /item.bin, eight ints an item id: kind (0 weapon, 1 wristguard, 2 clothes, 3 shoes, 4 辅助,
    * 5 材料), attack, defence, speed, HP, MP, material id (-1 none), price. Ids 0-17 are equipment,
    * 18-53 the other items. HP and MP of a 辅助 item are what it restores (for item 53 the HP is
    * the damage it deals).
    */
   private static final int[] items = framework.ResourceLoader.loadInts("/item.bin");
   /** Item names by id (/resName.bin; loadGameData also loads it as resourceNames). */
   public static String[] materialNames = framework.ResourceLoader.loadTable("/resName.bin");
   public static String[] skillNames;
   public static int[] maxSkillLevels;
   /**
    * /skill.bin, a line a skill: name|value raised (0 attack, 1 defence, 2 max HP, 3 speed,
    * 4 magic, 5 crit)|raise a level|max level|cost|cost step|level needed|level step|description.
    * skillData holds the numbers after the name.
    */
   private static int[][] skillData;
   private static String[] skillTexts;
   static {
      String[] lines = framework.ResourceLoader.loadTable("/skill.bin");
      skillNames = new String[lines.length];
      skillTexts = new String[lines.length];
      skillData = new int[lines.length][7];
      maxSkillLevels = new int[lines.length];
      for (int i = 0; i < lines.length; i++) {
         String s = lines[i];
         int bar = s.indexOf('|');
         skillNames[i] = s.substring(0, bar);
         for (int f = 0; f < 7; f++) {
            int next = s.indexOf('|', bar + 1);
            skillData[i][f] = Integer.parseInt(s.substring(bar + 1, next));
            bar = next;
         }
         skillTexts[i] = s.substring(bar + 1);
         maxSkillLevels[i] = skillData[i][2];
      }
   }
   public static int[] faceFrames = new int[2];
   public static int[] flags = new int[32];
   static java.util.Random random = new java.util.Random();

   /** Column c of the hero's level in levelResources (/res1.bin or /res2.bin, eight ints a level from 1: total experience, HP, MP, attack, defence, speed, magic, luck). */
   private static int base(int c) {
      return levelResources[(playerLevel - 1) * 8 + c];
   }

   /** Sum of column c of the worn equipment's records (2 attack, 3 defence, 4 speed, 5 HP). */
   private static int worn(int c) {
      int sum = 0;
      for (int i = 1; i < equipped.length; i++) {
         if (equipped[i] >= 0) {
            sum += equipment[equipped[i] * 8 + c];
         }
      }
      return sum;
   }

   /** What the learnt skills add to value v. */
   private static int skillBonus(int v) {
      int sum = 0;
      for (int i = 0; i < skillLevels.length; i++) {
         if (skillData[i][0] == v) {
            sum += skillLevels[i] * skillData[i][1];
         }
      }
      return sum;
   }

   public static int attackValue() {
      return base(3) + 2 * stats[0] + worn(2) + skillBonus(0);
   }
   public static int defenseValue() {
      return base(4) + 2 * stats[1] + worn(3) + skillBonus(1);
   }
   public static int speedValue() {
      return base(5) + worn(4) + skillBonus(3);
   }
   public static int magicValue() {
      return base(6) + 2 * stats[2] + skillBonus(4);
   }
   public static int luckValue() {
      return base(7) + stats[3];
   }
   /** Chance of a double hit, in percent. */
   public static int critValue() {
      return luckValue() / 4 + skillBonus(5);
   }

   /** Max HP; also sets the level's own values that 人物信息 shows beside the totals. */
   public static int calcMaxHp() {
      attackPoints = base(3);
      defensePoints = base(4);
      speedPoints = base(5);
      hpPoints = base(1) + worn(5) + skillBonus(2);
      return hpPoints;
   }
   public static int calcMaxMp() {
      return base(2) + 5 * stats[2];
   }
   public static int maxHp() {
      maxHp = calcMaxHp();
      return maxHp;
   }
   public static int maxMp() {
      maxMp = calcMaxMp();
      return maxMp;
   }
   public static int maxSp() {
      return 100;
   }
   /** A boss's full HP, as the level gives it to the boss. */
   public static int bossMaxHp(int bossType) {
      return Actor.ENEMY_STATS[bossType][0] * (GameCanvas.mapId / 100 + 1);
   }

   /** A new hero for loadGameData: nothing learnt, spent or upgraded, holding what he wears, HP and MP full. */
   public static void newHero() {
      for (int id = 0; id < 18; id++) {
         equipment[id * 8] = 0;
         equipment[id * 8 + 1] = 0;
         for (int c = 2; c < 6; c++) {
            equipment[id * 8 + c] = items[id * 8 + c - 1];
         }
      }
      for (int i = 1; i < equipped.length; i++) {
         if (equipped[i] >= 0) {
            equipment[equipped[i] * 8] = 1;
         }
      }
      attributePoints = 0;
      for (int i = 0; i < stats.length; i++) {
         stats[i] = 0;
      }
      for (int i = 0; i < skillLevels.length; i++) {
         skillLevels[i] = 0;
      }
      hotkeyA = -1;
      hotkeyB = -1;
      spCur = 0;
      health = calcMaxHp();
      mana = calcMaxMp();
   }

   /** Each level reached gives 3 attribute points and full HP and MP. */
   public static void addExp(int n) {
      experience += n;
      while (playerLevel * 8 < levelResources.length && experience >= levelResources[playerLevel * 8]) {
         playerLevel++;
         attributePoints += 3;
         health = maxHp();
         mana = maxMp();
      }
   }
   public static void addGold(int n) {
      gold += n;
   }

   private static int count(int id) {
      return id < 18 ? equipment[id * 8] : itemCounts[id - 18];
   }
   public static void addItem(int id, int delta) {
      if (id < 18) {
         equipment[id * 8] += delta;
      } else {
         itemCounts[id - 18] += delta;
      }
   }
   /** Takes one away; armour whose last piece goes is taken off (the worn weapon is never sold). */
   public static void removeItem(int id) {
      addItem(id, -1);
      for (int i = 2; i < equipped.length; i++) {
         if (equipped[i] == id && count(id) == 0) {
            equipped[i] = -1;
         }
      }
   }
   /** Throws one away, but never the last piece of the worn weapon: a weapon is only changed. */
   public static void discardItem(int id) {
      if (id != equipped[1] || count(id) > 1) {
         removeItem(id);
      }
   }
   /** Uses a 辅助 item if one is held (-1, an empty hotkey, does nothing). */
   public static void useItem(int id) {
      if (id < 18 || itemCounts[id - 18] <= 0) {
         return;
      }
      itemCounts[id - 18]--;
      if (id == 26) {
         spCur = maxSp();
      } else if (id == 53) {
         for (int i = 0; i < GameCanvas.actors.length; i++) {
            Actor a = GameCanvas.actors[i];
            if (a.kind == 2 && a.hp > 0) {
               a.hp = Math.max(1, a.hp - items[id * 8 + 4]);
            }
         }
      } else {
         health = Math.min(maxHp(), health + items[id * 8 + 4]);
         mana = Math.min(maxMp(), mana + items[id * 8 + 5]);
      }
   }
   /** True while the bag still holds this worn id (or the slot is empty). */
   public static boolean isEquipped(int id) {
      return id < 0 || count(id) > 0;
   }
   public static boolean hasMaterial(int id) {
      return count(id) > 0;
   }
   /** Uses the one piece of material a craft needs. */
   public static void consumeItem(int materialId) {
      addItem(materialId, -1);
   }
   /** Uses n pieces of material id (an upgrade takes one each of 33 and 34). */
   public static void useMaterials(int id, int n) {
      addItem(id, -n);
   }
   /** The material line of a craft: its name and how many are held of the one needed. */
   public static String formatValue(int materialId) {
      return "合成材料：" + materialNames[materialId] + " " + count(materialId) + "/1\n";
   }

   /** stat 6: count held, or with withUpgrade the upgrade level; 7 material id; 8 price. */
   public static int getItemStat(int id, int stat, boolean withUpgrade) {
      if (stat == 6) {
         return withUpgrade ? equipment[id * 8 + 1] : count(id);
      }
      return items[id * 8 + stat - 1];
   }
   /** Name and description, for equipment its values too (and the upgrade level with withUpgrade). */
   public static String describeItem(int id, boolean withUpgrade) {
      if (id < 0) {
         return id == -1 ? "卸下这一类的装备。" : "";
      }
      String s = materialNames[id] + "：" + aboutTexts[id];
      if (id < 18) {
         s += "\n攻击" + equipment[id * 8 + 2] + " 防御" + equipment[id * 8 + 3] + " 速度" + equipment[id * 8 + 4] + " 生命" + equipment[id * 8 + 5];
         if (withUpgrade) {
            s += "\n等级" + equipment[id * 8 + 1] + "/10";
         }
      }
      return s;
   }

   /** Each upgrade costs a fifth of the price times the level it leads to. */
   public static int getUpgradeCost(int id) {
      return (equipment[id * 8 + 1] + 1) * items[id * 8 + 7] / 5;
   }
   /** Succeeds with 10 - level chances in 10: always from level 0, one in ten from level 9. */
   public static boolean tryUpgrade(int id) {
      return random.nextInt(10) >= equipment[id * 8 + 1];
   }
   /** A level adds a tenth of the table's attack and defence (rounded up). */
   public static void upgradeItem(int id) {
      equipment[id * 8 + 1]++;
      equipment[id * 8 + 2] += (items[id * 8 + 1] + 9) / 10;
      equipment[id * 8 + 3] += (items[id * 8 + 2] + 9) / 10;
   }
   public static void downgradeItem(int id) {
      if (equipment[id * 8 + 1] > 0) {
         equipment[id * 8 + 1]--;
         equipment[id * 8 + 2] -= (items[id * 8 + 1] + 9) / 10;
         equipment[id * 8 + 3] -= (items[id * 8 + 2] + 9) / 10;
      }
   }

   /** Whether item id goes on list listType (see fillItemList). */
   private static boolean onList(int listType, int id) {
      int kind = items[id * 8];
      int price = items[id * 8 + 7];
      switch (listType) {
      case 9:
         return kind < 4 && count(id) > 0;
      case 10:
      case 11:
         return kind == listType - 6 && count(id) > 0;
      case 12:
         return kind < 4 && items[id * 8 + 6] < 0;
      case 13:
         return kind >= 4 && price > 0;
      case 14:
         return kind >= 4 && price > 0 && count(id) > 0;
      case 15:
         return kind < 4 && items[id * 8 + 6] >= 0;
      default:
         return kind == listType - 5 && count(id) > 0;
      }
   }
   /**
    * Builds list listType into itemNames, bagItems (ids) and listValues: 5-8 equipment of type
    * 0-3 held (first row -1, take off), 9 equipment held, 10 辅助 held, 11 材料 held, 12 the
    * equipment shop (equipment made without material), 13 the item shop, 14 items that can be
    * sold to it, 15 equipment that can be crafted. Values are prices on the shop lists, else
    * counts. An empty list has one row, id -2.
    */
   public static void fillItemList(int listType) {
      int first = listType <= 8 ? 1 : 0;
      int n = first;
      for (int id = 0; id < items.length / 8; id++) {
         if (onList(listType, id)) {
            n++;
         }
      }
      itemNames = new String[n > 0 ? n : 1];
      bagItems = new int[itemNames.length];
      listValues = new int[itemNames.length];
      itemNames[0] = first > 0 ? "卸下装备" : "无";
      bagItems[0] = first > 0 ? -1 : -2;
      n = first;
      for (int id = 0; id < items.length / 8; id++) {
         if (onList(listType, id)) {
            itemNames[n] = id < 18 && equipment[id * 8 + 1] > 0 ? materialNames[id] + "+" + equipment[id * 8 + 1] : materialNames[id];
            bagItems[n] = id;
            listValues[n++] = listType == 12 || listType == 13 ? items[id * 8 + 7] : count(id);
         }
      }
   }
   /** Leaving a list: the values follow the equipment, HP and MP stay within their new maxima. */
   public static void clampHealthAndMana() {
      health = Math.min(health, maxHp());
      mana = Math.min(mana, maxMp());
   }

   /** The skill list: every skill at the skill NPC (state 25), else the learnt ones. Values are levels. */
   public static void refreshSkills() {
      int n = 0;
      for (int i = 0; i < skillLevels.length; i++) {
         if (GameCanvas.state == 25 || skillLevels[i] > 0) {
            n++;
         }
      }
      itemNames = new String[n > 0 ? n : 1];
      bagItems = new int[itemNames.length];
      listValues = new int[itemNames.length];
      itemNames[0] = "无";
      bagItems[0] = -1;
      n = 0;
      for (int i = 0; i < skillLevels.length; i++) {
         if (GameCanvas.state == 25 || skillLevels[i] > 0) {
            itemNames[n] = skillNames[i];
            bagItems[n] = i;
            listValues[n++] = skillLevels[i];
         }
      }
   }
   /** Gold for the next level of a skill. */
   public static int getSkillCost(int skill) {
      return skillData[skill][3] + skillData[skill][4] * skillLevels[skill];
   }
   /** Hero level needed for the next level of a skill. */
   public static int getRequiredLevel(int skill) {
      return skillData[skill][5] + skillData[skill][6] * skillLevels[skill];
   }
   public static void learnSkill(int skill) {
      skillLevels[skill]++;
   }
   /** The description and level; withNext adds what the next level costs. */
   public static String getSkillDescription(int skill, boolean withNext) {
      String s = skillTexts[skill] + "\n等级" + skillLevels[skill] + "/" + maxSkillLevels[skill];
      if (withNext && skillLevels[skill] < maxSkillLevels[skill]) {
         s += "，下一级" + getSkillCost(skill) + "金币，人物" + getRequiredLevel(skill) + "级";
      }
      return s;
   }
}
