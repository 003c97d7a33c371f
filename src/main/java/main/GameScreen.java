package main;

import framework.AudioPlayer;
import framework.Renderable;
import framework.ResourceLoader;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Renderable {
   /**
    * Static, so the platform helper and sequencer are created once and shared by every GameScreen
    * instance.
    */
   private static Platform menuHelper = new Platform();
   private AudioPlayer audio = new AudioPlayer();
   private static Sequencer inputHandler = new Sequencer();
   public static Image[] heroImages = new Image[5];
   private Image cursorImage;
   private Image bgImage;
   private Image coolImage;
   private Image buttonImage;
   private Image cool3Image;
   private Image dialogImage;
   private Image buttonImage2;
   private Image face4Image;
   private Image attackImage;
   private Image buttonIcon;
   private Image attrImage;
   private Image buttonImage3;
   private Image[] buttonImages = new Image[3];
   public static Image eatImage;
   public static Image attackProImage;
   public static Image bulletImage;
   private static Image coinIcon;
   public static Image[] arrowImages = new Image[2];
   private static Image[] digitImages = new Image[2];
   public static Image numFlashImage;
   private static Image menuIcons;
   private static Image arrowIcon;
   public static Image boardImage;
   private static Image slotIcons;
   private static Image bossBloodImage;
   public static Image[] npcImages = new Image[7];
   public static Image doorImage;
   public static Image ceoImage;
   private static Image panelImage;
   public static Image[] enemyImages = new Image[10];
   private static Image[] images = new Image[10];
   private static Image backgroundImage;
   private static Image bottomBarImage;
   public static Image diciImage;
   public static Image duanqiaoImage;
   public static Image expImage;
   public static Image futaiImage;
   public static Image faceImage;
   public static Image armorImage;
   public static Image bossImage;
   public static Image hatImage;
   public static Image clothImage;
   private static Image[] bobImages = new Image[3];
   public static Image ballImage;
   public static byte phase = 0;
   public static boolean isPaused = false;
   private static int archiveState;
   private static int[] defaultItems = new int[]{39, 1, 2, 3, 4, 35, 36};
   static boolean popupActive = false;
   private static int popupValue;
   private static int popupFrame = 0;
   private static int popupTimer = 0;
   private static int[] damageValues;
   private static int savedValue;
   private static int availableCount;
   private static byte menuMode;
   private static int loadStep;
   private static boolean dataInitialized = false;
   private static boolean paused = false;
   private int dialogIndex;
   private int fadeWidth;
   private String[] menuItems;
   private int currentLevel;
   private static int animFrame2 = 0;
   private Image[] cgImages;
   private String storePrefix;
   private static boolean dirty = false;
   private static int effectFrame = 0;
   private int bobPhase;
   private int bobOffset;
   private String[] bookNames;
   private String[] equipNames;
   private String[] options;
   static int lastKey = 0;
   static int animFrame = 0;
   private int[] stackHeights;
   private int maxLevel;
   private int frameTick;
   private int exp;
   private int hp;
   private int[][] itemTable;
   private byte[] bobOffsets;
   private int animTick;
   static int eventCounter;
   /**
    * One flag per chapter, five in all, all starting as not done.
    */
   public static boolean[] chapterDone = new boolean[]{false, false, false, false, false};
   /**
    * 31 zone names looked up by position; any index used with this array must stay in 0..30.
    */
   private static String[] zoneNames = new String[]{"少林", "清源野外1", "清源野外2", "清源镇3", "清源镇4", "清源镇5", "王府外", "王府内1", "王府内2", "王府密室", "潜龙谷1",
         "潜龙谷2", "内谷1", "内谷2", "魔教总坛外", "魔教总坛内", "魔教大殿", "八卦阵-乾", "八卦阵-兑", "八卦阵-离", "八卦阵-震", "八卦阵-巽", "八卦阵-坎",
         "八卦阵-艮", "八卦阵-坤", "乾坤", "五行阵-金", "五行阵-木", "五行阵-水", "五行阵-火", "五行阵-土"};
   private int[] itemIds;
   static byte[] mapNodeTimers = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   private int[] itemPrices;
   private int blinkFrame;
   static boolean exitRequested = false;
   private static String[] cachedStrings = new String[]{null, null, null, null, null, null, null, null, null, null};
   private String[] hintTexts;
   private String[] equipMenuItems;
   static boolean needsRedraw = false;
   static int pendingId = -1;
   private int menuState;
   private int bufferLen;
   private String[] categoryNames;
   private int categoryIndex;
   private byte colorIndex;
   private int priceIndex;
   private int craftStep;
   private int[] pendingCounts;
   private int cursorIndex2;
   private int cursorFrame;
   private String[] equipTypeNames;
   private int dialogState;
   private boolean equipOpen;
   private static String message;
   private static int archiveSlot;
   private boolean[] enabledTabs;
   private int soundStep;
   private static String[] settingsLabels = new String[]{"系统菜单", "返回游戏", "返回主菜单", "游戏声音", "游戏帮助"};
   private static boolean gameFailed = false;
   private boolean fromMainMenu;
   public static boolean globalFlag = false;
   static int tickInterval = 30;
   private int animTick2;
   private static int[] bubbleDigits = new int[]{0, 0, 0, 0};
   private static int bubbleTarget = 0;
   /**
    * Ten rows of two ints each, the same count as the ten slots of floatingTextStrings. Resizing
    * one without the other breaks any index shared between them.
    */
   private static int[][] floatingTexts = new int[10][2];
   private static String[] floatingTextStrings = new String[]{null, null, null, null, null, null, null, null, null, null};
   private static int bagTab;
   private static int bagCount = 0;
   private static int dialogState2 = 0;
   private static int dialogIndex2 = 0;
   private String[] gameMenuItems;
   private int animFrame3;
   private static int dialogId;
   static int fightRound;
   int messageTimer;
   private static int storedIndex;
   static String[] dialogPages;
   private boolean battleOver;
   private boolean portraitOnLeft;
   private int buttonFocus;
   private static Image boxImage;
   private static Image arrowImage;
   private static Image bodyImage;
   private static Image lockImage;
   private static Image dialogImageA;
   private static Image dialogImageB;
   private static Image badgeImage;
   private static Image faceImageB;
   private static Image faceImageC;
   private static int scoreA = 0;
   private static int scoreB = 0;
   private static int cutsceneFrame = 0;
   private static int cutsceneStage = 0;
   private int cursorIndex;

   static {
      String[] statLabels = new String[]{"生命", "攻击", "防御", "暴击"};
   }

   /**
    * Each call restarts the popup at frame 0 with a 10-step timer and raises popupValue by one.
    * Calling it again before the popup ends restarts the popup rather than queueing a second one.
    */
   public static void startRound(int round) {
      popupActive = true;
      popupValue += 1;
      popupFrame = 0;
      popupTimer = 10;
   }

   public GameScreen() {
      String[] exitMenuLabels = new String[]{"退出游戏? ", "新的游戏", "继续游戏", "挑战模式", "游戏秘籍", "游戏设置", "游戏帮助", "游戏关于", "退出游戏"};
      this.menuItems = new String[]{"人物属性菜单中，按确定键可更改人物称号，不同称号可增加不同属性。", "跳起后，在空中按5键可空中攻击。",
            "NPC头上有惊叹号，代表有新的内容，千万别错过。", "任务中菜单，可查看已接任务信息及进度。", "刑天处提供装备的升级和买卖。", "天书菜单中，可合成高等物品。", "技能菜单中，可设置已学技能使用快捷键（7键或9键）。不设置则无法使用技能。",
            "按住5键或确定键不放，能连续攻击敌人。", "道具菜单中，可查看，使用和丢弃所有类型物品。其中辅助类道具，可设置快捷键（1键或3键）使用",
            "关闭声音游戏运行更加流畅。", "装备菜单中，可更换人物身上不同类型装备。", "神农处提供道具买卖。", "不要放过关卡中掉落的任何物品哦，在神农那里可以买个好价钱。"};
      this.currentLevel = 0;
      byte[] stageIds = new byte[]{1, 2, 3, 5, 5, 6, 7, 8};
      this.cgImages = new Image[12];
      this.storePrefix = "shaolin3";
      this.stackHeights = new int[]{0, 0, 0, 0, 0, 0};
      this.maxLevel = 5;
      this.frameTick = 0;
      this.exp = 0;
      this.hp = 0;
      this.itemTable = new int[20][7];
      this.bobOffsets = new byte[]{1, 2, 3, 2};
      this.animTick = 0;
      this.itemIds = new int[]{101, 301, 302, 201, 202, 203, 401, 501, 502, 601, 303, 304, 305, 306, 1102, 1103, 1104, 1001, 1002,
            1003, 1004, 1005, 1006, 1007, 1008, 1101, 801, 802, 901, 902, 3};
      // Holds 62 values against the 31 entries of itemIds, so the two arrays do not pair one to
      // one by index.
      this.itemPrices = new int[]{66, 167, 58, 106, 93, 103, 42, 80, 93, 72, 66, 64, 192, 103, 157, 84, 178, 73, 178, 48, 146,
            103, 146, 134, 138, 164, 167, 161, 87, 269, 71, 253, 53, 236, 142, 206, 152, 215, 152, 234, 141, 247, 125, 248, 109,
            236, 107, 218, 125, 204, 126, 229, 165, 226, 164, 202, 188, 198, 201, 226, 179, 242};
      this.menuState = 0;
      this.bufferLen = 0;
      this.categoryNames = new String[]{"秘籍", "人物信息", "特殊技能", "装备", "道具", "任务查询"};
      this.categoryIndex = 0;
      this.colorIndex = 0;
      int[] prices = new int[]{1000, 2000, 10000, 15000, 3000, 3000, 5000};
      String[] itemDescriptions = new String[]{"只需花费1000金币便可购买一张奖券。100%几率中奖！奖金最高额度五百万金币！还等什么，赶快试试自己觉得运气吧！", "使用后，在非强制战斗时使用可立刻回到轩辕部落。", "万剑归宗：剑术的最高境界，使用时无数剑气攻击敌人。",
            "御剑飞行：脚踏仙剑，灵空飞行，三千世界，任君驰骋。", "使用后，攻击力+5，永久提升。", "使用后，防御力+5，永久提升。", "仙丹，瞬间激发使用者潜能，使其能力大幅提升。防御力+4，暴击+3，永久提升。"};
      this.priceIndex = 0;
      this.craftStep = 0;
      this.pendingCounts = new int[]{0, 0, 0, 0};
      this.cursorIndex2 = 0;
      this.cursorFrame = 0;
      this.equipTypeNames = new String[]{"武器", "护腕", "衣服", "鞋"};
      this.dialogState = 0;
      this.equipOpen = false;
      String[] recordNames = new String[]{"", "秘药录", "神兵录", "头盔录", "铠甲录", "法宝录"};
      this.enabledTabs = new boolean[]{false, false, false};
      this.soundStep = 0;
      this.messageTimer = 0;
      this.animTick2 = 0;
      this.gameMenuItems = new String[]{"开始游戏", "游戏设置", "游戏帮助", "游戏关于", "更多游戏", "退出游戏"};
      this.animFrame3 = 0;
      this.battleOver = false;
      this.portraitOnLeft = false;
      this.buttonFocus = 0;
      this.cursorIndex = 0;
      // Platform set-up comes first in construction, ahead of starting the menu track and reading
      // the about and help data.
      Platform.init();
      this.audio.play("menu", true, 1);
      // Both data files are read into static GameData fields on every construction, so building a
      // new screen replaces what an earlier one loaded.
      GameData.aboutData = ResourceLoader.load("/about.bin");
      GameData.helpData = ResourceLoader.load("/help.bin");
   }

   /**
    * Loads each image only while its field is still null, so repeated calls keep what is already
    * loaded and only fill gaps. Static images outlive this instance and are shared with any later
    * GameScreen. If any createImage throws, the remaining loads in this method are skipped without
    * notice. Fields loaded before the failure stay set and the rest stay null, so drawing code
    * must tolerate null here.
    */
   private void loadImages() {
      try {
         // Release runs before the null checks, so any slot it clears is filled again by the loads
         // below.
         this.releaseImages(false);
         // Only slots 2, 6 and 9 of the ten-entry images array are filled here; every other slot
         // is left as it was.
         if (images[2] == null) {
            images[2] = Image.createImage("/splash2.png");
         }

         if (images[6] == null) {
            images[6] = Image.createImage("/splash6.png");
         }

         if (images[9] == null) {
            images[9] = Image.createImage("/splash9.png");
         }

         if (slotIcons == null) {
            slotIcons = Image.createImage("/weapsmllicon.png");
         }

         if (arrowIcon == null) {
            arrowIcon = Image.createImage("/point.png");
         }

         if (coinIcon == null) {
            coinIcon = Image.createImage("/num.png");
         }

         if (this.buttonIcon == null) {
            this.buttonIcon = Image.createImage("/money.png");
         }

         if (this.attrImage == null) {
            this.attrImage = Image.createImage("/shuxing.png");
         }

         if (menuIcons == null) {
            menuIcons = Image.createImage("/tash.png");
         }

         if (this.buttonImage == null) {
            this.buttonImage = Image.createImage("/cool2.png");
         }

         if (this.face4Image == null) {
            this.face4Image = Image.createImage("/head1.png");
         }
      } catch (Exception e) {
      }

   }

}
