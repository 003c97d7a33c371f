/*
 * Runs every screen of the game one frame at a time. runLoop repaints about every 75 ms, and
 * renderFrame works out the newly pressed keys, then dispatches on the shared state to one screen:
 * the intro, the menus, the save slots, level loading, play, the NPC and shop menus, the world
 * map, the cutscenes, or the pause and exit screens. Most state is static and shared with
 * BaseScreen, so a handler only changes state, menuState or a step counter, and the next frame
 * draws the new screen. Image fields are caches where null means not loaded; the loaders fill them
 * and releaseImages clears them. Saves are one record per slot, written and read in the same field
 * order.
 */
package main;

import framework.AudioPlayer;
import framework.Renderable;
import framework.ResourceLoader;
import javax.microedition.lcdui.Image;
import framework.TileLoader;
import framework.DrawUtil;
import framework.FrameTimers;
import framework.GameFlags;
import framework.TextRenderer;
import javax.microedition.lcdui.Graphics;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.rms.RecordStore;
import java.io.IOException;
import javax.microedition.rms.RecordStoreException;

// ///////////////////////////////////////////////////////////////////////////////////////////
/// ---  处理游戏界面绘制、菜单、剧情动画和场景状态机   ----------
/**
 * 主菜单、任务对话、提示框与退出界面的绘制和处理。
 * <p>
 * Draws and steps the intro and ending scenes, the option NPC menu, the map node selector and
 * the queued message box, all on the shared GameCanvas.screen.
 * <p>
 * Screen for the shop, equipment and crafting menus. Each update method draws its panel and then
 * handles at most one key branch per call.
 * <p>
 * Holds the image caches as fields, most of them static, where null means "not loaded". The
 * loaders fill only null slots and releaseImages clears them. A static image therefore stays in
 * memory across GameScreen instances until it is released.
 */
public final class GameScreen extends BaseScreen implements Renderable {
   private static Platform menuHelper = new Platform();
   /**
    * Plays the looping menu and level tunes. The constructor starts the menu tune on it as soon as
    * the screen exists.
    */
   private AudioPlayer audio = new AudioPlayer();
   /**
    * Shared by every instance. State 2 calls load once per level. The play frame calls update with
    * true, while the curtain-opening step of a level load calls it with false.
    */
   private static Sequencer inputHandler = new Sequencer();
   /**
    * Hero sheets by slot. loadLevelImages always fills slots 0 and 3, and fills slots 1 and 4 from
    * the weapon group in GameData.equipped[1]. Slots 3 and 4 also supply the full-screen strips
    * drawn on the first frame of actions 3, 4, 38 and 39.
    */
   public static Image[] heroImages = new Image[5];
   /**
    * World map background. openMapScreen loads it together with selectMapImage, and any
    * releaseImages call clears both.
    */
   private Image worldMapImage;
   private Image selectMapImage;
   /**
    * HUD frame drawn at 0,0 every play frame. Maps 1 and 2 use cool0.png and every other map uses
    * cool.png.
    */
   private Image coolImage;
   /**
    * Stat labels for the character screen, cut as 25x13 rows at source y 0, 13, 26 and further
    * down in 13-pixel steps.
    */
   private Image statLabelsImage;
   private Image cool3Image;
   /**
    * Item icon strip, cut in 12-pixel columns for the two hotkey slots in the HUD.
    */
   private Image itemIcons;
   /**
    * Hotkey frame and key-glyph sheet. The 20x20 frame is cut at source y 11 and the two 11x11
    * glyphs at y 0.
    */
   private Image keyImage;
   private Image firstHeadImage;
   private Image portraitImage;
   private Image goldIcon;
   private Image attrImage;
   private Image bannerImage;
   /**
    * The three overlays of the effect that startEffect triggers. The first two are drawn full
    * screen at 0,0. The third is drawn several times per frame as a moving pattern.
    */
   private Image[] effectImages = new Image[3];
   public static Image eatImage;
   public static Image attackProImage;
   public static Image bulletImage;
   /**
    * 7x7 digit strip used for gold, stats and attribute points. The character screen also cuts the
    * glyph at source x 70 as a separator between two numbers.
    */
   private static Image digitsImage;
   public static Image[] arrowImages = new Image[2];
   /**
    * Hit-count digits. Index 1 is the large 20x19 set, used for the first two popup frames and for
    * the badge. Index 0 is the 15x14 set, used afterwards and for the tens figure.
    */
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
   private static Image storyImage;
   public static Image[] enemyImages = new Image[10];
   // Bitmap
   private static Image[] images = new Image[10];
   private static Image backgroundImage;
   private static Image bottomBarImage;
   public static Image diciImage;
   public static Image duanqiaoImage;
   public static Image feibiaoImage;
   public static Image futaiImage;
   public static Image jiguanqiangImage;
   public static Image qiangciImage;
   public static Image bossImage;
   public static Image shibeiImage;
   public static Image keyHelpImage;
   /**
    * Three layers drawn on maps 1 and 2 that move up and down with bobOffset.
    */
   private static Image[] bobImages = new Image[3];
   public static Image ballImage;
   /**
    * Story phase. drawDialogBox sets it to 1 once all five greeting dialogs are done, and the task
    * banner moves it from 1 to 2 when the banner finishes. loadGameData resets it to 0.
    */
   public static byte phase = 0;
   /**
    * While set, every play-input check below returns false, whatever keys are down.
    */
   public static boolean inputLocked = false;
   /**
    * Save-slot screen step: 0 picks a slot, 1 asks whether to load or delete, and 2 confirms the
    * delete.
    */
   private static int archiveState;
   /**
    * Pause-menu action codes, in the same order as settingsLabels. handleMenuKeyCase reads the low
    * 16 bits: 1 and 36 resume play, 2 asks to return to the menu, 3 toggles sound and 4 opens
    * help. 35 and 39 match no case. Index 0 and the last two entries are never offered for
    * selection.
    */
   private static int[] systemMenuActions = new int[]{39, 1, 2, 3, 4, 35, 36};
   /**
    * Set by addHit and cleared in drawHud when popupTimer runs out.
    */
   static boolean popupActive = false;
   /**
    * Combo count. drawHud shows it as a tens figure and a units figure, and clears it together
    * with the popup.
    */
   private static int hitCount;
   /**
    * Counts the popup's first frames. At 0 and 1 the units digit uses the large digit set; after
    * that it uses the small one.
    */
   private static int popupFrame = 0;
   /**
    * Frames left for the hit popup. drawHud decrements it each frame while hitCount is at least 1,
    * and clears hitCount when it reaches 0.
    */
   private static int popupTimer = 0;
   /**
    * Action list for the pause menu. openSystemMenu points it at systemMenuActions, and
    * handleSelection indexes it with menuIndex.
    */
   private static int[] menuActions;
   /**
    * Action code picked in the pause menu, or -1 after openSystemMenu or returnToMainMenu.
    */
   private static int selectedAction;
   /**
    * Number of pause-menu entries without the 0x20000 flag, counted by openSystemMenu. With one or
    * none, handleSelection picks the last entry without waiting for a key.
    */
   private static int selectableCount;
   /**
    * Mode of state 11: 2 is the sound setting, 3 the help text and 4 the about text. The main menu
    * sets it from menuIndex 2 to 4, and the pause menu's help action sets 3.
    */
   private static byte menuMode;
   /**
    * Progress of the loading screen in state 6, one step per frame from 0 up to 16.
    */
   private static int loadStep;
   /**
    * Whether drawHotkeyBubbles has digits to draw. setBubbleDigits sets and clears it.
    */
   private static boolean bubblesShown = false;
   /**
    * Set by the save NPC. While it is true, the play frame draws the scene but only runs the save
    * confirm box.
    */
   private static boolean savePromptOpen = false;
   /**
    * Step of the level load in state 2. State 2 uses the values 0, 1, 2, 6, 7 and 8, and
    * returnToMainMenu, loadGameData and the failure screen reset it to 0.
    */
   private int levelLoadStep;
   /**
    * Width in pixels of each black bar of the level-load curtain. It grows past 16, then shrinks
    * below 0.
    */
   private int curtainWidth;
   /**
    * Loading tips. tipIndex advances by one, wrapping, at the end of each level load.
    */
   private String[] tipTexts;
   private int tipIndex;
   private static int animFrame2 = 0;
   /**
    * Story pictures cg1 to cg12, loaded at loadStep 15 and cleared when the story ends.
    */
   private Image[] cgImages;
   /**
    * Record store name prefix. The slot number 0 to 2 is appended, giving one store per slot.
    */
   private String storePrefix;
   private static boolean dirty = false;
   /**
    * Current frame of the screen effect. 0 means no effect is running, and startEffect only starts
    * one from 0.
    */
   private static int effectFrame = 0;
   /**
    * Direction of the bobbing layers on maps 1 and 2: 0 rises toward 20 and 1 falls back to 0.
    */
   private int bobPhase;
   /**
    * Offset of the bobbing layers, kept between 0 and 20 by bobPhase.
    */
   private int bobOffset;
   /**
    * Items of the lane NPC screen. As with every list passed to drawOptionList, entry 0 is the
    * title and the rest are rows.
    */
   private String[] laneMenuItems;
   private String[] saveMenuItems;
   private String[] options;
   /**
    * Chooses what state 4 plays: 1 to 4 are the cutscenes and 5 is the story.
    */
   static int cutsceneNumber = 0;
   /**
    * Step of whichever cutscene or story is running. It is shared, so each one sets it to the
    * value the next one expects when it ends or hands over.
    */
   static int storyStep = 0;
   /**
    * Heights in pixels of the six revealing columns in the story's first steps.
    */
   private int[] stackHeights;
   /**
    * Index into stackHeights of the column now growing. It counts down from 5 and wraps back to 5
    * in the looping steps.
    */
   private int growingColumn;
   /**
    * Story frame counter for column growth. Because of the post-increment it is cleared every
    * fourth frame.
    */
   private int frameTick;
   /**
    * Counts frames between animation steps in animateBackground.
    */
   private int backgroundTick;
   /**
    * Frame counter that delays the story's fade-out in step 3.
    */
   private int storyFadeDelay;
   // Projectile slots: kind, x, frame, frame tick, dx, dy, y
   private int[][] projectileSlots;
   /**
    * Vertical offsets cycled by animTick in cutscene 2, so the sprite bobs by up to 3 px.
    */
   private byte[] bobOffsets;
   /**
    * General counter shared by the cutscenes, the story and animateBackground. Each step that uses
    * it as a position sets it to 0 first.
    */
   private int animTick;
   /**
    * Selected node on the world map. It indexes zoneNames, nodeMapIds, nodePositions and
    * mapNodeTimers, and is saved with the game.
    */
   static int mapNodeIndex;
   /**
    * One flag per greeting (dialogs 13 to 17), five in all, all starting as not done.
    * Saved as five booleans, in index order.
    */
   public static boolean[] greetingsDone = new boolean[]{false, false, false, false, false};
   /**
    * World map node names, one per node, in the same order as nodeMapIds and nodePositions.
    */
   private static String[] zoneNames = new String[]{"少林", "清源野外1", "清源野外2", "清源镇3", "清源镇4", "清源镇5", "王府外", "王府内1", "王府内2", "王府密室", "潜龙谷1",
         "潜龙谷2", "内谷1", "内谷2", "魔教总坛外", "魔教总坛内", "魔教大殿", "八卦阵-乾", "八卦阵-兑", "八卦阵-离", "八卦阵-震", "八卦阵-巽", "八卦阵-坎",
         "八卦阵-艮", "八卦阵-坤", "乾坤", "五行阵-金", "五行阵-木", "五行阵-水", "五行阵-火", "五行阵-土"};
   /**
    * Map id for each world map node: choosing node i loads map nodeMapIds[i].
    */
   private int[] nodeMapIds;
   /**
    * One byte per map node, saved and restored as signed bytes, so each timer stays within
    * -128..127.
    */
   // One entry per map node: 0 means selectable, values 2..9 count down while a flash is drawn
   static byte[] mapNodeTimers = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   private int[] nodePositions;
   /**
    * 0 or 1, choosing which of two cursor sizes the map screen draws. It advances each timer-A
    * interval of 5 and is taken modulo 2 after drawing.
    */
   private int blinkFrame;
   /**
    * True while any message waits in messageQueue. updateMessageBox clears it once every slot is
    * empty.
    */
   static boolean messagesQueued = false;
   /**
    * Ten message slots, shown one at a time from the lowest filled index.
    */
   private static String[] messageQueue = new String[]{null, null, null, null, null, null, null, null, null, null};
   private String[] itemMenuItems;
   private String[] equipMenuItems;
   /**
    * Set when the option list closes with a choice. pendingId holds the chosen id.
    */
   static boolean optionChosen = false;
   /**
    * Id chosen in the option list, or -1 after loadGameData.
    */
   static int pendingId = -1;
   /**
    * Sub-screen inside states 17, 19, 20 and 25. Each update method for those states switches on
    * it.
    */
   private int menuState;
   /**
    * Zero-based row in the current option list. Rows start at entry 1 of the items array, so
    * lookups add 1.
    */
   private int optionCursor;
   /**
    * In-game menu categories. Entry 0 is the title, so the five rows map to menuState 1 to 5.
    */
   private String[] categoryNames;
   /**
    * Row of the in-game menu, 0 to 4, wrapping.
    */
   private int categoryIndex;
   private byte colorIndex;
   /**
    * Reused by several screens: the quantity in the item shop panel, the tab in the item
    * categories and equipment tabs, and the equipment slot in drawEquipment.
    */
   private int priceIndex;
   /**
    * Step of the shop, upgrade and craft panels. Each panel gives the values its own meaning.
    */
   private int craftStep;
   /**
    * Attribute points moved to each of the four rows but not yet committed to GameData.stats.
    */
   private int[] pendingCounts;
   /**
    * Character-screen cursor, 0 to 7, on a two-by-four grid of add and remove buttons.
    */
   private int statCursor;
   /**
    * Animation frame of the character-screen cursor, 0 to 2.
    */
   private int cursorFrame;
   /**
    * Names of the four equipment slots, indexed by priceIndex. Slot k is stored in
    * GameData.equipped[k + 1].
    */
   private String[] equipTypeNames;
   /**
    * Step of the item action popup: 0 shows the buttons, 1 the hotkey choice and 2 the discard
    * confirmation.
    */
   private int dialogState;
   /**
    * Set while a result panel must be dismissed before the screen reads any other key. drawPanel
    * clears it.
    */
   private boolean resultShowing;
   /**
    * Text shown by drawPanel for results and descriptions.
    */
   private static String message;
   /**
    * Chosen save slot, 0 to 2, used for loading, saving and deleting.
    */
   private static int archiveSlot;
   /**
    * Whether each of the three slots has a save. The flags are refreshed from hasSave when the
    * main menu's first item is chosen, and cleared on delete.
    */
   private boolean[] slotHasSave;
   /**
    * Step of the sound prompt in state 8.
    */
   private int soundStep;
   /**
    * Pause menu labels. Entry 0 is the title, and entry 3 is rewritten every pause frame to show
    * the current sound setting.
    */
   private static String[] settingsLabels = new String[]{"系统菜单", "返回游戏", "返回主菜单", "游戏声音", "游戏帮助"};
   /**
    * Set by showGameOver. State 9 then shows the failure screen instead of the pause menu.
    */
   private static boolean gameFailed = false;
   /**
    * True once a level has loaded and false after returnToMainMenu. The back keys in states 11 and
    * 90 use it to choose between the pause menu and the main menu.
    */
   private boolean inGame;
   /**
    * Set outside this class to fade the play screen out. When the fade ends, events update once
    * and the flag is cleared.
    */
   public static boolean fadeOutPending = false;
   /**
    * Frames the task banner has shown. 30 means no banner; setting it to 0 shows the banner for 30
    * frames.
    */
   static int bannerFrames = 30;
   /**
    * Frame counter for the hotkey bubbles. Each of the two bubble poses lasts three frames.
    */
   private int bubbleFrame;
   /**
    * Decimal places of the bubble value, lowest first. A place holding -1 or 0 draws nothing.
    */
   private static int[] bubbleDigits = new int[]{0, 0, 0, 0};
   private static int bubblePlayerIdx = 0;
   /**
    * Ten floating-text slots, each holding an active flag and a y position.
    */
   private static int[][] floatingTexts = new int[10][2];
   private static String[] floatingTextStrings = new String[]{null, null, null, null, null, null, null, null, null, null};
   private static int floatingTextIdx;
   /**
    * Boss health left. The bar is drawn only while this is above 0.
    */
   private static int bossHp = 0;
   /**
    * Passed to GameData.bossMaxHp to scale the boss bar.
    */
   private static int bossType = 0;
   /**
    * Positive right after a pause-menu selection. State 9 then runs the stored action and clears
    * it.
    */
   private static int selectDelay = 0;
   /**
    * Main menu items, shown one at a time at index menuIndex - 1.
    */
   private String[] gameMenuItems;
   /**
    * Animation counter for the main menu sprites, 0 to 11.
    */
   private int animFrame3;
   /**
    * Id of the last dialog started. A new request with the same id and type is ignored. State 2
    * sets it to -1 on each level load.
    */
   private static int dialogId;
   /**
    * Page of dialogPages now shown.
    */
   static int dialogPage;
   /**
    * Frames left to show the zone name after a level loads.
    */
   int zoneNameTimer;
   /**
    * Dialog kind: 0 is a story dialog, 1 a task accept dialog and 2 a task finish dialog.
    */
   private static int dialogType;
   /**
    * Pages of the current dialog. Set to null when the dialog ends.
    */
   static String[] dialogPages;
   /**
    * True once the current page's speaker has been parsed and a portrait chosen. Cleared for each
    * new page.
    */
   private boolean portraitReady;
   /**
    * Which side the portrait is drawn on. Only the speaker using head1 is drawn at the left.
    */
   private boolean portraitOnLeft;
   /**
    * Focused button of the confirm box and of the item action row. Reset to 0 after each answer.
    */
   private int buttonFocus;
   /**
    * One of the intro logo pieces. loadLogoImages loads them and loadStep 1 releases them.
    */
   private static Image logoMImage;
   private static Image logoSImage;
   private static Image logoCImage;
   private static Image logoBgImage;
   private static Image logoT1Image;
   private static Image logoT2Image;
   private static Image logoDownImage;
   private static Image logoMiddleImage;
   private static Image logoUpImage;
   private static int scoreA = 0;
   private static int scoreB = 0;
   /**
    * Intro frame counter. The logo animation hands over to state 6 after frame 71.
    */
   private static int logoFrame = 0;
   /**
    * Intro step: 0 on the first frame, 1 while the logo animates.
    */
   private static int introState = 0;
   /**
    * Step of the exit screen: 0 asks for confirmation, 1 shows the closing message.
    */
   private int exitStep;

   static {
      String[] statLabels = new String[]{"生命", "攻击", "防御", "暴击"};
   }

   /**
    * Each call restarts the popup at frame 0 with a 10-step timer and raises hitCount by one.
    * Calling it again before the popup ends restarts the popup rather than queueing a second one.
    */
   public static void addHit(int unused) {
      popupActive = true;
      hitCount += 1;
      popupFrame = 0;
      popupTimer = 10;
   }

   /**
    * Fills the per-instance tables. As side effects it initializes the platform, starts the menu
    * tune on loop, and loads the about and help texts that state 11 scrolls.
    */
   public GameScreen() {
      String[] exitMenuLabels = new String[]{"退出游戏? ", "新的游戏", "继续游戏", "挑战模式", "游戏秘籍", "游戏设置", "游戏帮助", "游戏关于", "退出游戏"};
      this.tipTexts = new String[]{"人物属性菜单中，按确定键可更改人物称号，不同称号可增加不同属性。", "跳起后，在空中按5键可空中攻击。",
            "NPC头上有惊叹号，代表有新的内容，千万别错过。", "任务中菜单，可查看已接任务信息及进度。", "刑天处提供装备的升级和买卖。", "天书菜单中，可合成高等物品。", "技能菜单中，可设置已学技能使用快捷键（7键或9键）。不设置则无法使用技能。",
            "按住5键或确定键不放，能连续攻击敌人。", "道具菜单中，可查看，使用和丢弃所有类型物品。其中辅助类道具，可设置快捷键（1键或3键）使用",
            "关闭声音游戏运行更加流畅。", "装备菜单中，可更换人物身上不同类型装备。", "神农处提供道具买卖。", "不要放过关卡中掉落的任何物品哦，在神农那里可以买个好价钱。"};
      this.tipIndex = 0;
      byte[] stageIds = new byte[]{1, 2, 3, 5, 5, 6, 7, 8};
      this.cgImages = new Image[12];
      this.storePrefix = "shaolin3";
      this.stackHeights = new int[]{0, 0, 0, 0, 0, 0};
      this.growingColumn = 5;
      this.frameTick = 0;
      this.backgroundTick = 0;
      this.storyFadeDelay = 0;
      this.projectileSlots = new int[20][7];
      this.bobOffsets = new byte[]{1, 2, 3, 2};
      this.animTick = 0;
      // One map id per world map node, in node order. The hundreds part also picks the tile set in
      // loadLevelImages: 1102 / 100 + 1 gives level12 tiles.
      this.nodeMapIds = new int[]{101, 301, 302, 201, 202, 203, 401, 501, 502, 601, 303, 304, 305, 306, 1102, 1103, 1104, 1001, 1002,
            1003, 1004, 1005, 1006, 1007, 1008, 1101, 801, 802, 901, 902, 3};
      // Holds an x, y pair for each of the 31 entries of nodeMapIds.
      this.nodePositions = new int[]{66, 167, 58, 106, 93, 103, 42, 80, 93, 72, 66, 64, 192, 103, 157, 84, 178, 73, 178, 48, 146,
            103, 146, 134, 138, 164, 167, 161, 87, 269, 71, 253, 53, 236, 142, 206, 152, 215, 152, 234, 141, 247, 125, 248, 109,
            236, 107, 218, 125, 204, 126, 229, 165, 226, 164, 202, 188, 198, 201, 226, 179, 242};
      this.menuState = 0;
      this.optionCursor = 0;
      this.categoryNames = new String[]{"秘籍", "人物信息", "特殊技能", "装备", "道具", "任务查询"};
      this.categoryIndex = 0;
      this.colorIndex = 0;
      int[] prices = new int[]{1000, 2000, 10000, 15000, 3000, 3000, 5000};
      String[] itemDescriptions = new String[]{"只需花费1000金币便可购买一张奖券。100%几率中奖！奖金最高额度五百万金币！还等什么，赶快试试自己觉得运气吧！", "使用后，在非强制战斗时使用可立刻回到轩辕部落。", "万剑归宗：剑术的最高境界，使用时无数剑气攻击敌人。",
            "御剑飞行：脚踏仙剑，灵空飞行，三千世界，任君驰骋。", "使用后，攻击力+5，永久提升。", "使用后，防御力+5，永久提升。", "仙丹，瞬间激发使用者潜能，使其能力大幅提升。防御力+4，暴击+3，永久提升。"};
      this.priceIndex = 0;
      this.craftStep = 0;
      this.pendingCounts = new int[]{0, 0, 0, 0};
      this.statCursor = 0;
      this.cursorFrame = 0;
      this.equipTypeNames = new String[]{"武器", "护腕", "衣服", "鞋"};
      this.dialogState = 0;
      this.resultShowing = false;
      String[] recordNames = new String[]{"", "秘药录", "神兵录", "头盔录", "铠甲录", "法宝录"};
      this.slotHasSave = new boolean[]{false, false, false};
      this.soundStep = 0;
      this.zoneNameTimer = 0;
      this.bubbleFrame = 0;
      this.gameMenuItems = new String[]{"开始游戏", "游戏设置", "游戏帮助", "游戏关于", "更多游戏", "退出游戏"};
      this.animFrame3 = 0;
      this.portraitReady = false;
      this.portraitOnLeft = false;
      this.buttonFocus = 0;
      this.exitStep = 0;
      Platform.init();
      this.audio.play("menu", true, 1);
      GameData.aboutData = ResourceLoader.load("/about.bin");
      GameData.helpData = ResourceLoader.load("/help.bin");
   }

   /**
    * Loads the images every NPC and pause menu needs: panel backgrounds, slot icons, digits, gold
    * and attribute sheets. It starts with releaseImages(false), which nulls all of these except
    * attrImage, so the null checks below load them again. An exception stops loading at that point
    * and leaves the later slots null.
    */
   private void loadImages() {
      try {
         this.releaseImages(false);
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

         if (digitsImage == null) {
            digitsImage = Image.createImage("/num.png");
         }

         if (this.goldIcon == null) {
            this.goldIcon = Image.createImage("/money.png");
         }

         // attrImage is not cleared by releaseImages, so after the first load it is kept.
         if (this.attrImage == null) {
            this.attrImage = Image.createImage("/shuxing.png");
         }

         if (menuIcons == null) {
            menuIcons = Image.createImage("/tash.png");
         }

         if (this.statLabelsImage == null) {
            this.statLabelsImage = Image.createImage("/cool2.png");
         }

         if (this.firstHeadImage == null) {
            this.firstHeadImage = Image.createImage("/head1.png");
         }
      } catch (Exception e) {
      }

   }


    /**
     * Loads the HUD, hero and per-level sheets for levelCode, the map id. Shared sheets are
     * created only when null, so calling this twice loads nothing twice. Any exception outside the
     * weapon block ends loading at that point.
     */
    private void loadLevelImages(int levelCode) {
        try {
            if (bottomBarImage == null)
                bottomBarImage = Image.createImage("/dalog.png");
            if (ceoImage == null)
                ceoImage = Image.createImage("/ceo.png");

            if (itemIcons == null)
                itemIcons = Image.createImage("/res.png");

            if (eatImage == null)
                eatImage = Image.createImage("/eat.png");
            if (keyImage == null)
                keyImage = Image.createImage("/key.png");
            if (effectImages[0] == null)
                effectImages[0] = Image.createImage("/line1.png");
            if (effectImages[1] == null)
                effectImages[1] = Image.createImage("/line2.png");
            if (effectImages[2] == null)
                effectImages[2] = Image.createImage("/line3.png");
            // The mapId test runs only while coolImage is null. The other file is therefore picked
            // up only after a releaseImages call has cleared it.
            if (mapId == 1 || mapId == 2) {
                if (coolImage == null)
                    coolImage = Image.createImage("/cool0.png");
            } else {
                if (coolImage == null)
                    coolImage = Image.createImage("/cool.png");
            }
            if (cool3Image == null)
                cool3Image = Image.createImage("/cool3.png");
            if (bannerImage == null)
                bannerImage = Image.createImage("/win.png");

            if (heroImages[0] == null)
                heroImages[0] = Image.createImage("/zhujiao1.png");
            // The weapon-dependent slots are cleared before the switch, so the switch always loads
            // the current weapon's sheets, even when sheets for an earlier weapon are still held.
            heroImages[1] = null;
            heroImages[4] = null;
            bulletImage = null;
            // Frees the dropped sheets before the larger hero images are created.
            System.gc();
            // A failure inside the weapon block is caught here, so the rest of the HUD and level
            // images still load.
            try {
                switch (GameData.equipped[1]) {
                case 0:
                case 3:
                case 6: {
                    if (heroImages[1] == null)
                        heroImages[1] = Image.createImage("/zhujiao2.png");
                    if (heroImages[4] == null)
                        heroImages[4] = Image.createImage("/zhujiao5.png");
                    sprites[1].loadImage();
                    sprites[4].loadImage();
                    break;
                }
                case 1:
                case 4:
                case 7: {
                    if (heroImages[1] == null)
                        heroImages[1] = Image.createImage("/zhujiao3.png");
                    if (heroImages[4] == null)
                        heroImages[4] = Image.createImage("/zhujiao7.png");
                    sprites[36].loadImage();
                    sprites[38].loadImage();
                    break;
                }
                case 2:
                case 5:
                case 8: {
                    if (heroImages[1] == null)
                        heroImages[1] = Image.createImage("/zhujiao4.png");
                    if (heroImages[4] == null)
                        heroImages[4] = Image.createImage("/zhujiao8.png");
                    if (bulletImage == null)
                        bulletImage = Image.createImage("/Bullet.png");
                    sprites[20].loadImage();
                    sprites[39].loadImage();
                    break;
                }
                }
            } catch (Exception exception) {
            }
            // Slot 3 does not depend on the weapon, and is loaded after the weapon block whatever
            // happened inside it.
            if (heroImages[3] == null)
                heroImages[3] = Image.createImage("/zhujiao6.png");

            if (bottomBarImage == null)
                bottomBarImage = Image.createImage("/dalog.png");
            if (attackProImage == null)
                attackProImage = Image.createImage("/attackpro.png");

            if (arrowImages[0] == null) {
                arrowImages[0] = Image.createImage("/num2.png");
            }
            if (arrowImages[1] == null) {
                arrowImages[1] = Image.createImage("/num3.png");
            }
            if (digitImages[0] == null) {
                digitImages[0] = Image.createImage("/hitnum1.png");
            }
            if (digitImages[1] == null) {
                digitImages[1] = Image.createImage("/hitnum2.png");
            }
            if (numFlashImage == null) {
                numFlashImage = Image.createImage("/numflash.png");
            }
            if (keyHelpImage == null) {
                keyHelpImage = Image.createImage("/keyhelp.png");
            }

            // The tile file names come from mapId / 100 + 1. Map 302 gives /level4_tile.png and
            // /level4_0_tile.png.
            TileLoader.load(new StringBuffer().append("/level")
                    .append(mapId / 100 + 1).append("_tile.png").toString(),
                    new StringBuffer().append("/level").append(mapId / 100 + 1)
                            .append("_0_tile.png").toString(), null);
            // Each case loads the enemy, trap and prop sheets its map uses. A code with no case
            // loads none of them.
            switch (levelCode) {
            default:
                break;

            case 1:
                if (boardImage == null)
                    boardImage = Image.createImage("/contrlLR.png");
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (enemyImages[1] == null) {
                    enemyImages[1] = Image
                            .createImage("/enemy2.png");
                }
                if (bobImages[0] == null)
                    bobImages[0] = Image.createImage("/suny1.png");
                if (bobImages[1] == null)
                    bobImages[1] = Image.createImage("/suny2.png");
                if (bobImages[2] == null)
                    bobImages[2] = Image.createImage("/suny3.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                break;

            case 2:
                if (bossImage == null)
                    bossImage = Image.createImage("/boss1.png");
                if (bossBloodImage == null)
                    bossBloodImage = Image.createImage("/bossBlood.png");
                if (bobImages[0] == null)
                    bobImages[0] = Image.createImage("/suny1.png");
                if (bobImages[1] == null)
                    bobImages[1] = Image.createImage("/suny2.png");
                if (bobImages[2] == null)
                    bobImages[2] = Image.createImage("/suny3.png");
                break;

            case 3: {
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (enemyImages[2] == null) {
                    enemyImages[2] = Image.createImage("/enemy3.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                if (shibeiImage == null) {
                    shibeiImage = Image.createImage("/shibei.png");
                }
                break;
            }

            case 1002:
            case 1003: {
                if (enemyImages[3] == null)
                    enemyImages[3] = Image.createImage("/enemy4.png");
                if (enemyImages[1] == null) {
                    enemyImages[1] = Image.createImage("/enemy2.png");
                }
                if (duanqiaoImage == null)
                    duanqiaoImage = Image.createImage("/duanqiao.png");
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }

            case 302: {
                if (enemyImages[0] == null)
                    enemyImages[0] = Image.createImage("/enemy1.png");
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }
            case 901: {
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (shibeiImage == null) {
                    shibeiImage = Image.createImage("/shibei.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }

                break;
            }

            case 201: {
                if (enemyImages[0] == null)
                    enemyImages[0] = Image.createImage("/enemy1.png");
                if (enemyImages[3] == null)
                    enemyImages[3] = Image.createImage("/enemy4.png");
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (futaiImage == null) {
                    futaiImage = Image.createImage("/futai.png");
                }
                break;
            }

            case 202: {
                if (enemyImages[0] == null)
                    enemyImages[0] = Image.createImage("/enemy1.png");
                if (enemyImages[3] == null)
                    enemyImages[3] = Image.createImage("/enemy4.png");
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (qiangciImage == null) {
                    qiangciImage = Image.createImage("/qiangci.png");
                }
                break;
            }
            case 101: {
                // The loop stops one short of the array, so npc1 to npc6 fill slots 0 to 5, and
                // slot 6 is left to the map that loads npc7.
                for (int i = 0; i < ((npcImages.length) - 1); i++) {
                    if (npcImages[i] == null)
                        npcImages[i] = Image.createImage(new StringBuffer().append(
                        "/npc").append((i + 1)).append(".png").toString());
                }
                break;
            }

            case 203: {
                if (enemyImages[3] == null)
                    enemyImages[3] = Image.createImage("/enemy4.png");
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (qiangciImage == null) {
                    qiangciImage = Image.createImage("/qiangci.png");
                }
                if (futaiImage == null) {
                    futaiImage = Image.createImage("/futai.png");
                }
                break;
            }

            case 301: {
                if (enemyImages[0] == null)
                    enemyImages[0] = Image.createImage("/enemy1.png");
                // npc7 goes into slot 6, the slot the map 101 loop leaves out.
                if (npcImages[6] == null) {
                    npcImages[6] = Image.createImage("/npc7.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (qiangciImage == null) {
                    qiangciImage = Image.createImage("/qiangci.png");
                }
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }

                break;
            }

            case 305:
            case 303: {
                if (enemyImages[3] == null) {
                    enemyImages[3] = Image.createImage("/enemy4.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (diciImage == null) {
                    diciImage = Image.createImage("/dici.png");
                }
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                break;
            }

            case 304: {
                if (enemyImages[3] == null)
                    enemyImages[3] = Image.createImage("/enemy4.png");
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                break;
            }

            case 501:
            case 502: {
                if (enemyImages[3] == null) {
                    enemyImages[3] = Image.createImage("/enemy4.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (diciImage == null) {
                    diciImage = Image.createImage("/dici.png");
                }
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                if (qiangciImage == null) {
                    qiangciImage = Image.createImage("/qiangci.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                break;
            }

            case 306: {
                if (bossImage == null)
                    bossImage = Image.createImage("/boss2.png");
                if (bossBloodImage == null) {
                    bossBloodImage = Image.createImage("/bossBlood.png");
                }

                break;
            }

            case 401: {
                if (enemyImages[0] == null)
                    enemyImages[0] = Image.createImage("/enemy1.png");
                if (enemyImages[3] == null)
                    enemyImages[3] = Image.createImage("/enemy4.png");
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                break;
            }

            case 601: {
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (enemyImages[2] == null) {
                    enemyImages[2] = Image.createImage("/enemy3.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                if (qiangciImage == null) {
                    qiangciImage = Image.createImage("/qiangci.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                break;
            }

            case 701: {
                if (enemyImages[2] == null) {
                    enemyImages[2] = Image.createImage("/enemy3.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (qiangciImage == null) {
                    qiangciImage = Image.createImage("/qiangci.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }

                break;
            }

            case 801: {
                if (enemyImages[2] == null) {
                    enemyImages[2] = Image.createImage("/enemy3.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                if (duanqiaoImage == null) {
                    duanqiaoImage = Image.createImage("/duanqiao.png");
                }
                if (shibeiImage == null) {
                    shibeiImage = Image.createImage("/shibei.png");
                }
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                break;
            }

            case 802: {
                if (enemyImages[2] == null) {
                    enemyImages[2] = Image.createImage("/enemy3.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                if (shibeiImage == null) {
                    shibeiImage = Image.createImage("/shibei.png");
                }
                break;
            }

            case 902: {
                if (ballImage == null)
                    ballImage = Image.createImage("/ball.png");
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (enemyImages[2] == null) {
                    enemyImages[2] = Image.createImage("/enemy3.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                if (shibeiImage == null) {
                    shibeiImage = Image.createImage("/shibei.png");
                }
                break;
            }

            case 1005:
            case 1006:
            case 1007: {
                if (enemyImages[1] == null) {
                    enemyImages[1] = Image.createImage("/enemy2.png");
                }
                if (duanqiaoImage == null) {
                    duanqiaoImage = Image.createImage("/duanqiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }

            case 1008: {
                if (enemyImages[1] == null) {
                    enemyImages[1] = Image.createImage("/enemy2.png");
                }
                if (duanqiaoImage == null) {
                    duanqiaoImage = Image.createImage("/duanqiao.png");
                }
                if (duanqiaoImage == null) {
                    duanqiaoImage = Image.createImage("/duanqiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }

            // the ball level also needs everything level 1004 loads
            case 1001: {
                if (ballImage == null)
                    ballImage = Image.createImage("/ball.png");
            }

            case 1004: {
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (enemyImages[1] == null) {
                    enemyImages[1] = Image.createImage("/enemy2.png");
                }
                if (duanqiaoImage == null) {
                    duanqiaoImage = Image.createImage("/duanqiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }

            case 1104: {
                if (enemyImages[1] == null) {
                    enemyImages[1] = Image.createImage("/enemy2.png");
                }
                if (bossImage == null) {
                    bossImage = Image.createImage("/boss3.png");
                }
                if (bossBloodImage == null) {
                    bossBloodImage = Image.createImage("/bossBlood.png");
                }
                break;
            }

            case 1101: {
                if (bossImage == null)
                    bossImage = Image.createImage("/boss1.png");
                if (bossBloodImage == null) {
                    bossBloodImage = Image.createImage("/bossBlood.png");
                }
                break;
            }

            case 1103: {
                if (enemyImages[1] == null) {
                    enemyImages[1] = Image.createImage("/enemy2.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }
            case 1102: {
                if (enemyImages[1] == null) {
                    enemyImages[1] = Image.createImage("/enemy2.png");
                }
                if (duanqiaoImage == null) {
                    duanqiaoImage = Image.createImage("/duanqiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (feibiaoImage == null) {
                    feibiaoImage = Image.createImage("/feibiao.png");
                }
                if (jiguanqiangImage == null) {
                    jiguanqiangImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }
            }
        } catch (Exception exception) {
        }
    }
    /**
     * Drops the cached images so the next load starts fresh and the null checks in loadLevelImages
     * reload them. Images not cleared here, for example eatImage, cool3Image, bulletImage,
     * duanqiaoImage, shibeiImage and ballImage, stay loaded and will not be reloaded. With releaseAllImages true
     * the resource manager releases everything it holds. Otherwise only each sprite's image
     * reference is dropped.
     */
    private void releaseImages(boolean releaseAllImages) {
        heroImages[0] = null;
        heroImages[1] = null;
        heroImages[2] = null;
        heroImages[3] = null;
        heroImages[4] = null;
        bobImages[0] = null;
        bobImages[1] = null;
        bobImages[2] = null;

        effectImages[0] = null;
        effectImages[1] = null;
        effectImages[2] = null;
        bannerImage = null;
        doorImage = null;
        boardImage = null;
        futaiImage = null;
        diciImage = null;
        qiangciImage = null;
        feibiaoImage = null;
        jiguanqiangImage = null;
        arrowImages[0] = null;
        arrowImages[1] = null;
        digitImages[0] = null;
        digitImages[1] = null;
        coolImage = null;
        statLabelsImage = null;
        coolImage = null;
        itemIcons = null;
        firstHeadImage = null;
        goldIcon = null;
        ceoImage = null;
        arrowIcon = null;

        bossBloodImage = null;
        for (int i = 0; i < npcImages.length; i++)
            npcImages[i] = null;
        for (int i = 0; i < enemyImages.length; i++)
            enemyImages[i] = null;
        bossImage = null;
        storyImage = null;
        worldMapImage = null;
        selectMapImage = null;
        digitsImage = null;
        for (int i = 0; i < images.length; i++)
            images[i] = null;
        bottomBarImage = null;
        keyHelpImage = null;
        menuIcons = null;
        slotIcons = null;
        itemIcons = null;
        keyImage = null;
        attackProImage = null;
        numFlashImage = null;

        if (releaseAllImages) {
            resourceManager.releaseAll();
        } else {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].image = null;
            }
        }

        // The tile set is released whatever releaseAllImages says. loadLevelImages loads it again
        // through TileLoader.load.
        TileLoader.release();
        System.gc();
    }
    /**
     * Loads one slot of images and reports success. Unlike the other loaders it replaces a filled
     * slot. On failure the slot keeps its old value.
     */
    private static boolean loadImageAt(int index, String path) {
        try {
            images[index] = Image.createImage(path);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
    /**
     * Main game loop. It runs until state becomes 0, then stops the sound and destroys the
     * MIDlet, in that order. With state 1 on entry, loadLogoImages runs once before the first
     * frame.
     */
    public final void runLoop() {
        Thread.yield();
        if (state == 1)
            loadLogoImages();

        while (state != 0) {
            Thread.yield();
            // While appPaused the loop only yields. The timer does not count down and nothing is
            // repainted.
            if (!appPaused) {
                // timer is a shared frame countdown that stops at 0. While the app is paused it
                // keeps its value.
                if (timer > 0)
                    timer--;
                // The start time is taken before the repaint, so drawing time counts toward the 75
                // ms frame.
                frameStartTime = System.currentTimeMillis();
                cMIDlet.canvas.repaint();
                cMIDlet.canvas.serviceRepaints();
                // wait out the rest of a 75 ms frame
                if (!fastMode) {
                    // serviceRepaints blocks until the pending paint has finished, so this wait
                    // starts only after the frame is drawn. The wait yields rather than sleeps,
                    // and it also ends as soon as elapsed is negative, for example when
                    // the clock steps back.
                    long elapsed;
                    do {
                        Thread.yield();
                    } while ((elapsed = System.currentTimeMillis() - frameStartTime) < 75L && elapsed >= 0L);
                }
            }
        }

        AudioPlayer.stop();
        cMIDlet.instance.destroyApp(true);
    }
	  /**
	   * Draws one frame of the current screen and reads that screen's keys. Key edges are computed
	   * first, so every handler below sees the same keysPressed.
	   */
	  public final void renderFrame(Graphics gfx)
	  {
	    // 本帧新按下的键
	    keysPressed = (keysHeld & (keysHeld ^ previousKeys));
	    // keysPressed must be computed from the old previousKeys before it is overwritten here.
	    // The formula keeps only the bits that are down now and were up last frame. For example,
	    // held 0b0110 and previous 0b0011 give xor 0b0101, and held & xor gives 0b0100: only the
	    // newly pressed key.
	    previousKeys = keysHeld;
	    // The full screen is set as the clip each frame, because the hotkey bubbles and the HUD
	    // narrow it while drawing.
	    DrawUtil.setClip(gfx, 0, 0, 240, 320);
	       
	    try
	    {
	      // While the platform reports a pause nothing is drawn. A pending key reset is still
	      // applied, so keys held across the pause do not stay down.
	      if (Platform.isPaused()) {
	        if (keyResetRequest != 0) keysHeld = 0;
	        keyResetRequest = 0;
	        gfx = null;
	        return;
	      }
	      // state picks one screen per frame. Every branch draws and reads input for the
	      // current frame only, then falls through to the shared key-reset tail.
	      switch (state) {
	      // Level loading spreads over several frames, driven by levelLoadStep. Step 0 resets play
	      // state; 1 shows the loading text until timer A reports 20; 2 loads images, map, events
	      // and input; 6 closes the black curtain; 7 draws the first frame while opening it; 8
	      // starts the music and the map's opening event.
	      case 2: 
	        if (levelLoadStep == 0) {
	          audio.stop();
	          frameCount = 0;
	          inputLocked = false;
	          selectedTarget = null;
	          selectedTargetIndex = 0;
	          targetLocked = false;
	          eventTimer = 0;
	          dialogId = -1;
	          inGame = true;
	          gameFailed = false;
	          GameFlags.useOptionList = false;
	          controlEnabled = true;
	          GameData.eventActive = false;
	          bannerFrames = 30;
	          effectFrame = 0;
	          // Hides the hotkey bubbles, removes the boss bar and empties the text box, so
	          // nothing carries over from the previous map.
	          setBubbleDigits(-1, -1);
	          setBossBar(0, 0);
	          TextRenderer.resetTextBox(false);
	          Sequencer.reset(0);
	          if (subState == 0) subState = 1;
	          // The reset block runs only once per load because levelLoadStep moves past 0
	          // immediately.
	          levelLoadStep = 1;
	        }
	        else if (levelLoadStep == 1) {
	          DrawUtil.paintScreen(gfx, 0);
	          TextRenderer.drawOutlinedString(gfx, "装载中......", -1, 275, 16777215, 0, Graphics.TOP | Graphics.LEFT);
          		// The loading text stays up until timer A reports 20, giving the screen a chance
          		// to show before the slow step that follows.
          		if(FrameTimers.timerAElapsed(20))
	          		levelLoadStep = 2;
	        }
	        else if (levelLoadStep == 2) {
	          // A full release, including the resource manager, before the new map's images are
	          // loaded.
	          releaseImages(true);
	          // Runs after the full release, so every null check inside reloads its image.
	          loadLevelImages(mapId);
	          // Map data and events load after the images and before initScene, which points the
	          // sequencer at actors[0].
	          SceneManager.loadMapData(mapId);
	          SceneManager.loadEvents(mapId);
	          inputHandler.load();
	          initScene();
	          levelLoadStep = 6;
	        }
	        else if (levelLoadStep == 6) {
	          // Grows the bars by one pixel per call. Once curtainWidth passes 16, animateFade
	          // moves on to step 7.
	          animateFade(15, 1);
	        }
	        else if (levelLoadStep == 7) {
	          // At step 7 the scene runs with update(false) while the bars shrink back over the
	          // first drawn frame.
	          inputHandler.update(false);
	          GameFlags.drawMap(cameraX, cameraY, gfx);
	          Sequencer.drawAll();
	          drawHud();
	          animateFade(15, 2);
	        }
	        else if (levelLoadStep == 8) {
	          levelLoadStep = 0;
	          subState = 0;
	          // With sound on, map 101 uses the menu tune and every other map uses the level tune.
	          if (soundOn) {
	          	if (mapId == 101) 
	          	{
	          		audio.play("menu", true, 1);
	          	}else
	          	{
	          		audio.play("gate", true, 1);
	          	}
	          }
	          
	          tipIndex += 1;
	          // tipIndex wraps within tipTexts. With a length of 4, for example, 3 becomes 0.
	          // A zero-length tipTexts would throw here and be caught below.
	          tipIndex %= tipTexts.length;
	          state = 7;
	          // Maps 1, 306, 1101 and 1104 start scripted events. 306 and 1101 do so only while
	          // their task is below state 3. Map 101 opens dialog 11 only while task 0 is still 0.
	          if (mapId == 1) {
	            SceneManager.startEvent(1);
	          } else if (mapId == 306) {
	            if (GameData.getTaskState(22) < 3)
	              SceneManager.startEvent(5);
	          } else if (mapId == 101) {
	            if (GameData.getTaskState(0) == 0) {
	              startDialog(11, 0);
	            }
	          } 
	          else if (mapId == 1101) 
	          {
	            if (GameData.getTaskState(25) < 3)
	              SceneManager.startEvent(6);
	          } else if (mapId == 1104) {
	            SceneManager.startEvent(7);
	          }
	        }
	      	break;
	      // Play state. Exactly one branch runs per frame, in priority order: a pending fade-out,
	      // the return to the menu, the save prompt, the task banner, queued messages, an open
	      // dialog, and otherwise normal play.
	      case 7: 
	        // The fade is drawn over whatever is on screen. Only when it completes does the flag
	        // clear and the events update once.
	        if (fadeOutPending) {
	          if (DrawUtil.fade(gfx, true, 2, 1))
	          {
	            fadeOutPending = false;
	            SceneManager.updateEvents();
	          }
	        }
	        else if (returnToMenu) {
	          releaseImages(true);
	          loadImageAt(1, "/splash1.png");
	          loadImageAt(4, "/splash4.png");
	          loadImageAt(2, "/splash2.png");
	          loadImageAt(6, "/splash6.png");
	          loadImageAt(9, "/splash9.png");
	          if (soundOn) {
	          	audio.play("menu", true, 1);
	          }
	          SceneManager.startEvent(GameData.sceneIds[1]);
	          nextState = 5;
	        } else {
	          // The map, sprites and HUD keep drawing underneath, so the confirm box sits over the
	          // live scene while the play logic is skipped.
	          if (savePromptOpen) {
	            GameFlags.drawMap(cameraX, cameraY, gfx);
	            Sequencer.drawAll();
	            drawHud();
	            int answer;
	            // Saving is free on map 101 and costs 500 gold on any other map.
	            if (mapId == 101) {
	              answer = drawConfirmBox("存储游戏记录？", "是", "否");
	            } else {
	              answer = drawConfirmBox("花费500金币存储游戏记录？", "是", "否");
	            }
	            // answer is 1 or 2 once the player answers. Any other value keeps the confirm box open
	            // next frame.
	            if (answer == 1) {
	              if (mapId != 101)
	              {
	                // With less than 500 gold nothing is saved, a failure message is queued, and
	                // the prompt still closes.
	                if (GameData.gold >= 500) {
	                  GameData.gold -= 500;
	                  saveGame(archiveSlot);
	                  addMessage("游戏存储成功。");
	                }
	                else {
	                  addMessage("存储失败金币不足。");
	                } 
	              } else {
	                saveGame(archiveSlot);
	                addMessage("游戏存储成功。");
	                
	                // Saving on map 101 while flag 15 is 2 advances it to 3. Resetting bannerFrames
	                // to 0 replays the 30-frame banner.
	                if (GameData.getTaskState(15) == 2) {
	                  GameData.setTaskState(15, 3);
	                  bannerFrames = 0;
	                }
	              } 
	              savePromptOpen = false;
	            } else if (answer == 2) {
	              savePromptOpen = false;
	            }
	          }
	          else if (bannerFrames < 30) {
	            // setStage(3) also clears every key mask, so no key reaches the game while the
	            // banner shows. controlEnabled stays false after the banner ends.
	            setStage(3);
	            controlEnabled = false;
	            inputHandler.update(true);
	            GameFlags.drawMap(cameraX, cameraY, gfx);
	            Sequencer.drawAll();
	            drawHud();
	            DrawUtil.drawImage(gfx, bannerImage, 21, 108);
	            bannerFrames += 1;
	            // The banner that ends while phase is 1 moves the story on to phase 2.
	            if ((bannerFrames == 30) && 
	            	    (phase == 1)) {
	            	    	phase = 2;
	            }
	            
	          }
	          else if (messagesQueued) {
	            GameFlags.drawMap(cameraX, cameraY, gfx);
	            Sequencer.drawAll();
	            drawHud();
	            updateMessageBox();
	          } else if (actionDone) {
	            GameFlags.drawMap(cameraX, cameraY, gfx);
	            Sequencer.drawAll();
	            drawHud();
	            drawDialogBox();
	          } else {
	            // Events run first, then input, then scripts, and only then is the frame drawn, so
	            // a change made this frame shows at once.
	            SceneManager.updateEvents();
	            inputHandler.update(true);
	            SceneManager.updateScripts();
	            // On the first frame of actions 4, 3, 38 and 39 the map is replaced by a black
	            // screen with a strip cut from the hero sheets at y 80.
	            if (actors[0].action == 4 && actors[0].frame == 0) {
	              DrawUtil.paintScreen(gfx, 0);
	              DrawUtil.drawRegion(gfx, heroImages[4], 0, 80, 127, 26, 0, 198);
	            }
	            else if (actors[0].action == 3 && actors[0].frame == 0) {
	              DrawUtil.paintScreen(gfx, 0);
	              DrawUtil.drawRegion(gfx, heroImages[3], 0, 80, 100, 25, 0, 84);
	            }
	            else if (actors[0].action == 38 && actors[0].frame == 0) {
	              DrawUtil.paintScreen(gfx, 0);
	              DrawUtil.drawRegion(gfx, heroImages[4], 0, 80, 107, 26, 0, 145);
	            }
	            else if (actors[0].action == 39 && actors[0].frame == 0) {
	              DrawUtil.paintScreen(gfx, 0);
	              DrawUtil.drawRegion(gfx, heroImages[4], 0, 80, 109, 29, 0, 190);
	            } else {
	              GameFlags.drawMap(cameraX, cameraY, gfx);
	            }
	            // state is checked again because the event and script updates above can change
	            // it during this frame.
	            if (state == 7) {
	              Sequencer.drawAll();

	              if (bossHp > 0) {
	                DrawUtil.drawImage(gfx, bossBloodImage, 59, 289);
	                gfx.setColor(16711680);
	                // The bar is 100 px at full health and scales down with integer division. For
	                // example, 30 of 120 HP gives 25 px. This assumes bossMaxHp returns non-zero
	                // for bossType.
	                gfx.fillRect(70, 293, 100 * bossHp / GameData.bossMaxHp(bossType), 3);
	              }
	              
	              // zoneNameTimer starts at 30 in initScene. The name shown is the world map node
	              // last chosen, not one worked out from mapId. Maps 1 and 2 show no name.
	              if (zoneNameTimer>0) {
	                zoneNameTimer--;
	                if ((mapId != 1) && (mapId != 2)) {
	                  			TextRenderer.drawOutlinedString(gfx, zoneNames[mapNodeIndex], -1, 320 - Renderable.fontHeight >> 1, 0,
	                    			16777215, Graphics.TOP | Graphics.LEFT);
	                }
	              }
	              drawHotkeyBubbles();
	              
	              // On maps 1 and 2 four layers bob. bobOffset runs from 0 up to 20 and back, and
	              // the two middle layers move at half rate in opposite directions.
	              if ((mapId == 1) || (mapId == 2)) {
	                DrawUtil.drawImage(gfx, bobImages[0], 0, 190 + bobOffset);
	                DrawUtil.drawImage(gfx, bobImages[1], 0, 150 + bobOffset / 2);
	                DrawUtil.drawImage(gfx, bobImages[1], 0, 180 - bobOffset / 2);
	                DrawUtil.drawImage(gfx, bobImages[2], 0, 170 - bobOffset);
	                switch (bobPhase) {
	                case 0: 
	                  bobOffset += 1;
	                  if (bobOffset >= 20)
	                    bobPhase = 1;
	                  break;
	                case 1: 
	                  bobOffset -= 1;
	                  if (bobOffset != 0)
	                    break;
	                  bobPhase = 0;
	                  break;
	                }
	              }
	              // The HUD is drawn after the sprites and bubbles, so it sits on top of them. It
	              // can also switch state to 17 or open the pause menu.
	              drawHud();
	              
	              // A start value of 1 shows the first overlay for three frames and the second for
	              // three more, then stops at 7, because 7 to 9 fall to the reset branch. A start
	              // value from 10 to 21 shows the line patterns instead, three frames each, and
	              // stops at 22.
	              if (effectFrame != 0) {
	                if (effectFrame <= 3) {
	                  DrawUtil.drawImage(gfx, effectImages[0], 0, 0);
	                  effectFrame += 1;
	                }
	                else if (effectFrame <= 6) {
	                  DrawUtil.drawImage(gfx, effectImages[1], 0, 0);
	                  effectFrame += 1;
	                }
	                else if ((effectFrame >= 10) && (effectFrame <= 12)) {
	                  DrawUtil.drawImage(gfx, effectImages[2], 0, 118);
	                  DrawUtil.drawImage(gfx, effectImages[2], 57, 208);
	                  effectFrame += 1;
	                }
	                else if ((effectFrame >= 13) && (effectFrame <= 15)) {
	                  DrawUtil.drawImage(gfx, effectImages[2], 90, 118);
	                  DrawUtil.drawImage(gfx, effectImages[2], 157, 208);
	                  DrawUtil.drawImage(gfx, effectImages[2], -100, 208);
	                  effectFrame += 1;
	                }
	                else if ((effectFrame >= 16) && (effectFrame <= 18)) {
	                  DrawUtil.drawImage(gfx, effectImages[2], 57, 118);
	                  DrawUtil.drawImage(gfx, effectImages[2], 0, 208);
	                  effectFrame += 1;
	                }
	                else if ((effectFrame >= 19) && (effectFrame <= 21)) {
	                  DrawUtil.drawImage(gfx, effectImages[2], -100, 118);
	                  DrawUtil.drawImage(gfx, effectImages[2], 157, 118);
	                  DrawUtil.drawImage(gfx, effectImages[2], 30, 208);
	                  effectFrame += 1;
	                } else {
	                  effectFrame = 0;
	                }
	              }
	            }
	          }
	        }
	      	break;
	      // Logo intro, one step per frame. prepareIntro makes sure the logo pieces are loaded
	      // before anything is drawn.
	      case 1: 
	        prepareIntro();
	        gfx.setColor(0);
	        gfx.fillRect(0, 0, 240, 320);
	        // The first frame only moves introState to 1, so the animation starts one frame later.
	        if (introState == 0) {
	          introState = 1;
	        }
	        else if (introState == 1) {
	          // cx and cy are the centred background's top-left plus a fixed offset. Every piece
	          // below is drawn relative to them.
	          int cx = 120 - logoBgImage.getWidth() / 2 + 44; //宽度 + 横向
	          int cy = 160 - logoBgImage.getHeight() / 2 + 131;//高度 + 纵向
	          gfx.drawImage(logoBgImage, 120 - logoBgImage.getWidth() / 2, 160 - logoBgImage.getHeight() / 2, 0);
	          logoFrame += 1;
	          System.out.println("count = " + logoFrame);
	          // Frames 1 to 4 draw three pieces, moving them down by 0, 2, 12 and then 15 px.
	          // Frame 5 shows the background alone.
	          if (logoFrame < 5) { 
	            if (logoFrame == 2) {
	              cy += 2;
	            }
	            else if (logoFrame == 3) {
	              cy += 12;
	            }
	            else if (logoFrame == 4) {
	              cy += 15;
	            }
	            drawImageIfPresent(logoMImage, cx, cy);
	            drawImageIfPresent(logoT1Image, cx + 53, cy + 7);
	            drawImageIfPresent(logoT2Image, cx + 104, cy + 7);  
	          }
	          else if (logoFrame > 5) {
	            // From frame 6 the up, middle and down pieces flash in turn. From frame 19
	            // logoMImage returns and settles, logoCImage drops in from frame 25, and
	            // logoSImage from frame 31.
	            if ((logoFrame == 6) || (logoFrame == 10)) {
	              drawImageIfPresent(logoDownImage, cx + 51, cy - 8);
	            }
	            else if (logoFrame == 7) {
	              drawImageIfPresent(logoMiddleImage, cx + 51, cy - 9);
	            }
	            else if (logoFrame == 8) {
	              drawImageIfPresent(logoUpImage, cx + 51, cy - 8);
	            }
	            else if (logoFrame == 11) {
	              drawImageIfPresent(logoMiddleImage, cx + 51, cy - 9);
	              drawImageIfPresent(logoUpImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 12) {
	              drawImageIfPresent(logoUpImage, cx + 51, cy - 9);
	              drawImageIfPresent(logoMiddleImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 13) {
	              drawImageIfPresent(logoDownImage, cx - 1, cy - 8);
	              drawImageIfPresent(logoUpImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 14) {
	              drawImageIfPresent(logoMiddleImage, cx - 1, cy - 9);
	              drawImageIfPresent(logoDownImage, cx + 51, cy - 8);
	            }
	            else if (logoFrame == 15) {
	              drawImageIfPresent(logoUpImage, cx - 1, cy - 8);
	              drawImageIfPresent(logoMiddleImage, cx + 51, cy - 9);
	              drawImageIfPresent(logoDownImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 16) {
	              drawImageIfPresent(logoUpImage, cx + 51, cy - 8);
	              drawImageIfPresent(logoMiddleImage, cx + 103, cy - 9);
	            }
	            else if (logoFrame == 17) {
	              drawImageIfPresent(logoDownImage, cx - 1, cy - 8);
	              drawImageIfPresent(logoUpImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 18) {
	              drawImageIfPresent(logoMiddleImage, cx - 1, cy - 9);
	              drawImageIfPresent(logoDownImage, cx + 51, cy - 8);
	            }
	            else if (logoFrame == 19) {
	              drawImageIfPresent(logoUpImage, cx - 1, cy - 8);
	              drawImageIfPresent(logoMImage, cx + 53, cy + 10);
	              drawImageIfPresent(logoDownImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 20) {
	              drawImageIfPresent(logoMImage, cx + 53, cy + 7);
	              drawImageIfPresent(logoMiddleImage, cx + 103, cy - 9);
	            }
	            else if (logoFrame == 21) {
	              drawImageIfPresent(logoDownImage, cx - 1, cy - 8);
	              drawImageIfPresent(logoMImage, cx + 53, cy + 3);
	              drawImageIfPresent(logoUpImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 22) {
	              drawImageIfPresent(logoMiddleImage, cx - 1, cy - 9);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	            }
	            else if (logoFrame == 23) {
	              drawImageIfPresent(logoUpImage, cx - 1, cy - 8);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	              drawImageIfPresent(logoDownImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 24) {
	              drawImageIfPresent(logoMImage, cx + 53, cy - 2);
	              drawImageIfPresent(logoMiddleImage, cx + 103, cy - 9);
	            }
	            else if (logoFrame == 25) {
	              drawImageIfPresent(logoCImage, cx, cy + 15);
	              drawImageIfPresent(logoMImage, cx + 53, cy);  
	              drawImageIfPresent(logoUpImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 26) {
	              drawImageIfPresent(logoCImage, cx, cy + 12);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	            }
	            else if (logoFrame == 27) {
	              drawImageIfPresent(logoCImage, cx, cy + 2);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	              drawImageIfPresent(logoDownImage, cx + 103, cy - 8);
	            }
	            else if (logoFrame == 28) {
	              drawImageIfPresent(logoCImage, cx, cy);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	              drawImageIfPresent(logoMiddleImage, cx + 103, cy - 9);
	              // From frame 28 on, each break leaves the state switch, so later frame
	              // checks are skipped for this frame.
	              break;
	            }
	            if (logoFrame == 29) {
	              drawImageIfPresent(logoCImage, cx, cy - 4);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	              drawImageIfPresent(logoUpImage, cx + 103, cy - 8);
	              break;
	            }
	            if (logoFrame == 30) {
	              drawImageIfPresent(logoCImage, cx, cy - 2);
	              drawImageIfPresent(logoMImage, cx + 53, cy); 
	              break;
	            }
	            if (logoFrame == 31) {
	              drawImageIfPresent(logoCImage, cx, cy);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	              drawImageIfPresent(logoSImage, cx + 103, cy + 20);
	              break;
	            }
	            if (logoFrame == 32) {
	              drawImageIfPresent(logoCImage, cx, cy);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	              drawImageIfPresent(logoSImage, cx + 103, cy + 17);
	              break;
	            }
	            if (logoFrame == 33) {
	              drawImageIfPresent(logoCImage, cx, cy);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	              drawImageIfPresent(logoSImage, cx + 103, cy + 10);
	              break;
	            }
	            if (logoFrame == 34) {
	              drawImageIfPresent(logoCImage, cx, cy);
	              drawImageIfPresent(logoMImage, cx + 53, cy);
	              drawImageIfPresent(logoSImage, cx + 103, cy + 3);
	              break;
	            }
	            // Frames 35 to 71 hold the finished logo.
	            if ((logoFrame > 34) && (logoFrame <= 71)) {
	              drawImageIfPresent(logoCImage, cx, cy);
	              drawImageIfPresent(logoMImage, cx + 53, cy); 
	              drawImageIfPresent(logoSImage, cx + 103, cy + 5);
	              break;
	            }
	            // After frame 71 the loading screen (state 6) takes over, with the save-slot
	            // screen reset to its first step.
	            if (logoFrame > 71) {
	              state = 6;
	              subState = 0;
	              archiveState = 0;
	            }
	          }
	        }
	      	break;
	      // In-game menu, opened by the HUD's right soft key. menuState 0 picks a category, and 1
	      // to 5 are the screens it opens at categoryIndex + 1. 11 and 12 are the equipment and
	      // item lists reached from 3 and 4.
	      case 17: 
	        switch (menuState) {
	        case 0: 
	          updateCategoryMenu();
	        	 break;
	        case 1: 
	          drawCharacterInfo();
	          break;
	        // Skill list. It only shows descriptions; learning happens at the skill NPC.
	        case 2: 
	          DrawUtil.drawImage(gfx, images[2], 0, 0);
	          DrawUtil.drawImage(gfx, images[9], 0, 0);
	          TextRenderer.drawOutlinedString(gfx, "技能信息", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6764371, Graphics.TOP | Graphics.LEFT);
	          TextRenderer.drawList(gfx, GameData.itemNames, null, GameData.listValues, 12, 56, 210, 4);
	          DrawUtil.drawBorderedBox(gfx, 12, 198, 210, 68, 6907220, 14593146);
	          DrawUtil.drawBorderedBox(gfx, 14, 200, 206, 64, 9600109, 8020827);
	          TextRenderer.drawSoftKeys(gfx, null, "返回");
	          // bagItems holds the ids behind the list rows. A negative id marks the placeholder
	          // row, so the no-skill text is shown instead of a description.
	          if (GameData.bagItems[TextRenderer.getListCursor()] < 0) {
	            TextRenderer.drawPagedText(gfx, "无可用技能。 ", 15597476, 16, 201, 206, 62);
	          } else {
	            TextRenderer.drawPagedText(gfx, 
	              GameData.skillNames[GameData.bagItems[TextRenderer.getListCursor()]]
	                + GameData.getSkillDescription(GameData.bagItems[TextRenderer.getListCursor()], false),
	              15597476, 16, 201, 206, 62);
	          }
	          
	          // Once a page has fully shown and timer A reports 20, the next page of the
	          // description turns by itself.
	          if ((TextRenderer.isPageComplete()) && (FrameTimers.timerAElapsed(20)))
	            TextRenderer.turnPage();
	          // Back returns to the category list. The combined masks for up and down match both
	          // the direction keys and the digit keys 2 and 8.
	          if (isKeyJustPressed(65536)) {
	            TextRenderer.resetTextBox(false);
	            TextRenderer.resetListCursor();
	            menuState = 0;
	          } else if (isKeyJustPressed(1028)) {
	            TextRenderer.resetTextBox(false);
	            TextRenderer.cursorUp();
	          } else if (isKeyJustPressed(2304)) {
	            TextRenderer.resetTextBox(false);
	            TextRenderer.cursorDown();
	          }
	          
	          break;
	        case 3: 
	          updateEquipTabs();
	          break;
	        case 4: 
	          // Item tabs. Entry 0 is the title, so the three rows map to priceIndex 0 to 2, and
	          // fillItemList receives 9 to 11.
	          String[] categories = { "道具", "装备", "辅助", "材料" };
	          drawOptionList(categories, priceIndex, true, true);
	          if (isKeyJustPressed(65536)) {
	            menuState = 0;
	            priceIndex = 0;
	          } else if (isKeyJustPressed(49184)) {
	            menuState = 12;
	            GameData.fillItemList(priceIndex + 9);
	          }
	          // The up and left mask moves the tab up and the down and right mask moves it down,
	          // wrapping between 0 and 2.
	          if (isKeyJustPressed(5140)) {
	            priceIndex -= 1;
	            
	            if (priceIndex < 0)
	              priceIndex = 2;
	          }
	          else if (isKeyJustPressed(10560)) {
	            priceIndex += 1;
	            
	            if (priceIndex > 2)
	              priceIndex = 0;
	          }
	          
	          break;
	        // Task list. Confirm on a task shows its description in a panel, which stays up until
	        // drawPanel clears actionDone.
	        case 5: 
	          DrawUtil.drawImage(gfx, images[2], 0, 0);
	          DrawUtil.drawImage(gfx, images[9], 0, 0);
	          TextRenderer.drawOutlinedString(gfx, "任务信息", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6764371, Graphics.TOP | Graphics.LEFT);
	          DrawUtil.drawBorderedBox(gfx, 12, 46, 214, 24, 7299920, 14658680);
	          gfx.setColor(16708041);
	          gfx.fillRect(15, 48, 208, 20);
	          TextRenderer.drawOutlinedString(gfx, "已接任务列表", -1, 46 + (24 - Renderable.fontHeight >> 1), 15597476, 7085131, Graphics.TOP | Graphics.LEFT);
	          TextRenderer.drawList(gfx, GameData.itemNames, null, null, 12, 71, 214, 7);
	          TextRenderer.drawSoftKeys(gfx, "查看", "返回");
	          // While the panel is up, its own keys are the only ones read, so back and the cursor
	          // keys are ignored.
	          if (actionDone) {
	            drawPanel(176, 10);
	          }
	          else if (isKeyJustPressed(65536)) {
	            TextRenderer.resetTextBox(false);
	            TextRenderer.resetListCursor();
	            menuState = 0;
	          }
	          else if (isKeyJustPressed(49184) && GameData.bagItems[TextRenderer.getListCursor()] >= 0) {
	            // Only rows with a non-negative id open a description. The placeholder row ignores
	            // confirm.
	            message = GameData.getTaskDescription(GameData.bagItems[TextRenderer.getListCursor()]);
	            actionDone = true;
	            TextRenderer.resetTextBox(false);
	          } else if (isKeyJustPressed(1028)) {
	            TextRenderer.resetTextBox(false);
	            TextRenderer.cursorUp();
	          } else if (isKeyJustPressed(2304)) {
	            TextRenderer.resetTextBox(false);
	            TextRenderer.cursorDown();
	          }
	          
	          break;
	        case 11: 
	          drawEquipment();
	          break;
	        case 12: 
	          drawItemScreen();
	          break;
	        default:
	          break;
	     	}
	        break;
	      case 18: 
	        drawArchiveScreen();
	        break;
	      // Message sequence. When TextRenderer reports the messages done, state switches to
	      // nextState. The back key skips the current message.
	      case 16: 
	        DrawUtil.drawImage(gfx, images[2], 0, 0);
	        if (TextRenderer.drawMessages(gfx)) {
	          state = nextState;
	        }
	        else if (isKeyJustPressed(65536)) {
	          TextRenderer.skipMessage();
	        }
	        break;
	        
	      case 27: 
	        updateLaneMenu();
	        break;
	        
	      case 26: 
	        updateSaveMenu();
	        break;
	        
	      case 25: 
	        updateSkillMenu();
	        break;
	        
	      case 24: 
	        updateOptionMenu();
	        break;

	      case 22: 
	        updateMapScreen();
	        break;
	      // Item NPC. menuState 0 is the option list, and 1 and 2 are the buy and sell panels.
	      case 19: 
	        DrawUtil.drawImage(gfx, images[2], 0, 0);
	        switch (menuState) {
	        case 0: 
	          updateItemMenu();
	          break;
	        case 1: 
	        case 2: 
	          updateShopPanel();
	          break;
	        default:
	          break;
	        }
	        break;
	      // Equipment NPC. menuState 0 is the option list, and 101 to 103 are pending choices that
	      // dispatchEquipAction turns into 1 to 3. Confirm in 1 to 3 adds 10, giving the upgrade,
	      // buy and sell panels 11 to 13. 4 is the craft list and 14 the craft method.
	      case 20: 
		        DrawUtil.drawImage(gfx, images[2], 0, 0);
		        switch (menuState) {
		        case 0: 
		          updateEquipMenu();
		          break;
		        case 1: 
		        case 2: 
		        case 3: 
		          TextRenderer.drawSoftKeys(gfx, "确定", "返回");
		          // equipMenuItems must hold more than optionCursor + 1 entries.
		          TextRenderer.drawOutlinedString(gfx, equipMenuItems[(optionCursor + 1)], -1, 30 - Renderable.fontHeight >> 1, 
		            15597476, 6764371, Graphics.TOP | Graphics.LEFT);
		          DrawUtil.drawBorderedBox(gfx, 80, 290, 78, 21, 7299920, 14658680);
		          DrawUtil.drawBorderedBox(gfx, 82, 291, 74, 19, 14658680, 16708041);
		          DrawUtil.drawImage(gfx, goldIcon, 82, 292);
		          DrawUtil.drawNumber(gfx, digitsImage, GameData.gold, 102, 297, 7, 7, 0);
		          TextRenderer.drawList(gfx, GameData.itemNames, null, GameData.listValues, 12, 56, 214, 6);
		          DrawUtil.drawBorderedBox(gfx, 12, 212, 214, 68, 6907220, 14593146);
		          DrawUtil.drawBorderedBox(gfx, 14, 214, 210, 64, 9600109, 8020827);
		          TextRenderer.drawPagedText(gfx, GameData.describeItem(GameData.bagItems[TextRenderer.getListCursor()], false), 
		        		  15597476, 16, 215, 206, 62);
		          
		          if ((TextRenderer.isPageComplete()) && (FrameTimers.timerAElapsed(20))) {
		            TextRenderer.turnPage();
		          }
		          
		          // Back returns to the NPC option list and clamps health and mana, since the list
		          // may have changed equipment stats.
		          if (isKeyJustPressed(65536)) {
		            menuState = 0;
		            priceIndex = 0;
		            TextRenderer.resetListCursor();
		            GameData.clampHealthAndMana();
		            TextRenderer.resetTextBox(false);
		          } else if (isKeyJustPressed(49184)) {
		            // A row with a negative id cannot be opened.
		            if (GameData.bagItems[TextRenderer.getListCursor()] >= 0) {
		              menuState += 10;
		              TextRenderer.resetTextBox(false);
		            }
		          }
		          else if (isKeyJustPressed(1028)) {
		            TextRenderer.resetTextBox(false);
		            TextRenderer.cursorUp();
		          } else if (isKeyJustPressed(2304)) {
		            TextRenderer.resetTextBox(false);
		            TextRenderer.cursorDown();
		          }
		          break;
		        case 4: 
		          updateCraftPanel();
		          break;
		        case 11: 
		          updateUpgradePanel();
		          break;
		        case 12: 
		          updateBuyPanel();
		          break;
		        case 13: 
		          updateSellPanel();
		          break;
		        case 14: 
		          drawCraftMenu();
		          break;
		        case 101: 
		        case 102: 
		        case 103:
		          dispatchEquipAction();
		          break;
		        default:
		          break;
		      } 
		      break;
	      case 90: 
	        drawExitScreen();
	        break;
	      // Confirmation for leaving a game. The left soft key goes to the main menu; the right
	      // soft key returns to the pause menu with subState 0 so it redraws.
	      case 91: 
	        DrawUtil.paintScreen(gfx, 0);
	        TextRenderer.drawOutlinedString(gfx, "确认返回？", -1, 160, 16777215, 0, 0);
	        TextRenderer.drawSoftKeys(gfx, "是", "否");
	        if (isKeyJustPressed(32768)) {
	          returnToMainMenu();
	          System.gc();
	        }
	        else if (isKeyJustPressed(65536)) {
	          subState = 0;
	          state = 9;
	          System.gc();
	        }
	      	break;
	      // Cutscenes 1 and 3 and the story have their own methods; cutscenes 2 and 4 are drawn
	      // inline below.
	      case 4: 
	        switch (cutsceneNumber) {
	        case 1:
	          updateCutscene1();
	          break;
	        case 2:
	          // Step 0 fades the first strip in. After that each timer-A interval of 3 advances
	          // storyStep. The sprite strip changes at steps 6 to 9, and from step 10 the sprite
	          // bobs while the line waits for confirm.
	          DrawUtil.paintScreen(gfx, 0);
	          if (storyStep == 0) {
	            // The source y cycles through four rows, 157 + storyStep % 4 * 74: step 5 reads
	            // row 231.
	            DrawUtil.drawRegion(gfx, storyImage, 32, 100, 176, 73, 0, 157 + storyStep % 4 * 74);
	            if (DrawUtil.fade(gfx, false, 0, 1)) {
	              storyStep++;
	            }
	            DrawUtil.resetClip(gfx);
	            gfx.setColor(0);
	            // Black bars leave a 176 by 208 window at 32,56 and hide anything drawn outside
	            // it.
	            gfx.fillRect(0, 0, 240, 56);
	            gfx.fillRect(0, 264, 240, 56);
	            gfx.fillRect(0, 0, 32, 320);
	            gfx.fillRect(208, 0, 32, 320);
	            break;
	          }
	          DrawUtil.drawRegion(gfx, storyImage, 32, 100, 176, 73, 0, 157 + storyStep % 4 * 74);
	          switch (storyStep) {
	          case 6:
	            DrawUtil.drawRegion(gfx, storyImage, 193, 100, 61, 73, 330, 90);
	            break;
	          case 7:
	            DrawUtil.drawRegion(gfx, storyImage, 176, 100, 61, 73, 330, 90);
	            break;
	          case 8:
	            DrawUtil.drawRegion(gfx, storyImage, 163, 100, 61, 73, 330, 90);
	            break;
	          case 9:
	            DrawUtil.drawRegion(gfx, storyImage, 155, 100, 61, 73, 330, 90);
	            break;
	          default:
	            break;
	          }
	          // animTick is kept at 0 to 3 by the % 4 below, so it is always a valid index into
	          // the four bobOffsets.
	          if (storyStep >= 10) {
	            DrawUtil.drawRegion(gfx, storyImage, 148, 100, 61, 73, 330, 90 + bobOffsets[animTick]);
	            TextRenderer.drawPagedText(gfx,
	                "\u667a\u7a7a\uff1a\u8fd9\u91cc\u5230\u5e95\u662f\u4ec0\u4e48\u9b3c\u5730\u65b9\uff01\u5feb\uff01\u6211\u8981\u5c3d\u5feb\u627e\u5230\u6b8b\u5bb3\u6211\u6b66\u6797\u540c\u9053\u7684\u771f\u51f6\uff01",
	                16777215, 32, 184, 176, 80);
	            // Confirm moves on only once the line is fully shown. It then clears the counters
	            // and starts scene 2.
	            if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
	              animTick = 0;
	              TextRenderer.resetTextBox(false);
	              storyStep = 0;
	              SceneManager.startScene(2);
	            }
	          }
	          DrawUtil.resetClip(gfx);
	          gfx.setColor(0);
	          gfx.fillRect(0, 0, 240, 56);
	          gfx.fillRect(0, 264, 240, 56);
	          gfx.fillRect(0, 0, 32, 320);
	          gfx.fillRect(208, 0, 32, 320);
	          // Every timer-A interval advances storyStep, even while the last line waits for
	          // confirm.
	          if (FrameTimers.timerAElapsed(3)) {
	            if (storyStep >= 10) {
	              animTick++;
	              animTick %= 4;
	            }
	            storyStep++;
	          }
	          break;
	        case 3:
	          updateCutscene3();
	          break;
	        // storyStep runs 0, 9, 1, 2 and then in order to 8: step 0 hands over to 9, and 9
	        // hands back to 1.
	        case 4:
	          DrawUtil.paintScreen(gfx, 0);
	          // Each step repaints the whole window, since the screen is cleared above.
	          switch (storyStep) {
	          case 0:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, storyImage, 115 + animTick, 100, 118, 73, 263, 236);
	            if (DrawUtil.fade(gfx, false, 0, 1)) {
	              storyStep = 9;
	            }
	            break;
	          case 1:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegionFlipped(gfx, storyImage, -65 + animTick, 100, 152, 73, 63, 163);
	            TextRenderer.drawPagedText(gfx,
	                "\u667a\u7a7a\uff1a\u5e9f\u8bdd\u5c11\u8bf4\uff0c\u6709\u672c\u4e8b\u5c31\u4f7f\u51fa\u6765\uff01\u6211\u4eca\u5929\u8981\u5c06\u4f60\u8fd9\u5996\u4eba\u94f2\u9664\uff0c\u8fd8\u6b66\u6797\u4e00\u4e2a\u5b89\u5b81\uff01",
	                16777215, 32, 184, 176, 80);
	            // The figure slides right by one pixel per frame until animTick reaches 97.
	            if (animTick < 97) {
	              animTick++;
	            }
	            if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
	              animTick = 0;
	              storyStep = 2;
	            }
	            break;
	          case 2:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, storyImage, -31 + animTick, 100, 100, 73, 176, 309);
	            DrawUtil.drawRegion(gfx, storyImage, 174 - animTick, 100, 97, 73, 276, 309);
	            // animTick rises by 2 per frame from 0, so it hits exactly 30, where the text box
	            // resets between the two lines. The step ends once it passes 63, after 32 frames.
	            if (animTick < 30) {
	              TextRenderer.drawPagedText(gfx,
	                  "\u4e03\u661f\u9053\u4eba\uff1a\u79c3\u9a74\u63a5\u62db\uff01",
	                  16777215, 32, 184, 176, 80);
	              TextRenderer.turnPage();
	            } else if (animTick == 30) {
	              TextRenderer.resetTextBox(false);
	            } else {
	              TextRenderer.drawPagedText(gfx,
	                  "\u667a\u7a7a\uff1a\u5996\u4eba\uff01\u62ff\u547d\u6765\uff01",
	                  16777215, 32, 184, 176, 80);
	              TextRenderer.turnPage();
	            }
	            animTick += 2;
	            if (animTick > 63) {
	              TextRenderer.resetTextBox(false);
	              storyStep = 3;
	              animTick = 0;
	            }
	            break;
	          case 3:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, storyImage, 32, 100, 100, 73, 176, 309);
	            DrawUtil.drawRegion(gfx, storyImage, 111, 100, 97, 73, 276, 309);
	            DrawUtil.drawRegion(gfx, storyImage, 86, 106, 55, 67, 328, 166);
	            TextRenderer.drawPagedText(gfx, "\u5494\u5494\u2026\u2026", 16777215, 32, 184, 176, 80);
	            TextRenderer.turnPage();
	            // The flash in steps 3 and 4 lasts one timer-B interval of 3 each.
	            if (FrameTimers.timerBElapsed(3)) {
	              storyStep = 4;
	            }
	            break;
	          case 4:
	            gfx.setColor(16777215);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, storyImage, 32, 100, 100, 73, 176, 309);
	            DrawUtil.drawRegion(gfx, storyImage, 111, 100, 97, 73, 276, 309);
	            DrawUtil.drawRegion(gfx, storyImage, 32, 100, 131, 73, 176, 382);
	            TextRenderer.drawPagedText(gfx, "\u5494\u5494\u2026\u2026", 16777215, 32, 184, 176, 80);
	            if (FrameTimers.timerBElapsed(3)) {
	              storyStep = 5;
	              TextRenderer.resetTextBox(false);
	            }
	            break;
	          case 5:
	            DrawUtil.drawRegion(gfx, storyImage, 32, 100, 100, 73, 176, 309);
	            DrawUtil.drawRegion(gfx, storyImage, 111, 100, 97, 73, 276, 309);
	            if (DrawUtil.fade(gfx, true, 2, 1)) {
	              storyStep = 6;
	            }
	            break;
	          case 6:
	            DrawUtil.drawRegion(gfx, storyImage, 32, 100, 176, 73, 0, 84);
	            if (DrawUtil.fade(gfx, true, 0, 1)) {
	              storyStep = 7;
	            }
	            break;
	          case 7:
	            // Starts the first scene event and sets nextState 4. The splash background is
	            // reloaded if the event needs it.
	            SceneManager.startEvent(GameData.sceneIds[0]);
	            if (images[2] == null) {
	              loadImageAt(2, "/splash2.png");
	            }
	            nextState = 4;
	            storyStep = 8;
	            break;
	          case 8:
	            TextRenderer.drawPagedText(gfx, "\u5341\u65e5\u540e\u2026\u2026", 16777215,
	                32 + (176 - Renderable.font.stringWidth("\u5341\u65e5\u540e\u2026\u2026") >> 1),
	                100 + (73 - Renderable.fontHeight >> 1), 176, 80);
	            // After timer B reports 20, the loaded tables are dropped and loadGameData(true)
	            // reads them again, setting up a fresh level-1 hero on map 101.
	            if (FrameTimers.timerBElapsed(20)) {
	              storyStep = 0;
	              TextRenderer.resetTextBox(false);
	              SceneManager.updateEvents();
	              GameData.resourceNames = null;
	              GameData.aboutTexts = null;
	              GameData.levelResources = null;
	              GameData.dialogData = null;
	              GameData.taskData = null;
	              GameData.questFlags = null;
	              GameData.taskTexts = null;
	              System.gc();
	              loadGameData(true);
	            }
	            break;
	          case 9:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, storyImage, 115 + animTick, 100, 118, 73, 263, 236);
	            TextRenderer.drawPagedText(gfx,
	                "\u4e03\u661f\u9053\u4eba\uff1a\u81ed\u79c3\u9a74\uff01\u7ed9\u4f60\u8138\u4e0d\u8981\uff0c\u90a3\u5c31\u8ba9\u4f60\u5c1d\u5c1d\u9053\u7237\u7684\u7edd\u6280\uff01",
	                16777215, 32, 184, 176, 80);
	            if (animTick < 93) {
	              animTick++;
	            }
	            if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
	              animTick = 0;
	              storyStep = 1;
	            }
	            break;
	          default:
	            break;
	          }
	          DrawUtil.resetClip(gfx);
	          gfx.setColor(0);
	          gfx.fillRect(0, 0, 240, 56);
	          gfx.fillRect(0, 264, 240, 56);
	          gfx.fillRect(0, 0, 32, 320);
	          gfx.fillRect(208, 0, 32, 320);
	          break;
	        case 5:
	          updateStory();
	          break;
	        default:
	          break;
	        }
	        break;
	      // Loading screen, one step per frame, ending in the story.
	      case 6: 
	        drawLoadingScreen();
	        break;
	      // Pause menu, or the failure screen when gameFailed is set. The sound label is refreshed
	      // first, so the list always shows the current setting.
	      case 9: 
	        settingsLabels[3] = (soundOn ? "游戏声音：开启" : "游戏声音：关闭");
	        // The failure picture and the soft keys are drawn only while subState is 0, and then
	        // subState is raised, so they are redrawn only after something resets it.
	        if(subState == 0)
	        {
		        if (gameFailed) {
		          GameFlags.drawMap(cameraX, cameraY, gfx);
		          Sequencer.drawAll();
		          TextRenderer.drawOutlinedString(gfx, "游戏失败", -1, 160, 0,
		            16777215, Graphics.TOP | Graphics.LEFT);
		          drawHud();
		          TextRenderer.drawSoftKeys(gfx, "退出", "继续游戏");
		        } else {
		          TextRenderer.drawSoftKeys(gfx, "确认", null);
		        }
	        
	        ++subState;
	        }
	        if (!gameFailed) {
	          // menuIndex is one-based here, hence the - 1.
	          drawOptionList( settingsLabels, menuIndex - 1, 
	            true, false);
	          // handleSelection may store an action and set selectDelay. The branch below runs
	          // that action in the same frame.
	          handleSelection();
	          if (selectDelay>0)
	          {
	            // A positive selectDelay replays the stored menu key once. It then clears itself
	            // and forces a redraw.
	            handleMenuKeyCase(selectedAction);
	            subState = 0;
	            selectDelay = 0;//直接跳转那项
	          } 
	        } else if (isKeyJustPressed(65536))
	        {
	          // levelLoadStep 0 makes state 2 rerun the full reset and loading steps. The save data
	          // is loaded after loadGameData so it is applied on top of the fresh defaults.
	          levelLoadStep = 0;
	          if (hasSave(archiveSlot)) {
	           loadGameData(true);
	            loadGame(archiveSlot);
	            state = 2;
	          } else {
	            returnToMainMenu();
	          }
	        } else if (isKeyJustPressed(32768)) {
	          returnToMainMenu();
	        } 
	      	break;
	      // Sound prompt. Step 0 loads the box images; step 1 shows the question until the left
	      // soft key (yes) or the right soft key (no) is pressed. Both answers go on to the logo
	      // intro.
	      case 8: 
	        switch (soundStep) {
	        case 0: 
	        	loadBoxImages();
	        	soundStep += 1;
	          break;
	        case 1: 
	          DrawUtil.paintScreen(gfx, 0); //画黑
	          if (backgroundImage != null) {
	            gfx.drawImage(backgroundImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
	          }
	          
	          TextRenderer.drawOutlinedString(gfx, "关闭音乐游戏更加流畅",
	            -1, 320 - Renderable.fontHeight - 60,
	            16770143, 0, Graphics.TOP | Graphics.LEFT);
	          TextRenderer.drawOutlinedString(gfx, "是否开启音乐？", -1, 267 + 
	            (26 - Renderable.fontHeight >> 1), 16770143, 0, Graphics.TOP | Graphics.LEFT);
	          TextRenderer.drawSoftKeys(gfx, "是", "否");
	          
	          // Yes plays a one-shot sound and turns sound on.
	          if ((keysPressed & 0x8000) != 0) {
	            state = 1;
	            audio.play("sound1", false, 1);
	            soundOn = true;
	            soundStep = 0;
	          } else if ((keysPressed & 0x10000) != 0) {
	            state = 1;
	            soundOn = false;
	            // The menu tune the constructor started stops with the answer no.
	            audio.stop();
	            soundStep = 0;
	          }
	          break;
	        default:
	          break;
	        }
	        
	      	break;
	      case 5: 
	        drawMenu();
	        
	        break;
	      // Settings, help and about screens, chosen by menuMode. Back is checked first, so it
	      // wins over any other key in the same frame.
	      case 11: 
	        if ((keysPressed & 0x10000) != 0) {//后退
	          // inGame is set on level load. In that case back returns to the pause menu
	          // with subState 0, so the menu redraws.
	          if (!inGame) {
	            state = 5;
	          } else {
	            subState = 0;
	            state = 9;
	          } 
	          TextRenderer.resetScroll();
	        }else if (menuMode == 2) {
	          // The sound setting is a single line that confirm toggles.
	          DrawUtil.drawImage(gfx, images[2], 0, 0);
	          DrawUtil.drawImage(gfx, images[9], 0, 0);
	          TextRenderer.drawOutlinedString(gfx, "游戏设置", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6895442,
	            Graphics.TOP | Graphics.LEFT);
	          String music = soundOn ? "游戏声音：开启" : "游戏声音：关闭";
	           int textX = 240 - Renderable.font.stringWidth(music) >> 1;
	          TextRenderer.drawOutlinedString(gfx, music, textX, 160, 0, 
	            16777215, Graphics.TOP | Graphics.LEFT); 
	          TextRenderer.drawSoftKeys(gfx, "更改", "返回");
	          if (isKeyJustPressed(49184)) {
	            // The assignment toggles soundOn and tests the new value. Turning sound on
	            // restarts the menu tune; turning it off stops playback.
	            if (soundOn = !soundOn) {
	              audio.play("menu", true, 1);
	            } else {
	              audio.stop();
	            }
	          }
	        } else if (menuMode == 4) {
	          // The about and help pages scroll with the up-and-left and down-and-right masks over
	          // the panel images.
	          TextRenderer.drawScrollText(gfx, GameData.aboutData, 120, 50, 
	            images[2], images[9]);
	          TextRenderer.drawOutlinedString(gfx, "游戏关于", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6895442,
	            Graphics.TOP | Graphics.LEFT);
	          if (isKeyJustPressed(5140)) {
	            TextRenderer.scrollUp();
	          }
	          if (isKeyJustPressed(10560)) {
	            TextRenderer.scrollDown();
	          }
	        } else if (menuMode == 3) {
	          TextRenderer.drawScrollText(gfx, GameData.helpData, 120, 50, 
	            images[2], images[9]);
	          TextRenderer.drawOutlinedString(gfx, "游戏帮助", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6895442,
	            Graphics.TOP | Graphics.LEFT);
	          if (isKeyJustPressed(5140)) {
	            TextRenderer.scrollUp();
	          }
	          if (isKeyJustPressed(10560)) {
	            TextRenderer.scrollDown();
	          }
	        }
	        break;
	      default:
	        break;
	      }
	      
	      // A key reset requested during the frame clears keysHeld only after the screen has read
	      // it.
	      if (keyResetRequest != 0) keysHeld = 0;
	      keyResetRequest = 0;
	      gfx = null;
	    }
	    catch (Exception e) {
	      // An exception ends the frame here with its trace printed. The key-reset tail above is
	      // skipped for that frame.
	      e.printStackTrace();
	    }
	  }
   // Vertical bars grow (direction 1) or shrink; levelLoadStep is set once they are done.
   private void animateFade(int unused, int direction) {
      // Draws on GameCanvas.graphics with a full-screen clip, so the bars cover the whole height
      // whatever clip was set earlier.
      GameCanvas.graphics.setColor(0);
      DrawUtil.setClip(GameCanvas.graphics, 0, 0, 240, 320);
      if (direction == 1) {
         ++this.curtainWidth;
         if (this.curtainWidth > 16) {
            this.levelLoadStep = 7;
            return;
         }
      } else {
         --this.curtainWidth;
         if (this.curtainWidth < 0) {
            this.levelLoadStep = 8;
            return;
         }
      }

      // Fifteen bars, 16 px apart, start at x 0, 16 and so on up to 224. At width 16 they cover x
      // 0 to 239.
      for(int column = 0; column < 15; ++column) {
         GameCanvas.graphics.fillRect(column << 4, 0, this.curtainWidth, 320);
      }

   }
   public static void onPause() {
      // resumeAfterPause clears both of these flags again.
      AudioPlayer.stop();
      GameCanvas.resumePending = true;
      GameCanvas.redrawPending = true;
   }
   /**
    * A paused play screen reopens as the pause menu with stage 2. The in-game menu only restarts
    * the music. Any other state resumes as it was.
    */
   public final void resumeAfterPause() {
      GameCanvas.redrawPending = false;
      GameCanvas.resumePending = false;
      if (GameCanvas.state == 7) {
         this.openSystemMenu();
         setStage(2);
      } else if (GameCanvas.state == 17 && GameCanvas.soundOn) {
         if (GameCanvas.mapId == 101) {
            AudioPlayer.play("menu", true, 1);
         } else {
            AudioPlayer.play("gate", true, 1);
         }
      }

   }
   // Maps a key code to its bit in the key masks.
   public static int keyToMask(int keyCode) {
      // Negative codes are the direction, fire and soft keys. Each direction or fire mask joins a
      // high bit with the bit of the digit key that does the same job: -1 gives 1024 | 4, which
      // matches key 2 as well.
      switch (keyCode) {
         case -7:
            return 65536;
         case -6:
            return 32768;
         case -5:
            return 16416;
         case -4:
            return 8256;
         case -3:
            return 4112;
         case -2:
            return 2304;
         case -1:
            return 1028;
         // Codes 48 to 57, the digit keys in MIDP, map to bits 1 to 512. 42 ('*') and 35 ('#') get
         // the two bits above the soft keys.
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
         case 41:
         case 43:
         case 44:
         case 45:
         case 46:
         case 47:
         default:
            return 0;
         case 35:
            return 524288;
         case 42:
            return 262144;
         case 48:
            return 1;
         case 49:
            return 2;
         case 50:
            return 4;
         case 51:
            return 8;
         case 52:
            return 16;
         case 53:
            return 32;
         case 54:
            return 64;
         case 55:
            return 128;
         case 56:
            return 256;
         case 57:
            return 512;
      }
   }
   /**
    * keysPressed holds only keys that went down this frame, so a held key tests true once.
    */
   public static boolean isKeyJustPressed(int mask) {
      return (GameCanvas.keysPressed & mask) != 0;
   }
   /**
    * These play checks return false while health is negative, while input is suspended, or while
    * inputLocked is set; health 0 still passes. pressed true reads new presses and false reads
    * held keys.
    */
   static boolean isFire(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 16416) != 0 : false;
   }
   static boolean isDown(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 2304) != 0 : false;
   }
   static boolean isUp(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 1028) != 0 : false;
   }
   static boolean isLeft(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 4112) != 0 : false;
   }
   static boolean isRight(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 8256) != 0 : false;
   }
   // Note the reversed choice of masks compared to the other checks.
   static boolean isHorizontal(boolean held) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((held ? GameCanvas.keysHeld : GameCanvas.keysPressed) & 12368) != 0 : false;
   }
   /**
    * Keys 1, 3, 7 and 9 test the held mask and ignore the parameter. Key 0 below tests new presses
    * only.
    */
   static boolean isKey1(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysHeld & 2) != 0 : false;
   }
   static boolean isKey3(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysHeld & 8) != 0 : false;
   }
   static boolean isKey7(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysHeld & 128) != 0 : false;
   }
   static boolean isKey9(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysHeld & 512) != 0 : false;
   }
   static boolean isKey0(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysPressed & 1) != 0 : false;
   }
   /**
    * Loads the sound prompt's background every time it is called, and the menu splash only when
    * missing. A failure leaves the background null, and the prompt then skips drawing it.
    */
   private static void loadBoxImages() {
      try {
         backgroundImage = Image.createImage("/bbox.png");
         if (images[1] == null) {
            loadImageAt(1, "/splash1.png");
         }
      } catch (Exception ignored) {
      }

   }
   // The save layout must match the read order in loadGame.
   private void saveGame(int slot) {
      // If building the record fails, data stays null. The store step below then throws and the
      // exception is swallowed, so nothing is written.
      byte[] data = null;

      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         // Fixed order: five ints, the stats, one byte per map node timer and per item count, then
         // the equipment and everything after it.
         out.writeInt(GameCanvas.mapId);
         out.writeInt(Player.experience);
         out.writeInt(Player.health);
         out.writeInt(Player.mana);
         out.writeInt(Player.gold);

         for(int i = 0; i < Player.stats.length; ++i) {
            out.writeInt(Player.stats[i]);
         }

         // Timers and item counts are stored as single bytes, so only their low eight bits survive
         // a reload.
         for(int i = 0; i < mapNodeTimers.length; ++i) {
            out.writeByte(mapNodeTimers[i]);
         }

         for(int i = 0; i < Player.itemCounts.length; ++i) {
            out.writeByte(Player.itemCounts[i]);
         }

         // Writes four ints from each block of eight, so an equipment array of 16 stores indices 0
         // to 3 and 8 to 11. loadGame reads the same positions.
         for(int i = 0; i < Player.equipment.length; i += 8) {
            out.writeInt(Player.equipment[i]);
            out.writeInt(Player.equipment[i + 1]);
            out.writeInt(Player.equipment[i + 2]);
            out.writeInt(Player.equipment[i + 3]);
         }

         out.writeInt(Player.attributePoints);

         for(int i = 0; i < Player.skillLevels.length; ++i) {
            out.writeInt(Player.skillLevels[i]);
         }

         // Only the low byte of weaponType is stored.
         out.writeByte(Player.weaponType);
         out.writeInt(GameCanvas.actors[0].x);
         out.writeInt(GameCanvas.actors[0].y);
         out.writeInt(Player.mapX);
         out.writeInt(Player.mapY);
         out.writeInt(Player.currentTaskId);
         out.writeInt(mapNodeIndex);

         for(int i = 0; i < Player.questFlags.length; ++i) {
            out.writeInt(Player.questFlags[i]);
         }

         for(int i = 0; i < greetingsDone.length; ++i) {
            out.writeBoolean(greetingsDone[i]);
         }

         out.writeInt(Player.killCount);
         out.writeInt(Player.deathCount);
         out.writeInt(Player.playTime);
         // Appended to the record: the hero's level, worn equipment and hotkeys.
         out.writeInt(Player.playerLevel);
         // Slot 0 is not stored; loadGameData always sets it to -1.
         for(int i = 1; i < Player.equipped.length; ++i) {
            out.writeInt(Player.equipped[i]);
         }
         out.writeInt(Player.hotkeyA);
         out.writeInt(Player.hotkeyB);
         // The record is built completely in memory before the store is opened, so a failure while
         // building it leaves the store untouched.
         data = buffer.toByteArray();
         buffer.close();
         out.close();
      } catch (Exception ignored) {
      }

      try {
         RecordStore store;
         // The store name is storePrefix followed by the slot number. An existing save is
         // always overwritten as record 1.
         if ((store = RecordStore.openRecordStore(this.storePrefix + slot, true)).getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception ignored) {
      }
   }
   /**
    * A slot counts as saved when its store holds at least one record. Opening with create set to
    * true makes an empty store if none exists, and that store reports zero records.
    */
   private boolean hasSave(int slot) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(this.storePrefix + slot, true);
         if (store.getNumRecords() > 0) {
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
      } catch (Exception ignored) {
      }

      return false;
   }
   /**
    * Reads the record back in exactly saveGame's order. A read error jumps to the catch and
    * returns false, but fields already read keep their new values.
    */
   private boolean loadGame(int slot) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(this.storePrefix + slot, true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream buffer = new ByteArrayInputStream(record);
            DataInputStream in;
            // mapId is the first int, so the next state-2 load enters the saved map.
            GameCanvas.mapId = (in = new DataInputStream(buffer)).readInt();
            Player.experience = in.readInt();
            Player.health = in.readInt();
            Player.mana = in.readInt();
            Player.gold = in.readInt();

            for(int i = 0; i < Player.stats.length; ++i) {
               Player.stats[i] = in.readInt();
            }

            for(int i = 0; i < mapNodeTimers.length; ++i) {
               mapNodeTimers[i] = in.readByte();
            }

            for(int i = 0; i < Player.itemCounts.length; ++i) {
               Player.itemCounts[i] = in.readByte();
            }

            // Restores the same four of every eight equipment entries that saveGame wrote.
            for(int i = 0; i < Player.equipment.length; i += 8) {
               Player.equipment[i] = in.readInt();
               Player.equipment[i + 1] = in.readInt();
               Player.equipment[i + 2] = in.readInt();
               Player.equipment[i + 3] = in.readInt();
            }

            Player.attributePoints = in.readInt();

            for(int i = 0; i < Player.skillLevels.length; ++i) {
               Player.skillLevels[i] = in.readInt();
            }

            Player.weaponType = in.readByte();
            // The stored actor position is skipped.
            in.readInt();
            in.readInt();
            Player.mapX = in.readInt();
            Player.mapY = in.readInt();
            Player.currentTaskId = in.readInt();
            mapNodeIndex = in.readInt();

            int i;
            for(i = 0; i < Player.questFlags.length; ++i) {
               Player.questFlags[i] = in.readInt();
            }

            for(i = 0; i < greetingsDone.length; ++i) {
               greetingsDone[i] = in.readBoolean();
            }

            Player.killCount = in.readInt();
            Player.deathCount = in.readInt();
            Player.playTime = in.readInt();
            Player.playerLevel = in.readInt();
            // Like saveGame, starts at slot 1 and leaves slot 0 as loadGameData set it.
            for(i = 1; i < Player.equipped.length; ++i) {
               Player.equipped[i] = in.readInt();
            }
            Player.hotkeyA = in.readInt();
            Player.hotkeyB = in.readInt();
            buffer.close();
            in.close();
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
      } catch (Exception ignored) {
      }

      return false;
   }
   /**
    * Returns the next byte as 0 to 255, or -1 at the end of the stream or on an I/O error.
    */
   static int readByte(InputStream in) {
      try {
         return in.read();
      } catch (Exception e) {
         return -1;
      }
   }
   // Reads an unsigned big-endian 16-bit value.
   static final int readShort(byte[] data, int offset) {
      int high;
      if ((high = data[offset++]) < 0) {
         high += 256;
      }

      // Bytes are signed in Java, so each one is raised by 256 when negative. Bytes 0x01 and 0xF0
      // give 256 - 16 = 240, then + 256 = 496, which is 0x01F0.
      int value = (high << 8) + data[offset];
      if (data[offset] < 0) {
         value += 256;
      }

      return value;
   }
   /**
    * Reads /a.bin into GameCanvas.sprites: a count, then for each animation an id, its modules at
    * 4 bytes each, its frames, and its actions. It returns the number of bytes consumed, starting
    * at 2 for the count, or 0 after any error.
    */
   private int loadAnimations() {
      try {
         InputStream in = this.getClass().getResourceAsStream("/a.bin");
         int count = ResourceLoader.readShort(in);
         int total = 2;
         GameCanvas.sprites = new Animation[count];

         for(int index = 0; index < count; ++index) {
            Animation anim = new Animation();
            GameCanvas.sprites[index] = anim;
            anim.id = ResourceLoader.readShort(in);
            int moduleCount = ResourceLoader.readShort(in);
            anim.modules = new byte[moduleCount << 2];
            // size starts at 4 for the id and module-count shorts, then adds the module bytes
            // actually read.
            int size = 4 + ResourceLoader.readBytes(in, anim.modules, 0, moduleCount << 2);
            int frameCount = ResourceLoader.readShort(in);
            size += 2;
            anim.frameRects = new byte[frameCount << 3];
            anim.frames = new byte[frameCount][];

            for(int frame = 0; frame < frameCount; ++frame) {
               // Each frame starts with two header bytes. The first is read and not kept; the
               // second is the part count. Each part takes 4 bytes, followed by an 8-byte
               // rectangle stored at frame * 8.
               readByte(in);
               int partCount = readByte(in);
               size += 2;
               anim.frames[frame] = new byte[partCount << 2];
               size += ResourceLoader.readBytes(in, anim.frames[frame], 0, partCount << 2);
               size += ResourceLoader.readBytes(in, anim.frameRects, frame << 3, 8);
            }

            int actionCount = ResourceLoader.readShort(in);
            size += 2;
            anim.actionLengths = new byte[actionCount];
            anim.actions = new byte[actionCount][];
            anim.actionFlags = new byte[actionCount];
            // actionParams reserves four shorts per action, starting at action * 4.
            anim.actionParams = new short[actionCount << 2];

            for(int action = 0; action < actionCount; ++action) {
               int blockSize = readByte(in);
               int stepCount = readByte(in);
               size += 2;
               anim.actionLengths[action] = (byte)stepCount;
               anim.actions[action] = new byte[stepCount << 1];
               size += ResourceLoader.readBytes(in, anim.actions[action], 0, stepCount << 1);
               anim.actionFlags[action] = (byte)readByte(in);
               ++size;
               // blockSize counts the step bytes, the flag byte and one more byte; what is left is
               // shorts. blockSize 8 with 2 steps gives (8 - 1 - 4 - 1) / 2 = 1 parameter.
               int paramCount = (blockSize - 1 - (stepCount << 1) - 1) / 2;

               for(int param = 0; param < paramCount; ++param) {
                  anim.actionParams[(action << 2) + param] = (short)ResourceLoader.readShort(in);
                  size += 2;
               }
            }

            // total is the byte count of the whole file read so far.
            total += size;
         }

         in.close();
         return total;
      } catch (Exception e) {
         System.out.println("Anim_err");
         return 0;
      }
   }
   public static void startEffect(int firstFrame) {
      // The effect starts only when none runs. Passing 0 starts none, so a later call still can.
      if (effectFrame == 0) {
         effectFrame = firstFrame;
      }

   }
   /**
    * Opens the lane NPC screen (state 27). withQuest adds the task entry, so the list shows two
    * rows instead of one.
    */
   public final void showLaneMenu(boolean withQuest) {
      if (withQuest) {
         this.laneMenuItems = new String[]{"木人巷管事", "   任务   ", "进入木人巷"};
      } else {
         this.laneMenuItems = new String[]{"木人巷管事", "进入木人巷"};
      }

      TextRenderer.resetTextBox(false);
      loadImages();
      this.menuState = 0;
      GameFlags.useOptionList = true;
      GameCanvas.state = 27;
   }
   /**
    * The cursor wraps within 0 to length - 2, one value per row. With a single row it stays at 0.
    */
   private void updateLaneMenu() {
      this.drawOptionList(this.laneMenuItems, this.optionCursor, true, true);
      if (isKeyJustPressed(49184)) {
         // With the task row present, row 0 opens the NPC's task talk through openTaskTalk(14),
         // which also returns to play. Any other row passes 701 to AudioPlayer.start and the
         // screen stays open.
         if (this.laneMenuItems.length == 3 && this.optionCursor == 0) {
            TextRenderer.resetTextBox(false);
            openTaskTalk(14);
         } else {
            AudioPlayer.start(701);
         }
      } else if (isKeyJustPressed(65536)) {
         // Leaving reloads the level images and resets every animation, then sets state 7, which
         // resumeAfterPause turns into openSystemMenu.
         this.laneMenuItems = null;
         this.optionCursor = 0;
         TextRenderer.resetTextBox(false);
         releaseImages(false);
         loadLevelImages(GameCanvas.mapId);

         for(int i = 0; i < GameCanvas.sprites.length; ++i) {
            GameCanvas.sprites[i].reload();
         }

         applyEquipPose();
         GameFlags.useOptionList = false;
         GameCanvas.state = 7;
      } else if (isKeyJustPressed(5140)) {
         --this.optionCursor;
         // Up from the first row goes to the last: with three entries, -1 becomes 1.
         if (this.optionCursor < 0) {
            this.optionCursor = this.laneMenuItems.length - 2;
         }
      } else if (isKeyJustPressed(10560)) {
         ++this.optionCursor;
         if (this.optionCursor > this.laneMenuItems.length - 2) {
            this.optionCursor = 0;
         }
      }

   }
   /**
    * Opens the save NPC screen (state 26). withQuest adds the task entry before the save row.
    */
   public final void showSaveMenu(boolean withQuest) {
      if (withQuest) {
         this.saveMenuItems = new String[]{"游戏存储NPC", "   任务   ", "存储游戏"};
      } else {
         this.saveMenuItems = new String[]{"游戏存储NPC", "存储游戏"};
      }

      TextRenderer.resetTextBox(false);
      loadImages();
      this.menuState = 0;
      GameFlags.useOptionList = true;
      GameCanvas.state = 26;
   }
   /**
    * Same layout and cursor rules as the lane screen. Choosing the save row goes back to play with
    * savePromptOpen set, and the play frame then shows the save confirm box.
    */
   private void updateSaveMenu() {
      this.drawOptionList(this.saveMenuItems, this.optionCursor, true, true);
      if (isKeyJustPressed(49184)) {
         // Row 0 of the three-entry list is the task entry and opens openTaskTalk(16).
         if (this.saveMenuItems.length == 3 && this.optionCursor == 0) {
            TextRenderer.resetTextBox(false);
            openTaskTalk(16);
         } else {
            // Saving only raises savePromptOpen here. Apart from that, the path back to state 7 is
            // the same as cancelling.
            savePromptOpen = true;
            this.saveMenuItems = null;
            this.optionCursor = 0;
            TextRenderer.resetTextBox(false);
            releaseImages(false);
            loadLevelImages(GameCanvas.mapId);

            for(int i = 0; i < GameCanvas.sprites.length; ++i) {
               GameCanvas.sprites[i].reload();
            }

            applyEquipPose();
            GameFlags.useOptionList = false;
            GameCanvas.state = 7;
         }
      } else if (isKeyJustPressed(65536)) {
         this.saveMenuItems = null;
         this.optionCursor = 0;
         TextRenderer.resetTextBox(false);
         releaseImages(false);
         loadLevelImages(GameCanvas.mapId);

         for(int i = 0; i < GameCanvas.sprites.length; ++i) {
            GameCanvas.sprites[i].reload();
         }

         applyEquipPose();
         GameFlags.useOptionList = false;
         GameCanvas.state = 7;
      } else if (isKeyJustPressed(5140)) {
         --this.optionCursor;
         if (this.optionCursor < 0) {
            this.optionCursor = this.saveMenuItems.length - 2;
         }
      } else if (isKeyJustPressed(10560)) {
         ++this.optionCursor;
         if (this.optionCursor > this.saveMenuItems.length - 2) {
            this.optionCursor = 0;
         }
      }

   }
   /**
    * Opens the skill NPC screen (state 25). withQuest adds the task entry before the learn row.
    */
   public final void showSkillMenu(boolean withQuest) {
      if (withQuest) {
         this.options = new String[]{"技能NPC", "   任务   ", "学习技能"};
      } else {
         this.options = new String[]{"技能NPC", "学习技能"};
      }

      TextRenderer.resetTextBox(false);
      loadImages();
      this.menuState = 0;
      GameFlags.useOptionList = true;
      GameCanvas.state = 25;
   }
    /**
     * Skill menu: option list, skill info and learn confirmation
     */
    private void updateSkillMenu() {
        DrawUtil.drawImage(BaseScreen.graphics, images[2], 0, 0);
        switch (menuState) {
            // Option list
            case 0:
                {
                    this.drawOptionList(options, this.optionCursor, true, true);

                    // Check: Confirm
                    if (isKeyJustPressed(49184)) {
                        this.menuState = 1;
                        // In the three-entry list row 0 is the task entry. It clears this screen,
                        // and openTaskTalk(13) returns to play with the NPC's dialog.
                        if (this.options.length == 3 && this.optionCursor == 0) {
                            this.options = null;
                            this.optionCursor = 0;
                            this.menuState = 0;
                            TextRenderer.resetTextBox(false);
                            this.openTaskTalk(13);
                            break;
                        }

                        // Open skill UI
                        this.menuState = 1;
                        // Fills the skill list before the info screen draws it.
                        GameData.refreshSkills();
                        break;
                    }

                    // Check: Cancel exit
                    if (isKeyJustPressed(65536)) {
                        this.options = null;
                        this.optionCursor = 0;
                        TextRenderer.resetTextBox(false);
                        this.releaseImages(false);
                        this.loadLevelImages(BaseScreen.mapId);

                        for (int slot = 0; slot < BaseScreen.sprites.length; slot++) {
                            BaseScreen.sprites[slot].reload();
                        }
                        applyEquipPose();

                        GameFlags.useOptionList = false;
                        BaseScreen.state = 7;
                        break;
                    }

                    // Check: Menu navigation - up
                    if (isKeyJustPressed(5140)) {
                        this.optionCursor--;
                        if (this.optionCursor < 0) {
                            this.optionCursor = this.options.length - 2;
                            break;
                        }
                    } else if (isKeyJustPressed(10560)) {
                        // Menu navigation - down
                        this.optionCursor++;
                        if (this.optionCursor > this.options.length - 2) {
                            this.optionCursor = 0;
                        }
                    }
                    return;
                }

            // Skill options UI
            case 1:
                {
                    // Info screen: the skill list with gold, and the selected skill's description
                    // with the next level's details.
                    DrawUtil.drawImage(BaseScreen.graphics, images[2], 0, 0);
                    DrawUtil.drawImage(BaseScreen.graphics, images[9], 0, 0);
                    DrawUtil.drawBorderedBox(BaseScreen.graphics, 80, 290, 78, 21, 0x6f6350, 0xdfac78);
                    DrawUtil.drawBorderedBox(BaseScreen.graphics, 82, 291, 74, 19, 0xdfac78, 0xfef1c9);
                    DrawUtil.drawImage(BaseScreen.graphics, this.goldIcon, 82, 292);
                    DrawUtil.drawNumber(BaseScreen.graphics, digitsImage, GameData.gold, 102, 297, 7, 7, 0);
                    TextRenderer.drawOutlinedString(BaseScreen.graphics, "技能信息", -1, 30 - Renderable.FONT_HEIGHT >> 1, 0xedffa4, 0x673753, Graphics.TOP | Graphics.LEFT);

                    TextRenderer.drawList(BaseScreen.graphics,
                            GameData.itemNames,
                            null,
                            GameData.listValues,
                            12, 56,
                            210, 4);

                    // Draw message bar
                    DrawUtil.drawBorderedBox(BaseScreen.graphics, 12, 198, 210, 68, 0x696554, 0xdeac7a);
                    DrawUtil.drawBorderedBox(BaseScreen.graphics, 14, 200, 206, 64, 0x927c6d, 0x7a635b);
                    TextRenderer.drawSoftKeys(BaseScreen.graphics, "学习", "返回");

                    // Check: A result message is showing
                    if (this.resultShowing) {
                        this.drawPanel(200, 2);
                        break;
                    }

                    // Show info of the selected skill
                    if (GameData.bagItems[TextRenderer.getListCursor()] >= 0) {
                        TextRenderer.drawPagedText(BaseScreen.graphics,
                                GameData.skillNames[GameData.bagItems[TextRenderer.getListCursor()]]
                                        + GameData.getSkillDescription(GameData.bagItems[TextRenderer.getListCursor()], true),
                                        0xedffa4, 16, 201, 206, 62);

                        // The description pages turn by themselves, every 40 timer-A frames once a
                        // page has fully shown.
                        if (TextRenderer.isPageComplete() && FrameTimers.timerAElapsed(40)) {
                            TextRenderer.turnPage();
                        }
                    }

                    // Check: Cancel skill window
                    if (isKeyJustPressed(65536)) {
                        TextRenderer.resetTextBox(false);
                        TextRenderer.resetListCursor();
                        GameData.clampHealthAndMana();

                        this.menuState = 0;
                        break;
                    }

                    // Check: Select
                    if (isKeyJustPressed(49184)) {
                        // The "无" row of an empty list has no skill (id -1).
                        if (GameData.bagItems[TextRenderer.getListCursor()] < 0)
                            break;
                        // Check: Skill can still be upgraded
                        if (GameData.skillLevels[GameData.bagItems[TextRenderer.getListCursor()]]
                                < GameData.maxSkillLevels[GameData.bagItems[TextRenderer.getListCursor()]]) {
                            // The panel shows the next level's gold cost and required hero level
                            // before the confirm box.
                            message = "学习此技能需:"
                                + GameData.getSkillCost(GameData.bagItems[TextRenderer.getListCursor()])
                                    + "金币，并需人物等级达到"
                                    + GameData.getRequiredLevel(GameData.bagItems[TextRenderer.getListCursor()])
                                    + "级。";
                            this.menuState = 2;
                            // While actionDone is set, case 2 shows only the requirement
                            // panel; the confirm box comes after it is cleared.
                            BaseScreen.actionDone = true;
                        }
                        // Skill is at max level
                        else {
                            message = "此技能已升至满级。";
                            this.resultShowing = true;
                        }

                        TextRenderer.resetTextBox(false);
                        break;
                    }

                    // Check: Direction key navigation
                    if (isKeyJustPressed(1028)) {
                        TextRenderer.resetTextBox(false);
                        TextRenderer.cursorUp();
                        break;
                    }
                    if (isKeyJustPressed(2304)) {
                        TextRenderer.resetTextBox(false);
                        TextRenderer.cursorDown();
                    }
                    return;
                }

            // Confirm window
            case 2:
                {
                    DrawUtil.drawImage(BaseScreen.graphics, images[2], 0, 0);
                    DrawUtil.drawImage(BaseScreen.graphics, images[9], 0, 0);
                    DrawUtil.drawBorderedBox(BaseScreen.graphics, 80, 290, 78, 21, 0x6f6350, 0xdfac78);
                    DrawUtil.drawBorderedBox(BaseScreen.graphics, 82, 291, 74, 19, 0xdfac78, 0xfef1c9);
                    DrawUtil.drawImage(BaseScreen.graphics, this.goldIcon, 82, 292);
                    DrawUtil.drawNumber(BaseScreen.graphics, digitsImage, GameData.gold, 102, 297, 7, 7, 0);
                    TextRenderer.drawOutlinedString(BaseScreen.graphics, "技能信息", -1, 30 - Renderable.FONT_HEIGHT >> 1, 0xedffa4, 0x673753, Graphics.TOP | Graphics.LEFT);

                    TextRenderer.drawList(BaseScreen.graphics,
                            GameData.itemNames,
                            null,
                            GameData.listValues,
                            12, 56,
                            210, 4);

                    // Draw message bar
                    DrawUtil.drawBorderedBox(BaseScreen.graphics, 12, 198, 210, 68, 0x696554, 0xdeac7a);
                    DrawUtil.drawBorderedBox(BaseScreen.graphics, 14, 200, 206, 64, 0x927c6d, 0x7a635b);

                    // Show the requirement message first
                    if (BaseScreen.actionDone) {
                        this.drawPanel(200, 4);
                        return;
                    }

                    // Ask for confirmation
                    int operationResult;
                    // Gold and level are checked again at confirm time. A failure leaves gold and
                    // the skill level unchanged.
                    if ((operationResult = this.drawConfirmBox("学习此技能？", "是", "否")) == 1) {
                        // Check: Enough gold and level
                        if (GameData.gold >= GameData.getSkillCost(GameData.bagItems[TextRenderer.getListCursor()])
                                && GameData.playerLevel >= GameData.getRequiredLevel(GameData.bagItems[TextRenderer.getListCursor()])) {
                            this.resultShowing = true;
                            message = "学习成功";

                            // Subtract gold and upgrade the skill
                            GameData.gold -= GameData.getSkillCost(GameData.bagItems[TextRenderer.getListCursor()]);
                            GameData.learnSkill(GameData.bagItems[TextRenderer.getListCursor()]);

                            // Change quest state
                            if (GameData.getTaskState(14) == 2) {
                                // Task 14 at state 2 moves to 3, and the banner replays.
                                GameData.setTaskState(14, 3);
                                bannerFrames = 0;
                            }

                            GameData.refreshSkills();
                        }
                        else {
                            this.resultShowing = true;
                            message = "学习失败，不符合技能学习条件。";
                        }

                        // Both outcomes return to case 1 with resultShowing set, so the result message
                        // shows there before input is read again.
                        this.menuState = 1;
                        TextRenderer.resetTextBox(false);
                        return;
                    }
                    if (operationResult == 2) {
                        // Cancel
                        TextRenderer.resetTextBox(false);
                        this.menuState = 1;
                    }

                    break;
                }
            default:
                break;
        }
    }
    /**
     * Releases the current images and loads the story image needed by the scene
     *
     * @param sceneNumber Scene setting
     */
    public final void loadStoryImage(int sceneNumber) {
        // releaseImages(false) also clears storyImage, so the case below finds it null and loads
        // /story1.png again.
        releaseImages(false);

        try {
            switch (sceneNumber) {
                case 1:
                case 2:
                case 3:
                case 4:
                    // storyImage is static and loaded only when null, so values 1 to 4 share one
                    // image and repeat calls reuse it.
                    if (storyImage == null) {
                        storyImage = Image.createImage("/story1.png");
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }
    /**
     * Story module
     */
    private void updateStory() {
        // Each call runs one step, chosen by storyStep. Most steps wipe the screen first, so each
        // case must draw its whole frame.
        switch (storyStep) {
            case 0:
                // Draw background
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                // Six 20-pixel columns at x 41, 71 and so on to 191 reveal cgImages[1]. Column i
                // shows source x i * 20, stackHeights[i] pixels tall.
                for (int i = 0; i < 6; i++) {
                    DrawUtil.drawRegion(BaseScreen.graphics,
                            cgImages[1],
                            41 + i * 30, 73, 20,
                            stackHeights[i],
                            i * 20, 0x00);
                }

                // frameTick++ > 2 holds every fourth call, so a column grows 20 px per four
                // frames. It passes 140 after eight growths, at 160.
                if (frameTick++ > 2) {
                    stackHeights[growingColumn] += 20;
                    frameTick = 0;

                    // Check: Switch to the next column
                    if (stackHeights[growingColumn] > 140) {
                        growingColumn--;
                        // Case 0 hands over to case 1 once growingColumn drops below 3. The remaining
                        // columns keep filling in case 1 while the picture fades in.
                        if (growingColumn < 3) {
                            storyStep = 1;
                        }
                    }
                }

                // Projectiles fly over every step from 0 to 3.
                updateProjectiles();
                break;

            // The background fades in while the columns keep growing.
            case 1:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                animateBackground();
                // The fade result is read before the columns are drawn, so the columns stay on top
                // of the faded picture.
                if (DrawUtil.fade(BaseScreen.graphics, false, 0x00, 1)) {
                    storyStep = 2;
                }

                for (int i = 0; i < 6; i++) {
                    DrawUtil.drawRegion(BaseScreen.graphics,
                            cgImages[1],
                            41 + i * 30, 73, 20,
                            stackHeights[i],
                            i * 20, 0x00);
                }

                if (frameTick++ > 2) {
                    stackHeights[growingColumn] += 20;
                    frameTick = 0;

                    // Check: Switch to the next column
                    if (stackHeights[growingColumn] > 140) {
                        growingColumn--;
                        // After column 0 fills, all six empty and column 5 starts again, so the
                        // reveal loops while the fade runs.
                        if (growingColumn < 0) {
                            growingColumn = 5;
                            stackHeights[0] = 0;
                            stackHeights[1] = 0;
                            stackHeights[2] = 0;
                            stackHeights[3] = 0;
                            stackHeights[4] = 0;
                            stackHeights[5] = 0;
                        }
                    }
                }

                updateProjectiles();
                break;

            // The same reveal as step 1 without the fade. The first time every column has filled,
            // it moves to step 3.
            case 2:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                animateBackground();

                for (int i = 0; i < 6; i++) {
                    DrawUtil.drawRegion(BaseScreen.graphics,
                            cgImages[1],
                            41 + i * 30, 73, 20,
                            stackHeights[i],
                            i * 20, 0x00);
                }

                if (frameTick++ > 2) {
                    stackHeights[growingColumn] += 20;
                    frameTick = 0;

                    // Check: Switch to the next column
                    if (stackHeights[growingColumn] > 140) {
                        growingColumn--;
                        // The reset happens once, after column 0 passes 140, and is what hands
                        // over to step 3.
                        if (growingColumn < 0) {
                            growingColumn = 5;
                            stackHeights[0] = 0;
                            stackHeights[1] = 0;
                            stackHeights[2] = 0;
                            stackHeights[3] = 0;
                            stackHeights[4] = 0;
                            stackHeights[5] = 0;

                            storyStep = 3;
                        }
                    }
                }

                updateProjectiles();
                break;

            // All columns are drawn at the full 140 px while the fade-out waits.
            case 3:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                animateBackground();

                for (int i = 0; i < 6; i++) {
                    DrawUtil.drawRegion(BaseScreen.graphics,
                            cgImages[1],
                            41 + i * 30, 73, 20,
                            140,
                            i * 20, 0x00);
                }

                updateProjectiles();
                // storyFadeDelay is a frame counter here. The post-increment makes the test true from the 22nd
                // call on, and it stays true, so the fade-out is retried every frame until it
                // completes. The story then jumps straight to case 7, passing over cases 4 to 6.
                if (storyFadeDelay++ > 20) {
                    // Check: Fade completed
                    if (DrawUtil.fade(BaseScreen.graphics, true, 0x02, 1)) {
                        storyStep = 7;
                        storyFadeDelay = 0;

                        FrameTimers.timerAElapsed(0x00);
                        FrameTimers.timerBElapsed(0x00);
                    }
                }
                break;

            // Steps 4 to 6 scroll a pair of cgImages[5] cuts on a blue band. Nothing in this
            // method enters step 4.
            case 4:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);
                BaseScreen.graphics.setColor(0x0026c6);
                BaseScreen.graphics.fillRect(0, 73, 240, 63);

                // A fixed first frame while the fade-in runs. Step 5 then scrolls the same cuts.
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 153, 101, 70, 76, 0, 0);
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 152, 177, 93, 76, 142, 29);

                // Check: Fade completed
                if (DrawUtil.fade(BaseScreen.graphics, false, 0, 1)) {
                    storyStep = 5;
                    storyFadeDelay = 0;

                    animTick = 0;
                }

                break;

            case 5:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);
                BaseScreen.graphics.setColor(0x0026c6);
                BaseScreen.graphics.fillRect(0, 73, 240, 63);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 153 - animTick, 101, 70, 76, 0, 0);
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 152 - animTick, 177, 93, 76, 142, 29);

                animTick++;
                // Step 5 scrolls for 100 frames, one pixel per frame.
                if (animTick > 99) {
                    animTick = 0;

                    storyStep = 6;
                }
                break;

            // The scroll continues from 53 px while the screen fades out.
            case 6:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);
                BaseScreen.graphics.setColor(0x0026c6);
                BaseScreen.graphics.fillRect(0, 73, 240, 63);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 53 - animTick, 102, 70, 76, 71, 0);
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 53 - animTick, 177, 93, 76, 142, 29);
                animTick++;

                // Check: Fade completed
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x02, 1)) {
                    animTick = 0;

                    storyStep = 7;
                }
                break;

            case 7:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                // Left half and mirrored right half
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[6], 0, 51, 121, 221, 0, 0);
                DrawUtil.drawRegionFlipped(BaseScreen.graphics, cgImages[6], 121, 51, 121, 221, 0, 0);

                DrawUtil.drawImage(BaseScreen.graphics, cgImages[7], 31, 113);

                // The last argument differs from the fades in steps 8 to 10. Its meaning lies
                // inside DrawUtil.fade.
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x02, 5)) {
                    storyStep = 8;
                }
                break;

            case 8:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[6], 0, 51, 121, 221, 0, 0);
                DrawUtil.drawRegionFlipped(BaseScreen.graphics, cgImages[6], 121, 51, 121, 221, 0, 0);

                // The case number doubles as the image index: cases 8, 9 and 10 draw cgImages[8],
                // [9] and [10], and storyStep++ moves to both the next case and the next image.
                // Renumbering these cases means moving the images too.
                DrawUtil.drawImage(BaseScreen.graphics, cgImages[storyStep], 43, 59);
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x00, 5)) {
                    storyStep++;
                }
                break;

            case 9:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[6], 0, 51, 121, 221, 0, 0);
                DrawUtil.drawRegionFlipped(BaseScreen.graphics, cgImages[6], 121, 51, 121, 221, 0, 0);

                DrawUtil.drawImage(BaseScreen.graphics, cgImages[storyStep], 0, 65);
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x00, 5)) {
                    storyStep++;
                }
                break;

            case 10:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[6], 0, 51, 121, 221, 0, 0);
                DrawUtil.drawRegionFlipped(BaseScreen.graphics, cgImages[6], 121, 51, 121, 221, 0, 0);

                DrawUtil.drawImage(BaseScreen.graphics, cgImages[storyStep], 0, 54);
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x00, 5)) {
                    storyStep++;
                    animTick = 0;
                }
                break;

            case 11:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                // Eleven poses cut from cgImages[11], animTick 0 to 10. Each later pose keeps the
                // columns of the earlier ones, so the figure builds up.
                if (animTick == 0) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 150, 73, 13, 37, 0, 0);
                }
                else if (animTick == 1) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 142, 63, 22, 91, 0, 37);
                }
                else if (animTick == 2) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 137, 51, 35, 137, 22, 0);
                }
                else if (animTick == 3) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 142, 63, 22, 91, 0, 37);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 57, 0);

                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 164, 73, 13, 37, 0, 0);
                }
                else if (animTick == 4) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 150, 73, 13, 37, 0, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 57, 0);

                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 156, 63, 22, 91, 0, 37);
                }
                else if (animTick == 5) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 151, 51, 35, 137, 22, 0);
                }
                else if (animTick == 6) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 156, 63, 22, 91, 0, 37);

                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 159, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 178, 73, 13, 37, 0, 0);
                }
                else if (animTick == 7) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 164, 73, 13, 37, 0, 0);

                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 159, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 170, 63, 22, 91, 0, 37);
                }
                else if (animTick == 8) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 159, 62, 16, 95, 57, 0);

                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 165, 51, 35, 137, 22, 0);
                }
                else if (animTick == 9) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 159, 62, 16, 95, 57, 0);

                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 170, 63, 22, 91, 0, 37);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 173, 62, 16, 95, 57, 0);
                }
                else if (animTick == 10) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 159, 62, 16, 95, 57, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 173, 62, 16, 95, 57, 0);

                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 178, 73, 13, 37, 0, 0);
                }

                // Each of the poses 0 to 10 stays up for one timerBElapsed(3) interval. After
                // pose 10, animTick is cleared for case 12.
                if (FrameTimers.timerBElapsed(3)) {
                    animTick++;
                    if (animTick > 10) {
                        animTick = 0;

                        // Advance to the next scene
                        storyStep = 12;
                    }
                }
                break;

            case 12:
                DrawUtil.paintScreen(BaseScreen.graphics, 0x000000);

                // The three columns move down in 16-pixel steps, at source y 73, 89 and 105.
                // animTick 3 draws nothing before the step ends at 4.
                if (animTick == 0) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 73, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 159, 62, 16, 95, 73, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 173, 62, 16, 95, 73, 0);
                }
                else if (animTick == 1) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 89, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 159, 62, 16, 95, 89, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 173, 62, 16, 95, 89, 0);
                }
                else if (animTick == 2) {
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 145, 62, 16, 95, 105, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 159, 62, 16, 95, 105, 0);
                    DrawUtil.drawRegion(BaseScreen.graphics, cgImages[11], 173, 62, 16, 95, 105, 0);
                }

                if (FrameTimers.timerBElapsed(3)) {
                    animTick++;
                    if (animTick > 3) {
                        animTick = 0;

                        // Advance to the next scene
                        storyStep = 13;
                    }
                }
                break;

            // A single white frame before the menu picture fades in.
            case 13:
                // White screen
                DrawUtil.paintScreen(BaseScreen.graphics, 0xffffff);
                storyStep++;
                break;

            // images[1] is the main menu picture, so the story ends on the same screen the menu
            // shows.
            case 14:
                DrawUtil.drawImage(BaseScreen.graphics, images[1], 0, 0);
                if (DrawUtil.fade(BaseScreen.graphics, false, 0x00, 1)) {
                    storyStep++;
                }
                break;

            // Reached after step 14, and also through the skip key's -1. Frees the story pictures
            // before returning to the menu.
            default:
                // Release the story images
                for (int i = 0; i < cgImages.length; i++) {
                    cgImages[i] = null;
                }
                System.gc();

                returnToMainMenu();
                break;
        }

        TextRenderer.drawSoftKeys(BaseScreen.graphics, null, "跳过");

        // Skip the story
        if (isKeyJustPressed(65536)) {
            // -1 matches no case, so the next call runs the default branch, which releases the
            // story images and calls returnToMainMenu.
            storyStep = -1;
        }
    }
    /**
     * Draws the animated background frames
     */
    private void animateBackground() {
        // An even animTick draws cgImages[2] and a 118-pixel cut of cgImages[4]; an odd one draws
        // cgImages[3] and the 120-pixel cut beside it. The lower strip cycles through four cuts
        // with animTick % 4.
        if (animTick % 2 == 0) {
            DrawUtil.drawImage(BaseScreen.graphics, cgImages[2], 0, 51);

            DrawUtil.drawRegion(BaseScreen.graphics, cgImages[4], 129, 110, 118, 69, 0, 0);
        }
        else {
            DrawUtil.drawImage(BaseScreen.graphics, cgImages[3], 0, 51);

            DrawUtil.drawRegion(BaseScreen.graphics, cgImages[4], 129, 110, 120, 69, 118, 0);
        }

        // The four lower cuts come in pairs: two at source y 69 and two at y 164, each pair a
        // 118-pixel and a 120-pixel cut.
        switch (animTick % 4) {
            case 0:
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[4], 129, 176, 118, 95, 0, 69);
                break;
            case 1:
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[4], 129, 176, 120, 95, 0, 69);
                break;
            case 2:
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[4], 129, 176, 118, 95, 0, 164);
                break;
            case 3:
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[4], 129, 176, 120, 95, 0, 164);
                break;
        }

        // Advance the frame every fourth tick
        if (backgroundTick++ >= 3) {
            animTick += 1;
            backgroundTick = 0x00;
        }
    }
    /**
     * Fills the first free slot, where kind is 0. With all 20 slots busy the new projectile is
     * dropped.
     */
    private void spawnProjectile(int kind, int x) {
        // Frame and frame counter start at 0, and so does y, set at the end.
        for (int slot = 0; slot < projectileSlots.length; slot++) {
            if (projectileSlots[slot][0] == 0) {
                projectileSlots[slot][0] = kind;
                projectileSlots[slot][1] = x;
                projectileSlots[slot][2] = 0;
                projectileSlots[slot][3] = 0;

                // Kind 1 starts 120 further left in column 1 (for example, 96 becomes -24) and moves 3
                // and 2 per frame. Other kinds move 2 and 4.
                if (kind == 1) {
                    projectileSlots[slot][1] -= 120;
                    projectileSlots[slot][4] = 3;
                    projectileSlots[slot][5] = 2;
                }
                else {
                    projectileSlots[slot][4] = 2;
                    projectileSlots[slot][5] = 4;
                }

                projectileSlots[slot][6] = 0;
                break;
            }
        }
    }
    /**
     * Spawns a pair of projectiles on each timer-A and timer-B report, moves every live one by its
     * dx and dy, then draws them. A projectile that has moved past x 240 or y 320 is freed on the
     * next call, not drawn off-screen for longer.
     */
    private void updateProjectiles() {
            if (FrameTimers.timerAElapsed(30)) {
                    // The starting x is FrameTimers.random(5) scaled by 48, so it always lands on
                    // a multiple of 48.
                    spawnProjectile(1, FrameTimers.random(5) * 48);
                    spawnProjectile(2, FrameTimers.random(5) * 48);
            }
            if (FrameTimers.timerBElapsed(40)) {
                    spawnProjectile(1, FrameTimers.random(5) * 48);
                    spawnProjectile(2, FrameTimers.random(5) * 48);
            }

            // Moving happens before drawing, so a freed slot is not drawn this frame.
            for (int p = 0; p < projectileSlots.length; p++) {
                    if (projectileSlots[p][0] > 0) {
                            // Move while on screen
                            if (projectileSlots[p][1] <= 240 && projectileSlots[p][6] <= 320) {
                                    projectileSlots[p][1] += projectileSlots[p][4];
                                    projectileSlots[p][6] += projectileSlots[p][5];
                            }
                            // Release the slot
                            else {
                                    projectileSlots[p][0] = 0;
                            }
                    }
            }

            // Only slots still live after the move are drawn.
            for (int p = 0; p < projectileSlots.length; p++) {
                    if (projectileSlots[p][0] != 0) {
                            // Draw
                            if (projectileSlots[p][0] == 2) {
                                    // Kind 2 cycles four cuts along source y 22 of cgImages[0];
                                    // any other kind cycles six cuts along y 0. Frames advance
                                    // when the counter passes 5, so every seventh call.
                                    switch (projectileSlots[p][2]) {
                                    case 0:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            10, 6, 0, 22);
                                            break;
                                    case 1:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            14, 6, 10, 22);
                                            break;
                                    case 2:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            10, 5, 24, 22);
                                            break;
                                    case 3:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            5, 2, 36, 22);
                                            break;
                                    }

                                    // Cyclic animation
                                    if (projectileSlots[p][3]++ > 5) {
                                            projectileSlots[p][2]++;
                                            projectileSlots[p][3] = 0;

                                            if (projectileSlots[p][2] > 3) {
                                                    projectileSlots[p][2] = 0;
                                            }
                                    }
                            }
                            else {
                                    // Cuts differ in size from frame to frame, from 29x7 up to
                                    // 24x23 pixels.
                                    switch (projectileSlots[p][2]) {
                                    case 0:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            30, 9, 0, 0);
                                            break;
                                    case 1:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            26, 19, 30, 0);
                                            break;
                                    case 2:
                                            // This cut is drawn 10 px right and 10 px up to keep
                                            // it lined up with the neighbouring frames.
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1] + 10, projectileSlots[p][6] - 10,
                                                            12, 28, 56, 0);
                                            break;
                                    case 3:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            31, 15, 68, 0);
                                            break;
                                    case 4:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            29, 7, 99, 0);
                                            break;
                                    case 5:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            projectileSlots[p][1], projectileSlots[p][6],
                                                            24, 23, 128, 0);
                                            break;
                                    }

                                    // Cyclic animation
                                    if (projectileSlots[p][3]++ > 5) {
                                            projectileSlots[p][2]++;
                                            projectileSlots[p][3] = 0;

                                            if (projectileSlots[p][2] > 5) {
                                                    projectileSlots[p][2] = 0;
                                            }
                                    }
                            }
                    }
            }
    }
    /**
     * Cutscene played one step per storyStep value from 0 to 13; text steps wait for the confirm
     * key and TextRenderer.isPageComplete() before moving on.
     */
    private void updateCutscene3() {
        // The screen is cleared first each step, and the letterbox is drawn after the switch, so
        // each step only draws the window contents.
        DrawUtil.paintScreen(GameCanvas.screen, 0);

        switch (storyStep) {
            // The scene moves 18 px in timer-A intervals of 3 before the first line appears.
            case 0:
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32, 100, 176, 73, 192, 17 - animTick);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 64, 95 + animTick, 30, 23, 328, 442);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 98, 83 + animTick, 16, 19, 374, 362);
                GameCanvas.screen.setColor(0x0);
                GameCanvas.screen.fillRect(32, 83, 240, 17);

                // timer A drives every timed step here, so a step that resets it affects the next
                // step's first tick.
                if (FrameTimers.timerAElapsed(3)) {
                    animTick++;
                    if (animTick > 17) {
                        storyStep = 1;
                        animTick = 0;
                    }
                }
                break;

            case 1:
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32, 100, 176, 73, 192, 0);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 64, 112, 30, 23, 328, 442);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 98, 100, 16, 19, 374, 362);
                TextRenderer.drawPagedText(GameCanvas.screen, "伤者：大师……小心！这里很危险，那个人的武功很……很邪门！很厉害！",
                    0xFFFFFF, 32, 184, 176, 80);
                // A line waits for confirm, and only moves on once TextRenderer reports the page
                // complete.
                if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
                    storyStep = 2;
                }
                break;

            case 2:
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32, 100, 176, 73, 192, 0);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 64, 111, 32, 22, 358, 441);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 98, 100, 16, 19, 374, 362);

                if (FrameTimers.timerAElapsed(3)) {
                    storyStep = 3;
                }
                break;

            case 3:
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32, 100, 176, 73, 192, 0);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 64, 111, 32, 22, 358, 441);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 98, 100, 16, 19, 374, 362);
                TextRenderer.drawPagedText(GameCanvas.screen, "智空：小施主！小施主！你振作一点！到底是谁对你下的毒手？",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
                    storyStep = 4;
                }
                break;

            case 4:
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32, 100, 176, 73, 192, 0);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 64, 111, 32, 22, 358, 441);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 97, 100, 19, 22, 307, 441);

                // Step 4 fades out. Step 5 fades the next scene in on a dark blue band.
                if (DrawUtil.fade(GameCanvas.screen, true, 2, 1)) {
                    storyStep++;
                }
                break;

            case 5:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 48, 100, 87, 73, 176, 236);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 76, 129, 53, 13, 0, 452);

                // Fade-in of the new scene, then the next line.
                if (DrawUtil.fade(GameCanvas.screen, false, 0, 1)) {
                    storyStep++;
                }
                break;

            case 6:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                // The pair slides right by animTick. Step 7 keeps sliding for 42 timer intervals
                // after the line is confirmed.
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32 + animTick + 16, 100, 87, 73, 176, 236);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32 + animTick + 16 + 28, 129, 53, 13, 0, 452);
                TextRenderer.drawPagedText(GameCanvas.screen, "智空：阿弥陀佛！真是罪孽！这数十人就这样命丧潜龙谷了！",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
                    storyStep = 7;
                }
                break;

            case 7:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32 + animTick + 16, 100, 87, 73, 176, 236);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32 + animTick + 16 + 28, 129, 53, 13, 0, 452);

                if (FrameTimers.timerAElapsed(3)) {
                    animTick++;
                    // animTick counts 0 to 41, then resets for the following steps.
                    if (animTick > 41) {
                        storyStep = 8;
                        animTick = 0;
                    }
                }
                break;

            case 8:
                GameCanvas.screen.setColor(0xFFFFFF);
                // A one-line flash that lasts one timer-A interval of 8.
                GameCanvas.screen.drawLine(32, 136, 208, 136);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 165, 109, 23, 25, 368, 65);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 89, 100, 87, 73, 176, 236);

                if (FrameTimers.timerAElapsed(8)) {
                    storyStep = 9;
                }
                break;

            case 9:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 79, 114, 81, 59, 307, 382);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 89, 100, 87, 73, 176, 236);

                if (FrameTimers.timerAElapsed(3)) {
                    storyStep = 10;
                }
                break;

            case 10:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                // Two figures move apart by animTick while the line shows. Step 11 redraws them in
                // a fixed pose.
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 79 - animTick, 114, 81, 59, 307, 382);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 89 + animTick, 100, 87, 73, 176, 236);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 117 + animTick, 129, 53, 13, 54, 452);
                TextRenderer.drawPagedText(GameCanvas.screen, "七星道人：被人这么轻易的站在背后，少林高僧也不过如此。",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
                    storyStep = 11;
                    TextRenderer.resetTextBox(false);
                    // Starts both timers from a known value before the blinking steps.
                    FrameTimers.setTimers(0);
                }
                break;

            case 11:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 66, 100, 118, 73, 263, 236);
                TextRenderer.drawPagedText(GameCanvas.screen, "七星道人：哟！看来和尚你动了恻隐之心了？不过我劝你还是想想你自己吧！今天没有一个人能活着离开这五行阵。",
                    0xFFFFFF, 32, 184, 176, 80);

                // Confirm breaks out before the blink and timer code, so no blink is drawn on that
                // frame. The text must be complete before step 12.
                if (isKeyJustPressed(49184)) {
                    if (TextRenderer.isPageComplete()) {
                        storyStep = 12;
                        animTick = 0;
                    }
                    break;
                } else if (animTick % 2 == 0) {
                    // animTick changes each timer-A interval of 3, so the small cut blinks on and
                    // off.
                    DrawUtil.drawRegion(GameCanvas.screen, storyImage, 127, 133, 21, 11, 108, 453);
                }

                if (FrameTimers.timerAElapsed(3)) {
                    animTick++;
                }
                break;

            case 12:
                GameCanvas.screen.setColor(0x4F0000);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 58, 100, 153, 73, 176, 163);
                TextRenderer.drawPagedText(GameCanvas.screen, "智空：是你杀了他？！你到底是何人？为何要残害这许多人命？难道你不怕因果报应么？",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
                    storyStep = 13;
                }
                break;

            case 13:
                GameCanvas.screen.setColor(0x4F0000);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 66, 100, 118, 73, 263, 236);
                TextRenderer.drawPagedText(GameCanvas.screen, "七星道人：你一个就要死的人，问那么多干什么？就让道爷把你这最后一条漏网之鱼也收了，到也干脆的很。",
                    0xFFFFFF, 32, 184, 176, 80);

                // Same confirm rule as step 11. This last line returns to play when confirmed.
                if (isKeyJustPressed(49184)) {
                    if (TextRenderer.isPageComplete()) {
                        // storyStep stays 13 after the stage loads; unlike the ending, this path
                        // does not reset it to 0.
                        Stage.resumePlay();
                        animTick = 0;
                        releaseImages(false);
                        loadLevelImages(GameCanvas.mapId);

                        for (int i = 0; i < GameCanvas.sprites.length; i++) {
                            GameCanvas.sprites[i].reload();
                        }

                        applyEquipPose();
                    }
                    break;
                } else if (animTick % 2 == 0) {
                    DrawUtil.drawRegion(GameCanvas.screen, storyImage, 127, 133, 21, 11, 108, 453);
                }

                if (FrameTimers.timerAElapsed(3)) {
                    animTick++;
                }
                break;
        }

        DrawUtil.resetClip(GameCanvas.screen);

        GameCanvas.screen.setColor(0);
        GameCanvas.screen.fillRect(0, 0, 240, 56);
        GameCanvas.screen.fillRect(0, 264, 240, 56);
        GameCanvas.screen.fillRect(0, 0, 32, 320);
        GameCanvas.screen.fillRect(208, 0, 32, 320);
    }
    /**
     * First cutscene. Step 0 fades in and step 1 moves on at once. From step 2 the scene scrolls
     * 11 rows while the line waits for confirm, which sets storyStep to 151 and ends the cutscene
     * below.
     */
    private void updateCutscene1() {
        DrawUtil.paintScreen(GameCanvas.screen, 0);

        switch (storyStep) {
            // Each case draws only the window; the clear and the letterbox are shared.
            case 0:
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32, 100, 176, 73, 16, 0);
                if (DrawUtil.fade(GameCanvas.screen, false, 0, 1)) {
                    storyStep++;
                }
                break;

            case 1:
                DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32, 100, 176, 73, 16, 0);
                storyStep++;
                break;

            default:
                // From step 2, storyStep is not advanced here; only confirm changes it.
                if (storyStep <= 50) {
                    DrawUtil.drawRegion(GameCanvas.screen, storyImage, 32, 100, 176, 73, 16, animTick);

                    // Scrolls one row per timer-A interval of 5 until animTick reaches 11.
                    if (FrameTimers.timerAElapsed(5) && animTick < 11) {
                        animTick++;
                    }

                    TextRenderer.drawPagedText(GameCanvas.screen, "智空：这……这究竟发生了什么？为何如此之多的尸体？到底是谁残害我武林同道？", 
                        0xFFFFFF, 32, 184, 176, 80);

                    // The text must be fully shown before confirm counts.
                    if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
                        storyStep = 151;
                    }
                } else if (storyStep > 50) {
                    GameCanvas.screen.setColor(0x1038);
                    GameCanvas.screen.fillRect(0, 100, 240, 73);
                    DrawUtil.drawRegion(GameCanvas.screen, storyImage, 53 + animTick, 100, 154, 73, 176, 90);

                    if (FrameTimers.timerAElapsed(5) && animTick < 23) {
                        animTick++;
                    }

                    TextRenderer.drawPagedText(GameCanvas.screen, "智空：目前看来，这批进入潜龙谷的人，幸存下来的不多了，这潜龙谷传说确实是一个阴谋，我一定要找到真凶，还武林一个清白！", 
                        0xFFFFFF, 32, 184, 176, 80);

                    if (isKeyJustPressed(49184) && TextRenderer.isPageComplete()) {
                        storyStep = 151;
                    }
                }
                break;
        }

        DrawUtil.resetClip(GameCanvas.screen);

        GameCanvas.screen.setColor(0);
        GameCanvas.screen.fillRect(0, 0, 240, 56);
        GameCanvas.screen.fillRect(0, 264, 240, 56);
        GameCanvas.screen.fillRect(0, 0, 32, 320);
        GameCanvas.screen.fillRect(208, 0, 32, 320);

        // Any value over 150 resets animTick and storyStep to 0 before loading the next stage.
        if (storyStep > 150) {
            // Resets the shared counters before returning to play, so the next cutscene starts
            // from step 0.
            animTick = 0;
            TextRenderer.resetTextBox(false);
            storyStep = 0;
            Stage.resumePlay();
            releaseImages(false);
            loadLevelImages(GameCanvas.mapId);

            for (int i = 0; i < GameCanvas.sprites.length; i++) {
                GameCanvas.sprites[i].reload();
            }

            applyEquipPose();
        }
    }
    /**
     * Fills OptionList with option set optionSet, loads the menu images, and opens state 24.
     */
    public final void openOptionList(int optionSet) {
        OptionList.loadOptions(optionSet);
        loadImages();
        GameFlags.useOptionList = true;
        GameCanvas.state = 24;
    }
    /**
     * Lists the options with an icon for each option's kind. Confirm on a kind-1 or kind-3 option
     * returns to play with the choice recorded. Back returns to play without a choice.
     */
    private void updateOptionMenu() {
        DrawUtil.drawImage(GameCanvas.screen, images[2], 0, 0);
        drawOptionList(OptionList.optionLabels, optionCursor, true, true);
        // Entry 0 of the option arrays is skipped; optionCursor picks among entries 1..length-1,
        // which is why every lookup adds 1.
        for (int i = 1; i < OptionList.optionLabels.length; i++) {
            // Centres each label the way drawOptionList does; the icon sits 28 px to its left.
            int labelX = (240 - Renderable.font.stringWidth(OptionList.optionLabels[i])) >> 1;
            // Rows start at (320 - rows * 26) / 2 and step by 26 px, plus 4 px. With three rows
            // the first icon is at y 121 + 4 = 125.
            int iconY = (i - 1) * 26 + 4 + ((320 - (OptionList.optionLabels.length - 1) * 26) >> 1);
            int iconX = labelX - 28;
            DrawUtil.drawRegion(GameCanvas.screen, menuIcons, iconX, iconY, 12, 17, 12 * (OptionList.optionKind(OptionList.optionIds[i]) - 1), 0);
        }

        if (isKeyJustPressed(49184)) {
            // Only kinds 1 and 3 accept confirm, and both take the same path. Any other kind
            // leaves the menu open.
            boolean dialogSelected = OptionList.optionKind(OptionList.optionIds[optionCursor + 1]) == 1;
            boolean sceneSelected = !dialogSelected && OptionList.optionKind(OptionList.optionIds[optionCursor + 1]) == 3;

            // pendingId and optionChosen are set before the menu is cleared, so they survive
            // OptionList.clearOptions.
            if (dialogSelected) {
                pendingId = OptionList.optionIds[optionCursor + 1];
                optionChosen = true;
                optionCursor = 0;
                TextRenderer.resetTextBox(false);
                OptionList.clearOptions();
                releaseImages(false);
                loadLevelImages(GameCanvas.mapId);

                for (int i = 0; i < GameCanvas.sprites.length; i++) {
                    GameCanvas.sprites[i].reload();
                }

                applyEquipPose();
                GameFlags.useOptionList = false;
                GameCanvas.state = 7;
            } else if (sceneSelected) {
                pendingId = OptionList.optionIds[optionCursor + 1];
                optionChosen = true;
                optionCursor = 0;
                TextRenderer.resetTextBox(false);
                OptionList.clearOptions();
                releaseImages(false);
                loadLevelImages(GameCanvas.mapId);

                for (int i = 0; i < GameCanvas.sprites.length; i++) {
                    GameCanvas.sprites[i].reload();
                }

                applyEquipPose();
                GameFlags.useOptionList = false;
                GameCanvas.state = 7;
            }
        } else if (isKeyJustPressed(65536)) {
            // Back clears the options without setting optionChosen, so pendingId keeps its earlier
            // value.
            optionCursor = 0;
            TextRenderer.resetTextBox(false);
            OptionList.clearOptions();
            releaseImages(false);
            loadLevelImages(GameCanvas.mapId);

            for (int i = 0; i < GameCanvas.sprites.length; i++) {
                GameCanvas.sprites[i].reload();
            }

            applyEquipPose();
            GameFlags.useOptionList = false;
            GameCanvas.state = 7;
        } else if (isKeyJustPressed(5140)) {
            optionCursor--;
            // Wraps within 0 to length - 2, one value per option row after the title.
            if (optionCursor < 0) {
                optionCursor = OptionList.optionLabels.length - 2;
            }
        } else if (isKeyJustPressed(10560)) {
            optionCursor++;
            if (optionCursor > OptionList.optionLabels.length - 2) {
                optionCursor = 0;
            }
        }
    }
    /**
     * Releases everything and stops the music before loading the two map sheets. A failed load
     * leaves them null.
     */
    public final void openMapScreen() {
        releaseImages(true);
        audio.stop();

        try {
            // Both sheets are replaced on every call, whether or not they were loaded before.
            worldMapImage = Image.createImage("/mapworld.png");
            selectMapImage = Image.createImage("/selectmap.png");
        } catch (IOException e) {
            // ignore
        }

        GameFlags.useOptionList = true;
        GameCanvas.state = 22;
    }
    /**
     * Draws all nodes, the blinking cursor and the zone name, then moves the cursor or starts the
     * chosen node's level.
     */
    private void updateMapScreen() {
        DrawUtil.drawImage(GameCanvas.screen, worldMapImage, 0, 0);
        TextRenderer.drawOutlinedString(GameCanvas.screen, "地图", -1, (30 - Renderable.fontHeight) >> 1, 15597476, 6764371, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < mapNodeTimers.length; i++) {
            if (mapNodeTimers[i] == 0) {
                // nodePositions holds two ints per node, x at 2*i and y at 2*i+1, so node 3 reads
                // nodePositions[6] and [7]; it needs twice as many entries as mapNodeTimers.
                DrawUtil.drawRegion(GameCanvas.screen, selectMapImage, nodePositions[i << 1], nodePositions[(i << 1) + 1], 10, 11, 64, 22);
            }

            // A positive timer marks a node that is locked or just unlocked. Values 9 down to 2
            // each last one frame and draw a pulsing ring through 3/8, 4/7 and 5/6, then reach 0.
            // Value 10, which loadGameData gives locked nodes, draws nothing and never counts
            // down.
            if (mapNodeTimers[i] > 0) {
                switch (mapNodeTimers[i]) {
                    case 3:
                    case 8:
                        DrawUtil.drawRegion(GameCanvas.screen, selectMapImage, nodePositions[i << 1] - 5, nodePositions[(i << 1) + 1] - 5, 21, 21, 0, 22);
                        break;

                    case 4:
                    case 7:
                        DrawUtil.drawRegion(GameCanvas.screen, selectMapImage, nodePositions[i << 1] - 5, nodePositions[(i << 1) + 1] - 5, 21, 21, 21, 22);
                        break;

                    case 5:
                    case 6:
                        DrawUtil.drawRegion(GameCanvas.screen, selectMapImage, nodePositions[i << 1] - 5, nodePositions[(i << 1) + 1] - 5, 21, 21, 42, 22);
                        break;
                }

                // Counting stops at 1, which is turned into 0 at once, so a flashing node becomes
                // selectable after eight frames.
                if (mapNodeTimers[i] > 1 && mapNodeTimers[i] <= 9) {
                    mapNodeTimers[i]--;
                    if (mapNodeTimers[i] == 1) {
                        mapNodeTimers[i] = 0;
                    }
                }
            }
        }

        // The cursor alternates between two sizes, one step per timer-A interval of 5.
        if (FrameTimers.timerAElapsed(5)) {
            blinkFrame++;
        }

        // The large and the small cursor are offset by 12 and 15 px so both stay centred on the
        // node.
        if (blinkFrame == 0) {
            DrawUtil.drawRegion(GameCanvas.screen, selectMapImage, nodePositions[mapNodeIndex << 1] - 12, nodePositions[(mapNodeIndex << 1) + 1] - 12, 34, 35, 103, 3);
        } else {
            DrawUtil.drawRegion(GameCanvas.screen, selectMapImage, nodePositions[mapNodeIndex << 1] - 15, nodePositions[(mapNodeIndex << 1) + 1] - 15, 40, 41, 140, 0);
        }

        blinkFrame %= 2;
        DrawUtil.drawRegion(GameCanvas.screen, selectMapImage, 71, 282, 103, 22, 0, 0);
        TextRenderer.drawSoftKeys(GameCanvas.screen, "确定", null);
        TextRenderer.drawOutlinedString(GameCanvas.screen, zoneNames[mapNodeIndex], -1, 282 + ((22 - Renderable.fontHeight) >> 1), 16777165, 4923904, Graphics.TOP | Graphics.LEFT);

        if (isKeyJustPressed(49184)) {
            // Only a node whose timer has reached 0 starts the level. Confirm on a locked or
            // flashing node does nothing.
            if (mapNodeTimers[mapNodeIndex] == 0) {
                // nodeMapIds and zoneNames are indexed by node like mapNodeTimers and need the same
                // 31 entries.
                GameCanvas.mapId = nodeMapIds[mapNodeIndex];
                mapNodeTimers[mapNodeIndex] = 0;
                GameCanvas.stageReady = true;
                GameCanvas.state = 2;
            }
        } else if (isKeyJustPressed(4112)) {
            // nodes are laid out in rows; the first node of each row blocks moving left
            if (mapNodeIndex != 0 && mapNodeIndex != 1 && mapNodeIndex != 6 && mapNodeIndex != 10 && mapNodeIndex != 14 && mapNodeIndex != 17 && mapNodeIndex != 26) {
                mapNodeIndex--;
            }
        } else if (isKeyJustPressed(8256)) {
            // Right is blocked at the last node of each row: 0, 5, 9, 13, 16, 25 and 30.
            if (mapNodeIndex != 0 && mapNodeIndex != 5 && mapNodeIndex != 9 && mapNodeIndex != 13 && mapNodeIndex != 16 && mapNodeIndex != 25 && mapNodeIndex != 30) {
                mapNodeIndex++;
            }
        } else if (isKeyJustPressed(1028)) {
            // Up jumps to the first node of the next row, for example 7 to 10, and the last row
            // (26 to 30) wraps to node 0.
            if (mapNodeIndex == 0) {
                mapNodeIndex = 1;
            } else if (mapNodeIndex >= 1 && mapNodeIndex <= 5) {
                mapNodeIndex = 6;
            } else if (mapNodeIndex >= 6 && mapNodeIndex <= 9) {
                mapNodeIndex = 10;
            } else if (mapNodeIndex >= 10 && mapNodeIndex <= 13) {
                mapNodeIndex = 14;
            } else if (mapNodeIndex >= 14 && mapNodeIndex <= 16) {
                mapNodeIndex = 17;
            } else if (mapNodeIndex >= 17 && mapNodeIndex <= 25) {
                mapNodeIndex = 26;
            } else if (mapNodeIndex >= 26 && mapNodeIndex <= 30) {
                mapNodeIndex = 0;
            }
        } else if (isKeyJustPressed(2304)) {
            // Down jumps to the first node of the row below. Node 0 wraps to the last row's first
            // node, 26.
            if (mapNodeIndex == 0) {
                mapNodeIndex = 26;
            } else if (mapNodeIndex >= 1 && mapNodeIndex <= 5) {
                mapNodeIndex = 0;
            } else if (mapNodeIndex >= 6 && mapNodeIndex <= 9) {
                mapNodeIndex = 1;
            } else if (mapNodeIndex >= 10 && mapNodeIndex <= 13) {
                mapNodeIndex = 6;
            } else if (mapNodeIndex >= 14 && mapNodeIndex <= 16) {
                mapNodeIndex = 10;
            } else if (mapNodeIndex >= 17 && mapNodeIndex <= 25) {
                mapNodeIndex = 14;
            } else if (mapNodeIndex >= 26 && mapNodeIndex <= 30) {
                mapNodeIndex = 17;
            }
        }
    }
    /**
     * Shows only the lowest filled slot. Confirm pages through it and frees the slot once its last
     * page is done, so the next message shows from the following frame.
     */
    private static void updateMessageBox() {
        for (int i = 0; i < messageQueue.length; i++) {
            if (messageQueue[i] != null) {
                // A full-width, 30-pixel band across the middle of the screen.
                int boxX = 0;
                int boxY = 145;
                int boxWidth = 240;
                int boxHeight = 30;

                DrawUtil.drawBorderedBox(GameCanvas.screen, boxX, boxY, boxWidth, boxHeight, 16756737, 16354824);
                DrawUtil.drawBorderedBox(GameCanvas.screen, boxX + 3, boxY + 3, boxWidth - 6, boxHeight - 6, 16354824, 9324073);
                // The text height is the number of whole lines that fit in 24 px, times the font
                // height. A 12-pixel font gives 2 lines, 24 px.
                TextRenderer.drawPagedText(GameCanvas.screen, messageQueue[i], 0xFFFFFF, (240 - (238 - Renderable.charWidth) + 4) >> 1, boxY + 5 + ((20 - Renderable.fontHeight) >> 1), 240 - Renderable.charWidth, Renderable.fontHeight * (24 / Renderable.fontHeight));

                if (isKeyJustPressed(49184)) {
                    // With the page complete, confirm turns to the next page, or else drops this
                    // message and resets the text box; before that, confirm only calls
                    // showWholePage().
                    if (TextRenderer.isPageComplete()) {
                        if (TextRenderer.turnPage()) {
                            return;
                        }

                        TextRenderer.resetTextBox(false);
                        messageQueue[i] = null;
                        return;
                    }

                    TextRenderer.showWholePage();
                    return;
                }

                // Any other key leaves the message as it is. One message is handled per frame.
                return;
            }
        }

        // Reached only when every slot is empty, so messagesQueued stays set while any message is
        // queued.
        messagesQueued = false;
    }
    /**
     * Takes the lowest free of the ten slots, so a message can show before older ones queued in
     * higher slots. With all ten full, the message is dropped.
     */
    public static void addMessage(String message) {
        for (int i = 0; i < messageQueue.length; i++) {
            if (messageQueue[i] == null) {
                messageQueue[i] = message;
                messagesQueued = true;
                return;
            }
        }
    }
    /**
     * Opens the item NPC screen (state 19). withTask adds the task row, making three rows instead
     * of two.
     */
    public final void openItemMenu(boolean withTask) {
        if (withTask) {
            itemMenuItems = new String[] { "道具NPC", "   任务   ", "道具购买", "道具卖出" };
        } else {
            itemMenuItems = new String[] { "道具NPC", "道具购买", "道具卖出" };
        }

        TextRenderer.resetTextBox(false);
        loadImages();
        GameFlags.useOptionList = true;
        GameCanvas.state = 19;
    }
    /**
     * In a 3-entry list, cursor 0 opens state 1. In longer lists, cursor 0 opens task 15 when
     * on map 101, or task 17 otherwise. Cursor 1 opens state 1 and other cursors
     * open state 2.
     */
    private void updateItemMenu() {
            drawOptionList(this.itemMenuItems, this.optionCursor, true, true);
            if (isKeyJustPressed(49184)) {
                if (this.itemMenuItems.length == 3) {
                    if (this.optionCursor == 0) {
                        this.menuState = 1;
                        GameData.fillItemList(13);
                    } else if (this.optionCursor == 2) {
                        this.optionCursor = 0;
                        this.itemMenuItems = null;
                        this.menuState = 0;
                        TextRenderer.resetTextBox(false);
                        if (mapId == 101) {
                            openTaskTalk(15);
                        } else {
                            openTaskTalk(17);
                        }
                    } else {
                        this.menuState = 2;
                        GameData.fillItemList(14);
                    }
                } else if (this.optionCursor == 1) {
                    this.menuState = 1;
                    GameData.fillItemList(13);
                } else if (this.optionCursor == 0) {
                    this.optionCursor = 0;
                    this.itemMenuItems = null;
                    this.menuState = 0;
                    TextRenderer.resetTextBox(false);
                    if (mapId == 101) {
                        openTaskTalk(15);
                    } else {
                        openTaskTalk(17);
                    }
                } else {
                    this.menuState = 2;
                    GameData.fillItemList(14);
                }
                // Runs after every confirm branch, including the task branch, which has already
                // left for play.
                TextRenderer.resetTextBox(false);
            } else if (isKeyJustPressed(65536)) {
                // Back rebuilds the play images the same way every NPC screen does, and returns to
                // state 7.
                this.optionCursor = 0;
                this.itemMenuItems = null;
                TextRenderer.resetTextBox(false);
                releaseImages(false);
                loadLevelImages(mapId);
                for (int index = 0; index < sprites.length; index++) {
                    sprites[index].reload();
                }
                applyEquipPose();
                GameFlags.useOptionList = false;
                state = 7;
            } else if (isKeyJustPressed(5140)) {
                this.optionCursor--;
                if (this.optionCursor < 0) {
                    this.optionCursor = this.itemMenuItems.length - 2;
                }
            } else if (isKeyJustPressed(10560)) {
                this.optionCursor++;
                if (this.optionCursor > this.itemMenuItems.length - 2) {
                    this.optionCursor = 0;
                }
            }
        }
        /**
         * Buy (menuState 1) and sell (menuState 2) panel of the item NPC, stepped by craftStep: 0
         * browses the list, 1 picks a quantity in priceIndex, 2 confirms. actionDone shows the
         * result.
         */
        private void updateShopPanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            // The title is the chosen row's label; the + 1 skips the screen title.
            TextRenderer.drawOutlinedString(graphics, this.itemMenuItems[this.optionCursor + 1], -1, (30 - Renderable.lineHeight) >> 1, 15597476, 6764371, Graphics.TOP | Graphics.LEFT);
            DrawUtil.drawBorderedBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBorderedBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawImage(graphics, this.goldIcon, 82, 292);
            DrawUtil.drawNumber(graphics, digitsImage, GameData.gold, 102, 297, 7, 7, 0);
            TextRenderer.drawList(graphics, GameData.itemNames, null, GameData.listValues, 12, 56, 214, 6);
            // While the result panel is up, only its keys are read.
            if (BaseScreen.actionDone) {
                drawPanel(164, 3);
            } else if (this.craftStep == 1) {
                // Quantity dialog. Up and down arrows are drawn beside the number, and the total
                // price updates each frame.
                DrawUtil.drawBorderedBox(graphics, 32, 130, 176, 60, 6907220, 15580812);
                DrawUtil.drawBorderedBox(graphics, 34, 132, 172, 56, 15580812, 16707534);
                graphics.setColor(13549230);
                graphics.fillRect(36, 138, 64, 20);
                graphics.fillRect(101, 138, 101, 20);
                DrawUtil.drawRegion(graphics, arrowIcon, 146, 129, 11, 11, 22, 0);
                DrawUtil.drawRegion(graphics, arrowIcon, 146, 155, 11, 11, 33, 0);
                TextRenderer.drawOutlinedString(graphics, "数量", 36 + ((64 - Renderable.font.stringWidth("数量")) >> 1), 138 + ((20 - Renderable.lineHeight) >> 1), 15597476, 7366729, Graphics.TOP | Graphics.LEFT);
                // priceIndex holds the quantity on this panel and always starts at 1 from the
                // browse step.
                TextRenderer.drawOutlinedString(graphics, String.valueOf(this.priceIndex), 101 + ((101 - Renderable.font.stringWidth(String.valueOf(this.priceIndex))) >> 1), 138 + ((20 - Renderable.lineHeight) >> 1), 15597476, 6895186, Graphics.TOP | Graphics.LEFT);
                if (this.menuState == 1) {
                    TextRenderer.drawOutlinedString(graphics, new StringBuffer().append("总计").append(GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false) * this.priceIndex).append("金币").toString(), -1, 168, 15597476, 6895186, Graphics.TOP | Graphics.LEFT);
                } else {
                    // Selling pays a quarter of stat 8, rounded down, per unit: a price of 30
                    // sells two for 7 * 2 = 14.
                    TextRenderer.drawOutlinedString(graphics, new StringBuffer().append("总计").append((GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false) / 4) * this.priceIndex).append("金币").toString(), -1, 168, 15597476, 6895186, Graphics.TOP | Graphics.LEFT);
                }
                if (isKeyJustPressed(65536)) {
                    TextRenderer.resetTextBox(false);
                    this.craftStep = 0;
                } else if (isKeyJustPressed(49184)) {
                    TextRenderer.resetTextBox(false);
                    this.craftStep = 2;
                } else if (isKeyJustPressed(6416)) {
                    // The left-and-down mask lowers the quantity, never below 1.
                    if (this.priceIndex > 1) {
                        this.priceIndex--;
                    }
                } else if (isKeyJustPressed(9284)) {
                    // Buying has no upper limit on quantity. Selling is capped at stat 6, which
                    // the sale treats as the number owned.
                    if (this.menuState == 1) {
                        this.priceIndex++;
                    } else if (this.priceIndex < GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 6, false)) {
                        this.priceIndex++;
                    }
                }
            } else if (this.craftStep == 2) {
                // The confirm box names the selected row, and the outcome is settled only after
                // choice 1.
                int choice;
                if (this.menuState == 1) {
                    choice = drawConfirmBox(new StringBuffer().append("确定购买").append(GameData.itemNames[TextRenderer.getListCursor()]).append("吗？").toString(), "确定", "取消");
                } else {
                    choice = drawConfirmBox(new StringBuffer().append("确定出售").append(GameData.itemNames[TextRenderer.getListCursor()]).append("吗？").toString(), "确定", "取消");
                }
                // Choice 2 just goes back to browsing. Choice 0 means no answer yet, and the box
                // stays.
                if (choice == 1) {
                    if (this.menuState == 1) {
                        if (GameData.gold >= GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false) * this.priceIndex) {
                            message = new StringBuffer().append(GameData.itemNames[TextRenderer.getListCursor()]).append("购买成功。").toString();
                            GameData.addItem(GameData.bagItems[TextRenderer.getListCursor()], this.priceIndex);
                            // Gold was compared against the same product above, so the
                            // deduction never takes gold below 0. A price of 30 and quantity 3
                            // cost 90.
                            GameData.gold -= GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false) * this.priceIndex;
                        } else {
                            message = "购买失败，金钱不足。";
                        }
                    } else {
                        message = new StringBuffer().append(GameData.itemNames[TextRenderer.getListCursor()]).append("出售成功。").toString();
                        GameData.addItem(GameData.bagItems[TextRenderer.getListCursor()], -this.priceIndex);
                        // Hotkeys that point at the sold item are cleared to -1 once stat 6 has
                        // dropped to 0.
                        if (GameData.bagItems[TextRenderer.getListCursor()] == GameData.hotkeyA && GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 6, false) == 0) {
                            GameData.hotkeyA = -1;
                        }
                        if (GameData.bagItems[TextRenderer.getListCursor()] == GameData.hotkeyB && GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 6, false) == 0) {
                            GameData.hotkeyB = -1;
                        }
                        // The sale credits gold through addGold, then refreshes the sell list so
                        // the sold rows update.
                        GameData.addGold((GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false) / 4) * this.priceIndex);
                        GameData.clampHealthAndMana();
                        GameData.fillItemList(14);
                    }
                    TextRenderer.resetTextBox(false);
                    // Both buy outcomes and a sale end in the result panel, with craftStep back to
                    // browsing.
                    BaseScreen.actionDone = true;
                    this.craftStep = 0;
                } else if (choice == 2) {
                    this.craftStep = 0;
                }
            } else {
                // Browsing: a description panel under the list.
                DrawUtil.drawBorderedBox(graphics, 12, 212, 214, 68, 6907220, 14593146);
                DrawUtil.drawBorderedBox(graphics, 14, 214, 210, 64, 9600109, 8020827);
                TextRenderer.drawPagedText(graphics, GameData.describeItem(GameData.bagItems[TextRenderer.getListCursor()], false), 15597476, 16, 215, 206, 62);
                // Once the page is fully shown, the text box turns it every 20 frames.
                if (TextRenderer.isPageComplete() && FrameTimers.timerAElapsed(20)) {
                    TextRenderer.turnPage();
                }
                // Back returns to the NPC option list, leaving priceIndex at 0 for the other
                // screens that reuse it.
                if (isKeyJustPressed(65536)) {
                    this.priceIndex = 0;
                    this.menuState = 0;
                    TextRenderer.resetListCursor();
                    GameData.clampHealthAndMana();
                } else if (isKeyJustPressed(49184)) {
                    // The quantity starts at 1. In sell mode a row whose id is 0 or lower cannot
                    // be chosen.
                    this.priceIndex = 1;
                    if (this.menuState == 2 && GameData.bagItems[TextRenderer.getListCursor()] <= 0) {
                        return;
                    } else {
                        this.craftStep = 1;
                    }
                } else if (isKeyJustPressed(1028)) {
                    TextRenderer.resetTextBox(false);
                    TextRenderer.cursorUp();
                } else if (isKeyJustPressed(2304)) {
                    TextRenderer.resetTextBox(false);
                    TextRenderer.cursorDown();
                }
            }
        }
        /**
         * Opens the equipment NPC screen (state 20). withTask puts the task row first, shifting
         * every other row down by one.
         */
        public final void openEquipMenu(boolean withTask) {
            if (withTask) {
                this.equipMenuItems = new String[6];
                this.equipMenuItems[0] = "装备NPC";
                this.equipMenuItems[1] = "   任务   ";
                this.equipMenuItems[2] = "装备升级";
                this.equipMenuItems[3] = "装备购买";
                this.equipMenuItems[4] = "装备卖出";
                this.equipMenuItems[5] = "装备合成";
            } else {
                this.equipMenuItems = new String[5];
                this.equipMenuItems[0] = "装备NPC";
                this.equipMenuItems[1] = "装备升级";
                this.equipMenuItems[2] = "装备购买";
                this.equipMenuItems[3] = "装备卖出";
                this.equipMenuItems[4] = "装备合成";
            }
            TextRenderer.resetTextBox(false);
            loadImages();
            GameFlags.useOptionList = true;
            state = 20;
        }
        /**
         * In the five-entry list, row k sets menuState to 101 + k, and the craft row goes straight
         * to 4 with the craft list loaded. In the six-entry list row 0 opens the task talk, and
         * rows 1 to 3 map to 101 to 103.
         */
        private void updateEquipMenu() {
            drawOptionList(this.equipMenuItems, this.optionCursor, true, true);
            if (isKeyJustPressed(49184)) {
                if (this.equipMenuItems.length == 5) {
                    // dispatchEquipAction runs on the next frame and turns 101 to 103 into 1 to 3,
                    // loading the matching list.
                    this.menuState = (this.optionCursor + 1) + 100;
                    if (this.menuState == 104) {
                        GameData.fillItemList(15);
                        this.menuState = 4;
                    }
                } else if (this.optionCursor == 0) {
                    // The task row clears the list and leaves through openTaskTalk(12).
                    this.equipMenuItems = null;
                    this.optionCursor = 0;
                    this.menuState = 0;
                    TextRenderer.resetTextBox(false);
                    openTaskTalk(12);
                } else if (this.optionCursor == 1) {
                    this.menuState = 101;
                } else if (this.optionCursor == 2) {
                    this.menuState = 102;
                } else if (this.optionCursor == 3) {
                    this.menuState = 103;
                } else if (this.optionCursor == 4) {
                    GameData.fillItemList(15);
                    this.menuState = 4;
                }
            } else if (isKeyJustPressed(65536)) {
                this.equipMenuItems = null;
                this.optionCursor = 0;
                TextRenderer.resetTextBox(false);
                releaseImages(false);
                loadLevelImages(mapId);
                for (int index = 0; index < sprites.length; index++) {
                    sprites[index].reload();
                }
                applyEquipPose();
                GameFlags.useOptionList = false;
                state = 7;
            } else if (isKeyJustPressed(5140)) {
                this.optionCursor--;
                if (this.optionCursor < 0) {
                    this.optionCursor = this.equipMenuItems.length - 2;
                }
            } else if (isKeyJustPressed(10560)) {
                this.optionCursor++;
                if (this.optionCursor > this.equipMenuItems.length - 2) {
                    this.optionCursor = 0;
                }
            }
        }
        // Turns the pending 10x menu state into the chosen panel's state
        private void dispatchEquipAction() {
            // List 12 is loaded for buying and list 9 for upgrading and selling, whichever list
            // layout is showing.
            if (this.equipMenuItems.length == 5) {
                if (this.optionCursor == 1) {
                    GameData.fillItemList(12);
                    this.menuState -= 100;
                    TextRenderer.resetTextBox(false);
                } else if (this.optionCursor == 0 || this.optionCursor == 2) {
                    GameData.fillItemList(9);
                    this.menuState -= 100;
                    TextRenderer.resetTextBox(false);
                }
            } else if (this.optionCursor == 2) {
                GameData.fillItemList(12);
                this.menuState -= 100;
                TextRenderer.resetTextBox(false);
            } else if (this.optionCursor == 1 || this.optionCursor == 3) {
                GameData.fillItemList(9);
                this.menuState -= 100;
                TextRenderer.resetTextBox(false);
            }
        }
        /**
         * Upgrade panel (menuState 11). craftStep 0 shows the item with the upgrade cost, 1 asks
         * for confirmation and settles, and 2 resets to 0 one frame after a failure message. An
         * item whose level (stat 6 with the true flag) is 10 or more cannot be upgraded.
         */
        private void updateUpgradePanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            TextRenderer.drawOutlinedString(graphics, GameData.itemNames[TextRenderer.getListCursor()], -1, 5 + ((20 - Renderable.lineHeight) >> 1), 15597476, 6362880, Graphics.TOP | Graphics.LEFT);
            DrawUtil.drawBorderedBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBorderedBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawImage(graphics, this.goldIcon, 82, 292);
            DrawUtil.drawNumber(graphics, digitsImage, GameData.gold, 102, 297, 7, 7, 0);
            // While the result panel is up, the panel returns here and reads no other key.
            if (BaseScreen.actionDone) {
                drawPanel(200, 2);
                return;
            }
            // Nothing is spent until the player confirms.
            if (this.craftStep == 1) {
                int choice;
                if ((choice = drawConfirmBox(new StringBuffer().append("确定升级").append(GameData.itemNames[TextRenderer.getListCursor()]).append("吗？").toString(), "确定", "取消")) != 1) {
                    if (choice == 2) {
                        this.craftStep = 0;
                    }
                    return;
                } else if (GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 6, true) >= 10) {
                    // The level cap is checked again after confirmation.
                    message = "此物品已是满级无法提升。";
                    this.craftStep = 0;
                } else if (GameData.gold >= GameData.getUpgradeCost(GameData.bagItems[TextRenderer.getListCursor()]) && GameData.hasMaterial(33) && GameData.hasMaterial(34)) {
                    // Gold and one each of materials 33 and 34 are spent before tryUpgrade, so
                    // they are used up whether the roll succeeds or not.
                    GameData.gold -= GameData.getUpgradeCost(GameData.bagItems[TextRenderer.getListCursor()]);
                    GameData.useMaterials(33, 1);
                    GameData.useMaterials(34, 1);
                    // On success the item gains a level. On failure it loses one.
                    if (GameData.tryUpgrade(GameData.bagItems[TextRenderer.getListCursor()])) {
                        message = new StringBuffer().append(GameData.itemNames[TextRenderer.getListCursor()]).append("升级成功。").toString();
                        GameData.upgradeItem(GameData.bagItems[TextRenderer.getListCursor()]);
                        // Flag 9 moves from 2 to 3 only on a successful upgrade, and bannerFrames
                        // is reset with it.
                        if (GameData.getTaskState(9) == 2) {
                            GameData.setTaskState(9, 3);
                            bannerFrames = 0;
                        }
                    } else {
                        // The downgrade happens here, after the costs have already been paid.
                        message = "升级失败,运气不佳，物品品质下降1级。";
                        GameData.downgradeItem(GameData.bagItems[TextRenderer.getListCursor()]);
                    }
                    this.craftStep = 0;
                } else {
                    message = "升级失败，金钱或材料不足。";
                    // Because the panel returns early while the message is up, craftStep 2 survives
                    // until the message is dismissed. The next call then resets it to 0.
                    this.craftStep = 2;
                }
                TextRenderer.resetTextBox(false);
                BaseScreen.actionDone = true;
            } else if (this.craftStep == 2) {
                // One-frame step after a failed attempt: back to showing the item.
                this.craftStep = 0;
            } else {
                // A capped item shows only its description; any other item also lists the
                // materials held out of 1 each and the gold cost.
                if (GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 6, true) >= 10) {
                    DrawUtil.drawBorderedBox(graphics, 12, 46, 214, 214, 6907220, 14593146);
                    DrawUtil.drawBorderedBox(graphics, 14, 48, 210, 210, 9600109, 8020827);
                    TextRenderer.drawPagedText(graphics, GameData.describeItem(GameData.bagItems[TextRenderer.getListCursor()], false), 15597476, 16, 49, 206, 208);
                } else {
                    DrawUtil.drawBorderedBox(graphics, 12, 46, 214, 214, 6907220, 14593146);
                    DrawUtil.drawBorderedBox(graphics, 14, 48, 210, 210, 9600109, 8020827);
                    TextRenderer.drawPagedText(graphics, new StringBuffer().append(GameData.describeItem(GameData.bagItems[TextRenderer.getListCursor()], true)).append("\n装备升级条件\n").append(GameData.materialNames[33]).append("：").append(GameData.getItemStat(33, 6, false)).append("/1\n").append(GameData.materialNames[34]).append("：").append(GameData.getItemStat(34, 6, false)).append("/1\n").append("金币：").append(GameData.getUpgradeCost(GameData.bagItems[TextRenderer.getListCursor()])).append("\n注意：装备升级非百分之百成功，如果升级失败，装备等级会下降一级。").toString(), 15597476, 16, 49, 206, 208);
                }
                if (isKeyJustPressed(65536)) {
                    TextRenderer.resetTextBox(false);
                    // In state 20, back subtracts 10 and returns to the list in menuState 1.
                    if (BaseScreen.state == 20) {
                        this.menuState -= 10;
                    } else {
                        this.colorIndex -= 10;
                    }
                } else if (isKeyJustPressed(49184)) {
                    if (TextRenderer.isPageComplete()) {
                        // With the page complete, confirm first goes to turnPage. Only when
                        // that returns false and the item is below the cap does the confirmation
                        // box open.
                        if (!TextRenderer.turnPage() && GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 6, true) < 10) {
                            TextRenderer.resetTextBox(false);
                            this.craftStep = 1;
                        }
                    } else {
                        TextRenderer.showWholePage();
                    }
                }
            }
        }
        /**
         * Buy panel (menuState 12). One confirm buys one unit at stat 8, and the result panel
         * returns to the list (menuState 2).
         */
        private void updateBuyPanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            TextRenderer.drawOutlinedString(graphics, this.equipMenuItems[this.optionCursor + 1], -1, (30 - Renderable.lineHeight) >> 1, 15597476, 6764371, Graphics.TOP | Graphics.LEFT);
            DrawUtil.drawBorderedBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBorderedBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawImage(graphics, this.goldIcon, 82, 292);
            DrawUtil.drawNumber(graphics, digitsImage, GameData.gold, 102, 297, 7, 7, 0);
            // The result panel draws each frame until drawPanel clears actionDone.
            if (BaseScreen.actionDone) {
                drawPanel(200, 2);
                // drawPanel can unset actionDone. When it does within this same call, the panel
                // closes and menuState steps back by 10.
                if (!BaseScreen.actionDone) {
                    TextRenderer.resetTextBox(false);
                    this.menuState -= 10;
                }
            } else {
                // The confirm box names the price and the item.
                int choice;
                if ((choice = drawConfirmBox(new StringBuffer().append(GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false)).append("金币购买").append(GameData.materialNames[GameData.bagItems[TextRenderer.getListCursor()]]).append("?").toString(), "确定", "取消")) == 1) {
                    // With too little gold nothing changes and only the failure message is shown.
                    if (GameData.gold >= GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false)) {
                        GameData.gold -= GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false);
                        GameData.addItem(GameData.bagItems[TextRenderer.getListCursor()], 1);
                        message = "购买成功。";
                    } else {
                        message = "购买失败，金钱不足。";
                    }
                    BaseScreen.actionDone = true;
                    TextRenderer.resetTextBox(false);
                } else if (choice == 2) {
                    TextRenderer.resetTextBox(false);
                    this.menuState -= 10;
                }
            }
        }
        /**
         * Sell panel (menuState 13). Confirm pays half of stat 8, removes the item, reloads list 9
         * and goes straight back to the list.
         */
        private void updateSellPanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            TextRenderer.drawOutlinedString(graphics, this.equipMenuItems[this.optionCursor + 1], -1, (30 - Renderable.lineHeight) >> 1, 15597476, 6764371, Graphics.TOP | Graphics.LEFT);
            DrawUtil.drawBorderedBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBorderedBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawImage(graphics, this.goldIcon, 82, 292);
            DrawUtil.drawNumber(graphics, digitsImage, GameData.gold, 102, 297, 7, 7, 0);
            if (BaseScreen.actionDone) {
                drawPanel(164, 2);
                if (!BaseScreen.actionDone) {
                    TextRenderer.resetTextBox(false);
                    this.menuState -= 10;
                }
            } else {
                int choice;
                // The offered price is half of stat 8, rounded down: 25 sells for 12. The sale
                // pays the same amount.
                if ((choice = drawConfirmBox(new StringBuffer().append((GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false) / 2)).append("金币卖掉").append(GameData.materialNames[GameData.bagItems[TextRenderer.getListCursor()]]).append("?").toString(), "确定", "取消")) == 1) {
                    // The weapon in hand, GameData.equipped[1], cannot be sold.
                    if (GameData.bagItems[TextRenderer.getListCursor()] == GameData.equipped[1]) {
                        message = "正在使用物品不可出售。";
                        TextRenderer.resetTextBox(false);
                        BaseScreen.actionDone = true;
                    } else if (GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false) == 0) {
                        message = "此物品不可出售。";
                        TextRenderer.resetTextBox(false);
                        BaseScreen.actionDone = true;
                    } else {
                        GameData.addGold(GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()], 8, false) / 2);
                        GameData.removeItem(GameData.bagItems[TextRenderer.getListCursor()]);
                        TextRenderer.resetTextBox(false);
                        this.menuState -= 10;
                        GameData.clampHealthAndMana();
                        GameData.fillItemList(9);
                    }
                } else if (choice == 2) {
                    TextRenderer.resetTextBox(false);
                    this.menuState -= 10;
                }
            }
        }
        /**
         * In-game menu category list. Back returns to play; confirm opens the category's screen.
         * Up and down use only the direction masks here, not left and right.
         */
        private void updateCategoryMenu() {
            drawOptionList(this.categoryNames, this.categoryIndex, true, true);
            // Back rebuilds the play images and clears the shared cursors.
            if (isKeyJustPressed(65536)) {
                this.optionCursor = 0;
                this.priceIndex = 0;
                TextRenderer.resetListCursor();
                TextRenderer.resetTextBox(false);
                releaseImages(false);
                loadLevelImages(mapId);
                for (int index = 0; index < sprites.length; index++) {
                    sprites[index].reload();
                }
                applyEquipPose();
                state = 7;
            } else if (isKeyJustPressed(49184)) {
                // menuState becomes the category cursor plus 1. Categories 1 and 4 also call
                // refreshSkills and buildTaskList.
                this.menuState = this.categoryIndex + 1;
                switch (this.categoryIndex) {
                    case 1:
                        GameData.refreshSkills();
                        break;
                    case 4:
                        GameData.buildTaskList();
                }
            } else if (isKeyJustPressed(1028)) {
                // Wraps within 0 to 4, the five category rows.
                this.categoryIndex--;
                if (this.categoryIndex < 0) {
                    this.categoryIndex = this.categoryNames.length - 2;
                }
            } else if (isKeyJustPressed(2304)) {
                this.categoryIndex++;
                if (this.categoryIndex > this.categoryNames.length - 2) {
                    this.categoryIndex = 0;
                }
            }
        }
        /**
         * Crafting list. Back returns to menuState 0, and confirm moves to state 14 with craftStep
         * 0, the choice of material or gold.
         */
        private void updateCraftPanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            TextRenderer.drawOutlinedString(graphics, "合成", -1, 5 + ((20 - Renderable.lineHeight) >> 1), 15597476, 6362880, Graphics.TOP | Graphics.LEFT);
            DrawUtil.drawBorderedBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBorderedBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawImage(graphics, this.goldIcon, 82, 292);
            DrawUtil.drawNumber(graphics, digitsImage, GameData.gold, 102, 297, 7, 7, 0);
            TextRenderer.drawList(graphics, GameData.itemNames, null, null, 12, 46, 214, 6);
            DrawUtil.drawBorderedBox(graphics, 12, 222, 214, 68, 6907220, 14593146);
            DrawUtil.drawBorderedBox(graphics, 14, 224, 210, 64, 9600109, 8020827);
            // While the result panel is up, the list and the panel are drawn and no other key is
            // read.
            if (BaseScreen.actionDone) {
                drawPanel(200, 2);
            } else {
                TextRenderer.drawPagedText(graphics, GameData.describeItem(GameData.bagItems[TextRenderer.getListCursor()], false), 15597476, 16, 225, 206, 62);
                if (TextRenderer.isPageComplete() && FrameTimers.timerAElapsed(20)) {
                    TextRenderer.turnPage();
                }
                if (isKeyJustPressed(65536)) {
                    GameData.clampHealthAndMana();
                    TextRenderer.resetTextBox(false);
                    TextRenderer.resetListCursor();
                    this.menuState = 0;
                } else if (isKeyJustPressed(49184)) {
                    // menuState 14 is drawCraftMenu, starting at the method choice.
                    this.menuState = 14;
                    this.craftStep = 0;
                    TextRenderer.resetTextBox(false);
                } else if (isKeyJustPressed(1028)) {
                    TextRenderer.resetTextBox(false);
                    TextRenderer.cursorUp();
                } else if (isKeyJustPressed(2304)) {
                    TextRenderer.resetTextBox(false);
                    TextRenderer.cursorDown();
                }
            }
        }
   /**
    * Craft flow on menuState 14. craftStep 0 asks whether to use material or gold; 1 and 2 show
    * the cost; 3 crafts with material and gold; 4 with gold only; 5 and 6 are exit steps after the
    * result panel.
    */
   private void drawCraftMenu(){
      TextRenderer.drawSoftKeys(graphics,"确定","返回");
      TextRenderer.drawOutlinedString(graphics,GameData.itemNames[TextRenderer.getListCursor()],-1,5+(20-lineHeight>>1),15597476,6362880,Graphics.TOP | Graphics.LEFT);
      DrawUtil.drawBorderedBox(graphics,12,76,214,144,6907220,14593146);
      DrawUtil.drawBorderedBox(graphics,14,78,210,140,9600109,8020827);
      DrawUtil.drawBorderedBox(graphics,80,290,78,21,7299920,14658680);
      DrawUtil.drawBorderedBox(graphics,82,291,74,19,14658680,16708041);
      DrawUtil.drawImage(graphics,goldIcon,82,292);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.gold,102,297,7,7,0);
      // The result panel must be dismissed before the steps below run again.
      if(actionDone){
         drawPanel(200,2);
      }else{
         int slot;
         // Material route: shows material stat 7 through formatValue, plus the gold of stat 8.
         if(craftStep==1){
            // 材料信息展示。
            TextRenderer.drawPagedText(graphics,GameData.formatValue(GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],7,false))+"金币："+GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],8,false),15597476,16,79,206,138);
            // Back goes to the craft list with craftStep 0.
            if(isKeyJustPressed(65536)){
               TextRenderer.resetTextBox(false);
               menuState=4;
               craftStep=0;
               return;
            }
            if(isKeyJustPressed(49184)){
               // Confirm moves on to step 3 only when the selection is usable and turnPage
               // returns false.
               if(!TextRenderer.isPageComplete()){
                  TextRenderer.showWholePage();
                  return;
               }
               // Confirm first pages through the cost text; step 3 is reached only when turnPage
               // reports no further page.
               if(!TextRenderer.turnPage()){
                  TextRenderer.resetTextBox(false);
                  craftStep=3;
                  return;
               }
            }
         }else if(craftStep==2){
            // 金币信息展示。
            TextRenderer.drawPagedText(graphics,"合成需要"+GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],8,false)+"金币。",15597476,16,79,206,138);
            if(isKeyJustPressed(65536)){
               TextRenderer.resetTextBox(false);
               menuState=4;
               craftStep=0;
               return;
            }
            if(isKeyJustPressed(49184)){
               if(!TextRenderer.isPageComplete()){
                  TextRenderer.showWholePage();
                  return;
               }
               if(!TextRenderer.turnPage()){
                  TextRenderer.resetTextBox(false);
                  craftStep=4;
                  return;
               }
            }
         }else if(craftStep==3){
            // 材料耗尽合成。
            int choice;
            // The material route needs the material of stat 7 and the gold of stat 8. On success
            // it uses up both and adds one crafted item.
            if((choice=drawConfirmBox("合成"+GameData.itemNames[TextRenderer.getListCursor()]+"？","确定","取消"))==1){
               // Material and gold are both checked before anything is taken.
               if(GameData.hasMaterial(GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],7,false))&&GameData.gold>=GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],8,false)){
                  message=GameData.itemNames[TextRenderer.getListCursor()]+"合成成功。";
                  GameData.addItem(GameData.bagItems[TextRenderer.getListCursor()],1);
                  GameData.consumeItem(GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],7,false));
                  GameData.gold-=GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],8,false);
                  slot=1;
                  // After a craft, equipped slots from 1 on whose ids isEquipped no longer accepts
                  // are set to -1.
                  for(;slot<GameData.equipped.length;++slot){
                     if(!GameData.isEquipped(GameData.equipped[slot])){
                        GameData.equipped[slot]=-1;
                     }
                  }
               }else{
                  message="合成失败，材料不足。";
               }
               TextRenderer.resetTextBox(false);
               actionDone=true;
               // Both results move to step 6, which returns to the list once the panel closes.
               craftStep=6;
               return;
            }
            if(choice==2){
               craftStep=0;
               TextRenderer.resetTextBox(false);
               menuState=4;
               return;
            }
         }else if(craftStep==4){
            // 金币耗尽合成。
            int choice;
            // The gold route checks and spends only stat 8.
            if((choice=drawConfirmBox("合成"+GameData.itemNames[TextRenderer.getListCursor()]+"？","确定","取消"))==1){
               if(GameData.gold>=GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],8,false)){
                  GameData.gold-=GameData.getItemStat(GameData.bagItems[TextRenderer.getListCursor()],8,false);
                  message=GameData.itemNames[TextRenderer.getListCursor()]+"合成成功。";
                  GameData.addItem(GameData.bagItems[TextRenderer.getListCursor()],1);
                  slot=1;
                  for(;slot<GameData.equipped.length;++slot){
                     if(!GameData.isEquipped(GameData.equipped[slot])){
                        GameData.equipped[slot]=-1;
                     }
                  }
                  craftStep=6;
               }else{
                  message="合成失败，金币不足。";
                  // A failure goes through step 5, adding one more frame before step 6 returns to
                  // the list.
                  craftStep=5;
               }
               TextRenderer.resetTextBox(false);
               actionDone=true;
               return;
            }
            if(choice==2){
               craftStep=0;
               TextRenderer.resetTextBox(false);
               menuState=4;
               return;
            }
         }else{
            // Steps 5 and 6 each last one frame after the panel closes.
            if(craftStep==5){
               craftStep=6;
               TextRenderer.resetTextBox(false);
               return;
            }
            // Step 6 ends the flow and returns to the craft list.
            if(craftStep==6){
               craftStep=0;
               TextRenderer.resetTextBox(false);
               menuState=4;
               return;
            }
            int choice;
            // The method choice returns 0 until answered, so the box stays up.
            if((choice=drawConfirmBox("请选择合成方式","材料","金币"))==1){
               craftStep=1;
               TextRenderer.resetTextBox(false);
               return;
            }
            if(choice==2){
               craftStep=2;
               TextRenderer.resetTextBox(false);
            }
         }
      }
   }
   /**
    * Character screen: stats, free attribute points, and add and remove buttons for four rows.
    * Points move between attributePoints and pendingCounts until they are confirmed or refunded.
    */
   private void drawCharacterInfo(){
      DrawUtil.drawImage(graphics,images[2],0,0);
      DrawUtil.drawImage(graphics,images[9],0,0);
      TextRenderer.drawOutlinedString(graphics,"人物信息",-1,30-lineHeight>>1,15597476,6764371,Graphics.TOP | Graphics.LEFT);

      int idx;
      // Frames for the two long value boxes in the first rows. The other boxes follow with fixed
      // positions.
      for(idx=0;idx<2;++idx){
         DrawUtil.drawBorderedBox(graphics,71,83+idx*25,92,18,0,1595488);
         DrawUtil.drawBorderedBox(graphics,73,85+idx*25,88,14,16777215,1595488);
      }
      DrawUtil.drawBorderedBox(graphics,71,212,92,18,0,1595488);
      DrawUtil.drawBorderedBox(graphics,73,214,88,14,16777215,1595488);
      DrawUtil.drawBorderedBox(graphics,71,58,55,18,0,1595488);
      DrawUtil.drawBorderedBox(graphics,73,60,51,14,16777215,1595488);
      DrawUtil.drawBorderedBox(graphics,71,133,55,18,0,1595488);
      DrawUtil.drawBorderedBox(graphics,73,135,51,14,16777215,1595488);
      DrawUtil.drawBorderedBox(graphics,71,160,55,18,0,1595488);
      DrawUtil.drawBorderedBox(graphics,73,162,51,14,16777215,1595488);
      DrawUtil.drawBorderedBox(graphics,71,187,55,18,0,1595488);
      DrawUtil.drawBorderedBox(graphics,73,189,51,14,16777215,1595488);
      DrawUtil.drawRegion(graphics,attrImage,29,240,37,13,0,0);
      DrawUtil.drawBorderedBox(graphics,71,237,55,18,0,1595488);
      DrawUtil.drawBorderedBox(graphics,73,239,51,14,16777215,1595488);
      // Free attribute points, drawn inside the box beside the attrImage label.
      DrawUtil.drawNumber(graphics,digitsImage,GameData.attributePoints,99,243,7,7,2);

      // Draws the grey add and remove buttons for all four rows. The lit versions are drawn over
      // them below.
      for(idx=0;idx<4;++idx){
         DrawUtil.drawRegion(graphics,attrImage,171,87+idx*25,11,11,0,13);
         DrawUtil.drawRegion(graphics,attrImage,187,87+idx*25,11,11,11,13);
      }
      for(idx=0;idx<4;++idx){
         // Add buttons light up when a point is available; remove buttons light up when that row
         // has something pending.
         if(GameData.attributePoints>0){
            DrawUtil.drawRegion(graphics,attrImage,171,87+idx*25,11,11,0,24);
         }
         if(pendingCounts[idx]>0){
            DrawUtil.drawRegion(graphics,attrImage,187,87+idx*25,11,11,11,24);
         }
      }

      // Gold is shown at the bottom of the stat column.
      DrawUtil.drawRegion(graphics,statLabelsImage,29,265,25,13,0,117);
      DrawUtil.drawBorderedBox(graphics,71,262,92,18,0,1595488);
      DrawUtil.drawBorderedBox(graphics,73,264,88,14,16777215,1595488);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.gold,116,267,7,7,2);
      DrawUtil.drawRegion(graphics,statLabelsImage,29,86,25,13,0,0);
      // The base points and the derived value sit on either side of a glyph cut from digitsImage at x
      // 70.
      DrawUtil.drawNumber(graphics,digitsImage,GameData.attackPoints,114,89,7,7,1);
      DrawUtil.drawRegion(graphics,digitsImage,114,89,7,7,70,0);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.attackValue(),121,89,7,7,0);
      DrawUtil.drawRegion(graphics,statLabelsImage,29,111,25,13,0,13);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.defensePoints,114,114,7,7,1);
      DrawUtil.drawRegion(graphics,digitsImage,114,114,7,7,70,0);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.defenseValue(),121,114,7,7,0);
      DrawUtil.drawRegion(graphics,statLabelsImage,29,215,25,13,0,104);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.speedPoints,114,218,7,7,1);
      DrawUtil.drawRegion(graphics,digitsImage,114,218,7,7,70,0);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.speedValue(),121,218,7,7,0);
      DrawUtil.drawRegion(graphics,statLabelsImage,29,60,25,13,0,26);
      // Health points are drawn without a derived value beside them.
      DrawUtil.drawNumber(graphics,digitsImage,GameData.hpPoints,92,63,7,7,0);
      DrawUtil.drawRegion(graphics,statLabelsImage,29,134,25,13,0,52);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.magicValue(),99,138,7,7,2);
      DrawUtil.drawRegion(graphics,statLabelsImage,29,161,25,13,0,65);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.luckValue(),99,165,7,7,2);
      DrawUtil.drawRegion(graphics,statLabelsImage,29,188,25,13,0,78);
      DrawUtil.drawNumber(graphics,digitsImage,GameData.critValue(),99,192,7,7,2);

      TextRenderer.drawSoftKeys(graphics,null,"返回");
      // The confirm soft key appears only while points are pending.
      if(pendingCounts[0]>0||pendingCounts[1]>0||pendingCounts[2]>0||pendingCounts[3]>0){
         TextRenderer.drawSoftKeys(graphics,"确定",null);
      }

      // The cursor and adjustments are active only while there is a point to spend or something
      // pending.
      if(GameData.attributePoints>0||pendingCounts[0]>0||pendingCounts[1]>0||pendingCounts[2]>0||pendingCounts[3]>0){
         // The cursor walks a grid of 2 columns by 4 rows, so statCursor runs from 0 to 7. Even
         // values sit on the add button at x 169 and odd values on the remove button at x 185. For
         // example, 5 gives row 2, x 185, y 135. The sprite column 22+cursorFrame*15 cycles
         // through 22, 37 and 52.
         DrawUtil.drawRegion(graphics,attrImage,169+(statCursor%2<<4),85+statCursor/2*25,15,15,22+cursorFrame*15,13);
         if(FrameTimers.timerBElapsed(3)){
            ++cursorFrame;
            cursorFrame%=3;
         }
         // Up and down move by two, one row, and stop at the top and bottom. Left and right switch
         // between a row's add and remove button.
         if(isKeyJustPressed(1028)){
            if(statCursor>=2){
               statCursor-=2;
            }
         }else if(isKeyJustPressed(2304)){
            if(statCursor<6){
               statCursor+=2;
            }
         }else if(isKeyJustPressed(4112)){
            if(statCursor%2==1){
               --statCursor;
            }
         }else if(isKeyJustPressed(8256)){
            if(statCursor%2==0){
               ++statCursor;
            }
         }else if(isKeyJustPressed(16416)){
            // Each press moves one point between GameData.attributePoints and the row's pending count, so
            // attributePoints plus all pending counts stays constant.
            if(statCursor%2==0){
               if(GameData.attributePoints>0){
                  ++pendingCounts[statCursor/2];
                  --GameData.attributePoints;
               }
            }else if(pendingCounts[statCursor/2]>0){
               --pendingCounts[statCursor/2];
               ++GameData.attributePoints;
            }
         }
      }

      // Backing out refunds every pending point. Confirming commits them to GameData.stats and
      // stays on this screen.
      if(isKeyJustPressed(65536)){
         menuState=0;
         for(idx=0;idx<pendingCounts.length;++idx){
            GameData.attributePoints+=pendingCounts[idx];
            pendingCounts[idx]=0;
         }
      }else if(isKeyJustPressed(32768)){
         // Confirm adds each row's pending count to GameData.stats at the same index and keeps the
         // screen open.
         for(idx=0;idx<pendingCounts.length;++idx){
            GameData.stats[idx]+=pendingCounts[idx];
            pendingCounts[idx]=0;
         }
      }
   }
   /**
    * Equipment list for the slot in priceIndex (0 weapon to 3 shoes), stored in
    * GameData.equipped[priceIndex + 1]. A new weapon's pose and sheets take effect when the menus
    * return to play through loadLevelImages and applyEquipPose.
    */
   private void drawEquipment(){
      DrawUtil.drawImage(graphics,images[2],0,0);
      DrawUtil.drawImage(graphics,images[9],0,0);
      TextRenderer.drawSoftKeys(graphics,"确定","返回");
      TextRenderer.drawOutlinedString(graphics,"装备",-1,30-lineHeight>>1,15597476,6764371,Graphics.TOP | Graphics.LEFT);
      DrawUtil.drawBorderedBox(graphics,12,46,214,24,7299920,14658680);
      graphics.setColor(16708041);
      graphics.fillRect(15,48,82,20);
      graphics.fillRect(99,48,124,20);
      // Slot name on the left and the current item on the right; a negative id shows as not
      // equipped.
      TextRenderer.drawOutlinedString(graphics,equipTypeNames[priceIndex],58,46+(24-lineHeight>>1),15597476,6764371,Graphics.TOP | Graphics.HCENTER);
      // The + 1 skips slot 0 of GameData.equipped.
      TextRenderer.drawOutlinedString(graphics,GameData.equipped[priceIndex+1]<0?"未装备":GameData.materialNames[GameData.equipped[priceIndex+1]],161,46+(24-lineHeight>>1),15597476,7085131,Graphics.TOP | Graphics.HCENTER);
      TextRenderer.drawList(graphics,GameData.itemNames,null,null,12,71,214,5);
      DrawUtil.drawBorderedBox(graphics,12,222,214,68,6907220,14593146);
      DrawUtil.drawBorderedBox(graphics,14,224,210,64,9600109,8020827);
      // While the result panel is up, only its keys are read.
      if(actionDone){
         drawPanel(200,2);
      }else{
         TextRenderer.drawPagedText(graphics,GameData.describeItem(GameData.bagItems[TextRenderer.getListCursor()],false),15597476,16,225,208,62);
         if(TextRenderer.isPageComplete()&&FrameTimers.timerAElapsed(20)){
            TextRenderer.turnPage();
         }
         if(isKeyJustPressed(65536)){
            TextRenderer.resetTextBox(false);
            TextRenderer.resetListCursor();
            GameData.clampHealthAndMana();
            menuState=3;
         }else if(isKeyJustPressed(49184)&&GameData.bagItems[TextRenderer.getListCursor()]>-2){
            // A negative row means unequipping. That is refused for the weapon slot, which can
            // only be swapped.
            if(GameData.bagItems[TextRenderer.getListCursor()]<0&&priceIndex==0){
               message="无法卸下，武器只能更换。";
            }else if(actors[0].action==0&&actors[0].frame==0||actors[0].action==19&&actors[0].frame==0||actors[0].action==36&&actors[0].frame==0){
               // Changes are allowed only while the hero is in action 0, 19 or 36 at frame 0, the
               // idle action applyEquipPose sets for each weapon group.
               GameData.equipped[priceIndex+1]=GameData.bagItems[TextRenderer.getListCursor()];
               if(GameData.equipped[priceIndex+1]<0){
                  message="装备已卸下。";
               }else{
                  message=GameData.materialNames[GameData.equipped[priceIndex+1]]+"已装备。";
               }
            }else{
               message="人物在特殊状态，暂时无法切换武器。";
            }
            // Every confirm on a valid row shows a result panel, whether or not the change went
            // through.
            actionDone=true;
            TextRenderer.resetTextBox(false);
         }else{
            if(isKeyJustPressed(1028)){
               TextRenderer.resetTextBox(false);
               TextRenderer.cursorUp();
               return;
            }
            if(isKeyJustPressed(2304)){
               TextRenderer.resetTextBox(false);
               TextRenderer.cursorDown();
            }
         }
      }
   }
   /**
    * Switches actors 0 and 1 to the idle pair of the equipped weapon group: 0 and 1, 36 and 37, or
    * 19 and 20. It acts only while actor 0 is idle at frame 0 in one of those groups, so an action
    * in progress is left alone.
    */
   private static void applyEquipPose(){
      switch(GameData.equipped[1]){
      case 0:
      case 3:
      case 6:
         // The idle test covers every group's idle action, so a hero idle with the old weapon is
         // also switched.
         if(actors[0].action==0&&actors[0].frame==0||actors[0].action==19&&actors[0].frame==0||actors[0].action==36&&actors[0].frame==0){
            actors[0].setFrame(0,0);
            actors[1].setFrame(1,0);
         }
         break;
      case 1:
      case 4:
      case 7:
         if(actors[0].action==0&&actors[0].frame==0||actors[0].action==19&&actors[0].frame==0||actors[0].action==36&&actors[0].frame==0){
            actors[0].setFrame(36,0);
            actors[1].setFrame(37,0);
         }
         break;
      case 2:
      case 5:
      case 8:
         if(actors[0].action==0&&actors[0].frame==0||actors[0].action==19&&actors[0].frame==0||actors[0].action==36&&actors[0].frame==0){
            actors[0].setFrame(19,0);
            actors[1].setFrame(20,0);
         }
      }
   }
   /**
    * Sets one actor with no idle check: the action is slot plus 0, 36 or 19 by weapon group, so
    * slot 1 with weapon 4 gets action 37.
    */
   public static void setPoseForSlot(int slot){
      switch(GameData.equipped[1]){
      case 0:
      case 3:
      case 6:
         actors[slot].setFrame(slot,0);
         break;
      case 1:
      case 4:
      case 7:
         actors[slot].setFrame(slot+36,0);
         break;
      case 2:
      case 5:
      case 8:
         actors[slot].setFrame(slot+19,0);
      }
   }
	/**
	 * Item list for tab priceIndex, with the list loaded as priceIndex + 9. Confirm opens actions
	 * for the row. Tab 1 offers use, hotkey and discard; the other tabs only offer discard.
	 */
	private void drawItemScreen() {
		DrawUtil.drawImage(graphics, images[2], 0, 0);
		DrawUtil.drawImage(graphics, images[9], 0, 0);
		TextRenderer.drawSoftKeys(graphics, "确定", "返回");
		TextRenderer.drawOutlinedString(graphics, "道具", -1, (30 - Renderable.fontHeight) >> 1, 15597476, 6764371, Graphics.TOP | Graphics.LEFT);
		TextRenderer.drawList(graphics, GameData.itemNames, null, GameData.listValues, 12, 66, 214, 6);
		DrawUtil.drawBorderedBox(graphics, 12, 222, 214, 68, 6907220, 14593146);
		DrawUtil.drawBorderedBox(graphics, 14, 224, 210, 64, 9600109, 8020827);
		// A result message (after setting a hotkey) must be dismissed first.
		if(resultShowing) {
			drawPanel(200, 4);
			return;
		}
		// actionDone marks the action popup open, not a dialog.
		if (actionDone) {
			// priceIndex 1 is the second row of the tab list, the only tab with use and hotkey
			// buttons.
			if (priceIndex == 1) {
				int activity = 0;
				// dialogState 0 shows the three buttons, 1 asks which hotkey, and 2 confirms the
				// discard.
				switch(dialogState) {
					case 0:
						String useLabel="使用";
						String hotkeyLabel="快捷";
						String discardLabel="丢弃";
						// 框
						DrawUtil.drawBorderedBox(graphics, 38, 139, 164, 42, 6907220, 16635556);
						DrawUtil.drawBorderedBox(graphics, 41, 142, 158, 36, 16568212, 16707534);
						//焦点
						if (buttonFocus== 0) {
							DrawUtil.drawBorderedBox(graphics, 46, 149, 46, 25, 16707534, 13549230);
						} else if(buttonFocus== 1){
							DrawUtil.drawBorderedBox(graphics, 92, 149, 46, 25, 16707534, 13549230);
						} else if(buttonFocus== 2){
							DrawUtil.drawBorderedBox(graphics, 138, 149, 46, 25, 16707534, 13549230);
						}
						TextRenderer.drawOutlinedString(graphics, useLabel, 46 + ((46 - Renderable.font.stringWidth(useLabel)) >> 1), 149 + ((25 - Renderable.fontHeight) >> 1), 15597476, 6764371, Graphics.TOP | Graphics.LEFT);
						TextRenderer.drawOutlinedString(graphics, hotkeyLabel, 92 + ((46 - Renderable.font.stringWidth(hotkeyLabel)) >> 1), 149 + ((25 - Renderable.fontHeight) >> 1), 15597476, 6764371, Graphics.TOP | Graphics.LEFT);
						TextRenderer.drawOutlinedString(graphics, discardLabel, 138 + ((46 - Renderable.font.stringWidth(discardLabel)) >> 1), 149 + ((25 - Renderable.fontHeight) >> 1), 15597476, 6764371, Graphics.TOP | Graphics.LEFT);

						// Confirm runs the focused button; activity carries the choice to the code
						// below within the same frame.
						if (isKeyJustPressed(49184)) {
							TextRenderer.resetTextBox(false);
							if (buttonFocus == 0) {
								buttonFocus = 0;
								activity = 1;
							} else if (buttonFocus == 1) {
								buttonFocus = 0;
								activity = 2;
							} else {
								buttonFocus = 0;
								activity = 3;
							}
						} else {
							// Left and right move the focus and stop at the ends.
							if (isKeyJustPressed(4112)) {
								if ( buttonFocus > 0)
								buttonFocus--;
							} else if (isKeyJustPressed(8256)) {
								if ( buttonFocus <2)
									buttonFocus++;
							}

						}
						if (activity == 1) {
                            // 使用道具
                            GameData.useItem(GameData.bagItems[TextRenderer.getListCursor()]);
                            // The popup closes whatever the item does.
                            actionDone = false;
							// Using item 53 leaves the menus and returns to play the same way back
							// does. Any other item keeps the screen and reloads the list.
							if (GameData.bagItems[TextRenderer.getListCursor()] == 53) {
								TextRenderer.resetTextBox(false);
								GameData.clampHealthAndMana();
								menuState = 0;
								optionCursor = 0;
								priceIndex = 0;
								TextRenderer.resetListCursor();
								releaseImages(false);
								loadLevelImages(mapId);
								for (int i = 0; i < sprites.length; i++) {
									sprites[i].reload();
								}
								applyEquipPose();
								state = 7;
							}else {
                                GameData.clampHealthAndMana();
								GameData.fillItemList(priceIndex + 9);
							}
						}else if (activity == 2) {
                            // 快捷键
							TextRenderer.resetTextBox(false);
							dialogState =1;
						}else if (activity == 3) {
                            // 丢弃
                            TextRenderer.resetTextBox(false);
                            dialogState =2;
						}
						break;
					case 1:
						// 快捷键
						int buttonResult;

						// The * key slot is hotkeyA and the # key slot is hotkeyB. An item cannot
						// sit in both, so setting one clears the other when they would match.
						if ((buttonResult = drawConfirmBox("设置使用快捷键", "*键", "#键")) == 1) {
							GameData.hotkeyA = GameData.bagItems[TextRenderer.getListCursor()];
							if ( GameData.hotkeyA ==  GameData.hotkeyB) {
								GameData.hotkeyB = -1;
							}
							TextRenderer.resetTextBox(false);
							actionDone = false;
							resultShowing = true;
							message = "快捷键设置成功";
							dialogState =0;
							// Task 4 at state 2 moves to 3 after either hotkey is set, and the
							// banner replays.
							if ( GameData.getTaskState(4) == 2) {
								GameData.setTaskState(4, 3);
								bannerFrames = 0;
							}
						} else if (buttonResult == 2) {
							 GameData.hotkeyB = GameData.bagItems[TextRenderer.getListCursor()];
							if ( GameData.hotkeyA ==  GameData.hotkeyB) {
								GameData.hotkeyA = -1;
							}
							TextRenderer.resetTextBox(false);
							actionDone = false;
							resultShowing = true;
							message = "快捷键设置成功";
							dialogState =0;
							if ( GameData.getTaskState(4) == 2) {
								GameData.setTaskState(4, 3);
								bannerFrames = 0;
							}
						}
						break;
					case 2:
						// 丢弃
						if ((buttonResult = drawConfirmBox("是否丢弃此物品？", "确定", "取消")) == 1) {
							// Discarding refreshes the list, so the cursor row may now show a
							// different item.
							GameData.discardItem(GameData.bagItems[TextRenderer.getListCursor()]);
							GameData.clampHealthAndMana();
							GameData.fillItemList(priceIndex + 9);
							TextRenderer.resetTextBox(false);
							actionDone = false;
							dialogState =0;
						} else if (buttonResult == 2) {
							TextRenderer.resetTextBox(false);
							actionDone = false;
							dialogState =0;
						}
						break;
				}

			} else {
				int buttonResult;

				// Only items whose stat 8 is above 0 can be discarded. The other tabs show a
				// notice with the same two answers.
				if (GameData.getItemStat( GameData.bagItems[TextRenderer.getListCursor()], 8, false) > 0) {
					buttonResult = drawConfirmBox("是否丢弃此物品？", "确定", "取消");
				} else {
					buttonResult = drawConfirmBox("此物品不能丢弃。", "确定", "返回");
				}

				// Answer 1 discards only when the item allows it. Either answer closes the popup.
				if (buttonResult == 1) {
					if (GameData.getItemStat( GameData.bagItems[TextRenderer.getListCursor()], 8, false) > 0) {
						GameData.discardItem(GameData.bagItems[TextRenderer.getListCursor()]);
						GameData.clampHealthAndMana();
						GameData.fillItemList(priceIndex + 9);
					}

					TextRenderer.resetTextBox(false);
					actionDone = false;
				} else if (buttonResult == 2) {
					TextRenderer.resetTextBox(false);
					actionDone = false;
				}
			}
			// Back closes the popup at any step and returns to its first step.
			if (isKeyJustPressed(65536)) {
				actionDone = false;
				TextRenderer.resetTextBox(false);
				dialogState =0;
			}
		} else {
			// Browsing: a description panel under the list.
			TextRenderer.drawPagedText(graphics, GameData.describeItem( GameData.bagItems[TextRenderer.getListCursor()], false), 15597476, 16, 225, 208, 62);
			if (TextRenderer.isPageComplete() && FrameTimers.timerAElapsed(20)) {
				TextRenderer.turnPage();
			}

			if (isKeyJustPressed(65536)) {
				TextRenderer.resetTextBox(false);
				TextRenderer.resetListCursor();
				GameData.clampHealthAndMana();
				menuState = 4;
			} else if (isKeyJustPressed(49184)) {
				// Item 42 has no actions, and an empty list, where bagItems[0] is negative, opens
				// nothing.
				if ( GameData.bagItems[TextRenderer.getListCursor()] != 42 &&  GameData.bagItems[0] >= 0) {
					actionDone = true;
					TextRenderer.resetTextBox(false);
				}
			} else if (isKeyJustPressed(1028)) {
				TextRenderer.resetTextBox(false);
				TextRenderer.cursorUp();
			} else if (isKeyJustPressed(2304)) {
				TextRenderer.resetTextBox(false);
				TextRenderer.cursorDown();
			}
		}
	}
	/**
	 * Slot tabs for the equipment screen: priceIndex 0 to 3 loads list 5 to 8 and opens menuState
	 * 11.
	 */
	private void updateEquipTabs() {
		drawOptionList(new String[] { "装备", "武器", "护腕", "衣服", "鞋" }, priceIndex, true, true);
		// One icon per label, cut in 16-pixel columns from slotIcons starting at column 1.
		for (int v = 0; v < 5; ++v) {
			DrawUtil.drawRegion(graphics, slotIcons, 64, 112 + v * 26, 16, 15, v + 1 << 4, 0);
		}

		if (isKeyJustPressed(65536)) {
			menuState = 0;
			priceIndex = 0;
		} else if (isKeyJustPressed(49184)) {
			// Loads the chosen slot's list before drawEquipment reads it on the next frame.
			GameData.fillItemList(priceIndex + 5);
			menuState = 11;
		}
		// Up wraps from 0 to 3 and down from 3 to 0.
		if (isKeyJustPressed(5140)) {
			--priceIndex;
			if (priceIndex < 0) {
				priceIndex = 3;
			}
		} else if (isKeyJustPressed(10560)) {
			++priceIndex;
			if (priceIndex > 3) {
				priceIndex = 0;
			}
		}
	}
	/**
	 * Three save slots. Choosing an empty slot starts a new game with loadGameData(false), which
	 * begins on map 1. A used slot offers load or delete. Loading first applies the
	 * loadGameData(true) defaults and then overwrites them with the saved fields.
	 */
	private void drawArchiveScreen() {
		DrawUtil.paintScreen(graphics, 0);
		graphics.drawImage(images[2], 0, 0, Graphics.TOP | Graphics.LEFT);
		DrawUtil.drawImage(graphics, images[9], 0, 0);
		TextRenderer.drawOutlinedString(graphics, "存档记录", -1, (30 - Renderable.fontHeight) >> 1, 15597476, 6764371, Graphics.TOP | Graphics.LEFT);

		// Each slot is a 52-pixel band, 54 px apart; the selected one gets an inner frame and
		// different text colours.
		for (int i = 0; i < 3; ++i) {
			DrawUtil.drawBorderedBox(graphics, -1, 97 + i * 54, 162, 52, 16777215, 6505252);

			if (archiveSlot == i) {
				DrawUtil.drawBorderedBox(graphics, -1, 100 + i * 54, 156, 46, 3217276, 9207808);
				if (slotHasSave[i]) {
					TextRenderer.drawOutlinedString(graphics, "存档记录" + (i + 1), -1, 97 + ((52 - Renderable.fontHeight) >> 1) + i * 54, 15597476, 7553536, Graphics.TOP | Graphics.LEFT);
				} else {
					TextRenderer.drawOutlinedString(graphics, "无存档记录", -1, 97 + ((52 - Renderable.fontHeight) >> 1) + i * 54, 15597476, 7553536, Graphics.TOP | Graphics.LEFT);
				}
			} else if (slotHasSave[i]) {
				TextRenderer.drawOutlinedString(graphics, "存档记录" + (i + 1), -1, 97 + ((52 - Renderable.fontHeight) >> 1) + i * 54, 16776960, 6362880, Graphics.TOP | Graphics.LEFT);
			} else {
				TextRenderer.drawOutlinedString(graphics, "无存档记录", -1, 97 + ((52 - Renderable.fontHeight) >> 1) + i * 54, 16776960, 6362880, Graphics.TOP | Graphics.LEFT);
			}
		}

		TextRenderer.drawSoftKeys(graphics, "确定", "返回");
		// archiveState 0 picks a slot, 1 asks load or delete, and 2 confirms the delete.
		switch(archiveState) {
			case 0:
				if (isKeyJustPressed(49184)) {
					// Used slot: ask what to do. Empty slot: start at once.
					if (slotHasSave[archiveSlot]) {
						TextRenderer.resetTextBox(false);
						archiveState = 1;
					} else {
						// false selects the map-1 setup at level 30.
						loadGameData(false);
						TextRenderer.resetTextBox(false);
						state = 2;
					}
				} else if (isKeyJustPressed(65536)) {
					state = 5;
				}

				if (isKeyJustPressed(5140)) {
					--archiveSlot;
					if (archiveSlot < 0) {
						archiveSlot = 2;
					}
				} else if (isKeyJustPressed(10560)) {
					++archiveSlot;
					if (archiveSlot > 2) {
						archiveSlot = 0;
					}
				}
				break;
			case 1:
				int choice;
				// The confirm box returns 0 while unanswered, so this step repeats until a choice
				// is made.
				if ((choice = drawConfirmBox("存档" + (archiveSlot + 1), "读取", "删除")) == 1) {
					loadGameData(true);
					loadGame(archiveSlot);
					TextRenderer.resetTextBox(false);
					state = 2;
				} else if (choice == 2) {
					TextRenderer.resetTextBox(false);
					archiveState = 2;
				}

				// Back leaves the question from either step 1 or step 2.
				if (isKeyJustPressed(65536)) {
					archiveState = 0;
				}
				break;
			case 2:
				if ((choice = drawConfirmBox("是否删除存档" + (archiveSlot + 1) + "数据？", "确定", "返回")) == 1) {
					try {
						// A failed delete is ignored, and the slot still shows as empty
						// afterwards.
						RecordStore.deleteRecordStore(storePrefix + archiveSlot);
					} catch (RecordStoreException e) {
					}
					slotHasSave[archiveSlot] = false;
					TextRenderer.resetTextBox(false);
					archiveState = 0;
				} else if (choice == 2) {
					archiveState = 0;
					TextRenderer.resetTextBox(false);
				}

				if (isKeyJustPressed(65536)) {
					archiveState = 0;
				}
		}

	}
	/**
	 * Switches to state 9 with the failure screen. subState 0 makes it draw on its first frame.
	 */
	public static void showGameOver() {
		subState = 0;
		gameFailed = true;
		state = 9;
	}
	private void drawLoadingScreen() {
		DrawUtil.paintScreen(graphics, 0);
		graphics.drawImage(images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		TextRenderer.drawOutlinedString(graphics, "装载中....", -1, 267 + ((26 - Renderable.fontHeight) >> 1), 15597476, 6362880, Graphics.TOP | Graphics.LEFT);
		// Drawn before the switch, so the line reflects the step about to run.
		int barWidth = 240 * loadStep / 16;
		graphics.setColor(16711680);
		graphics.drawLine(0, 319, 240, 319);
		graphics.setColor(16777215);
		graphics.drawLine(0, 319, barWidth, 319);
		switch(loadStep) {
		case 0:

			break;
		// The logo pieces and the sound prompt background are no longer needed once the intro has
		// ended.
		case 1:
			logoMImage = null;
			logoSImage = null;
			logoCImage = null;
			logoBgImage = null;
			logoT1Image = null;
			logoT2Image = null;
			logoUpImage = null;
			logoMiddleImage = null;
			logoDownImage = null;
			System.gc();
			backgroundImage = null;
			System.gc();
			break;
		case 2:
			break;
		case 3:
			// Reads /a.bin into GameCanvas.sprites, which the level and menu code reload later.
			loadAnimations();
			break;
		default:
			// Steps 4 to 14 do nothing and only move the progress line.
			if(loadStep > 3 && loadStep <= 14) {
				break;
			}
			// Reached at step 16. loadStep is not increased on this path.
			if(loadStep != 15) {
				subState = 1;
				state = 4;
				cutsceneNumber = 5;
				storyStep = 0;
				return;
			}

			// /cg/cg1.png to /cg/cg12.png fill cgImages[0] to [11]. A file that fails to load
			// leaves its slot null.
			for (int i = 0; i < cgImages.length; ++i) {
				try {
					cgImages[i] = Image.createImage("/cg/cg" + (i + 1) + ".png");
				} catch (Exception e) {
				}
			}
		}

		++loadStep;
	}
	/**
	 * Opens the pause menu (state 9). It resets the selection, stops the music and keeps only the
	 * menu background images.
	 */
	private void openSystemMenu() {
		state = 9;
		menuIndex = 1;
		menuActions = systemMenuActions;
		selectableCount = 0;

		// Only indices 1 to length-3 count as entries, so with the seven values of systemMenuActions that
		// is indices 1 to 4. The last two values and index 0 are never counted or selected.
		for(int i=1;i<=menuActions.length-3;i++) {
			if((menuActions[i] & 0x20000) == 0) {
				selectableCount++;
			}
		}

		// skip to the first entry without the 0x20000 flag
		if(selectableCount > 0) {
			while((menuActions[menuIndex] & 0x20000) != 0) {
				++menuIndex;
				if(menuIndex > menuActions.length-3) {
					menuIndex = 1;
				}
			}
		}
		selectDelay = 0;
		selectedAction = -1;
		subState = 0;
		// Music stops while paused. Resuming restarts it through handleMenuKeyCase.
		audio.stop();
		// Releases the level images. The menu backgrounds are reloaded just below, and resuming
		// play reloads the rest.
		releaseImages(false);
		try {

			if (images[2] == null) {
				images[2] = Image.createImage("/splash2.png");
			}
			if (images[6] == null) {
				images[6] = Image.createImage("/splash6.png");
			}
			if (images[9] == null) {
				images[9] = Image.createImage("/splash9.png");
			}
		} catch (Exception ex) {

		}
	}
	/**
	 * Splits digits into four decimal places, lowest first: 1203 gives 3, 0, 2, 1. A negative
	 * value fills all four places with that value and hides the bubbles.
	 */
	public static void setBubbleDigits(int digits, int playerIndex) {
		// A negative value clears the bubbles without changing bubblePlayerIdx.
		if (digits < 0) {
			bubbleDigits[0] = digits;
			bubbleDigits[1] = digits;
			bubbleDigits[2] = digits;
			bubbleDigits[3] =  digits;
			bubblesShown = false;
		} else {
			// Values above 9999 leave more than one digit in place 3.
			bubblePlayerIdx = playerIndex;
			bubbleDigits[0] =  digits % 10;
			bubbleDigits[1] =  digits / 10 % 10;
			bubbleDigits[2] =  digits / 100 % 10;
			bubbleDigits[3] =  digits / 1000;
			bubblesShown = true;
		}
	}
	/**
	 * Draws one bubble above actor bubblePlayerIdx for each place holding 1 to 9. Only in play,
	 * and never on map 610.
	 */
	private void drawHotkeyBubbles() {
		if (!bubblesShown ||  state != 7 || mapId == 610/*位于冰屋*/) {
			return;
		}
		// Actor positions are stored shifted left by 8, so >> 8 gives pixels, before the camera is
		// subtracted.
		int bx = (actors[bubblePlayerIdx].x >> 8) - cameraX - 9;
		int by = (actors[bubblePlayerIdx].y >> 8) - cameraY - 18;
		int iconColumn;
		int iconY;
		// A place holding 0 draws nothing.
		for (int d = 0; d < bubbleDigits.length; ++d) {
			if (bubbleDigits[d] > 0) {
				int x;
				int y;
				// For the hero, value 1 sits above, 2 to the left, 4 to the right, and any other
				// value below. Other actors always use the position below.
				if (bubblePlayerIdx == 0) {
					switch (bubbleDigits[d]) {
						case 1:
							x = bx;
							y = by - 18 + actors[0].size[1];
							break;
						case 2:
							x = bx - 18;
							y = by - 14;
							break;
						case 4:
							x = bx + 18;
							y = by - 14;
							break;
						default:
							x = bx;
							y = by + actors[0].size[1];
							break;
					}
				} else {
					x = bx;
					y = by + actors[bubblePlayerIdx].size[1];
				}
				// The clip limits drawing to the 18-pixel bubble; it is narrowed again for the
				// icon.
				graphics.setClip(x, y, 18, 18);
				// The bubble changes pose every three frames. The icon row also switches from
				// source y 0 to y 12.
				if (bubbleFrame % 6 < 3) {
					graphics.drawImage(keyHelpImage, x, y - 24, Graphics.TOP | Graphics.LEFT);
					// Icon column is the value minus one, 12 px wide: value 4 reads x 36.
					iconColumn = bubbleDigits[d] - 1;
					iconY = y + 3;
					int iconX = x + 3;
					graphics.setClip(iconX, iconY, 12, 12);
					graphics.drawImage(keyHelpImage, iconX - iconColumn * 12, iconY, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(keyHelpImage, x - 18, y - 24, Graphics.TOP | Graphics.LEFT);
					iconColumn = bubbleDigits[d] - 1;
					iconY = y + 3;
					int iconX = x + 3;
					graphics.setClip(iconX, iconY, 12, 12);
					graphics.drawImage(keyHelpImage, iconX - iconColumn * 12, iconY - 12, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		// Counted once per frame, not per bubble.
		++bubbleFrame;
	}
	/**
	 * Draws floating texts, the hit counter, the face and the three bars, then the hotkey slots.
	 * It also reads the hotkey and menu keys, so it acts as an input step too.
	 */
	private void drawHud() {
		if (GameFlags.hudHidden) {
			return;
		}
		// Floating texts are clipped to the top 60 px.
		for(int i = 0; i < floatingTexts.length;++i) {
			if(floatingTexts[i][0] == 1) {
				graphics.setClip(0, 0, 240, 60);
				graphics.setColor(16777215);
				graphics.setFont(Renderable.font);
				// Right-aligned at the screen edge.
				graphics.drawString(floatingTextStrings[i], 240 - Renderable.font.stringWidth(floatingTextStrings[i]), floatingTexts[i][1], Graphics.TOP | Graphics.LEFT);
				// Each text rises 2 px per frame. From y 60 it drops below -20 and frees its slot
				// after 41 frames.
				floatingTexts[i][1] -= 2;
				if(floatingTexts[i][1] < -20) {
					floatingTexts[i][0] = 0;
				}
			}
		}
		// The rest of the HUD and the message box below it need the whole screen again.
		graphics.setClip(0, 0, 240, 320);
		// The hit popup only shows while hitCount is at least 1.
		if(hitCount >= 1) {
			DrawUtil.drawRegion(graphics, digitImages[1], 140, 33, 26, 29, 200, 0);
			// The tens figure shows only from 10 hits on.
			if(hitCount / 10 > 0) {
				DrawUtil.drawNumber(graphics, digitImages[0], hitCount / 10, 120, 40, 15, 14, 1);
			}

			// The units digit uses the large set for the first two frames, then the small one.
			switch(popupFrame) {
			case 0:
			case 1:
				DrawUtil.drawNumber(graphics, digitImages[1], hitCount % 10, 120, 36, 20, 19, 0);
				++popupFrame;
				break;
			default:
				DrawUtil.drawNumber(graphics, digitImages[0], hitCount % 10, 120, 40, 15, 14, 0);
			}

			// popupTimer counts down only while hits show, and at 0 ends the popup.
			--popupTimer;
			if(popupTimer == 0) {
				hitCount = 0;
				popupActive = false;
			}
		}
		// The frame image is drawn first, and the bars go on top of it.
		DrawUtil.drawImage(graphics, coolImage, 0, 0);
		// The face cycles through three 18-pixel columns, one per value of GameData.faceFrames[1]
		// % 3.
		DrawUtil.drawRegion(graphics, cool3Image, 29, 32, 18, 16, GameData.faceFrames[1] % 3 * 18, 0);
		//血
		DrawUtil.drawBorderedBox(graphics, 43, 13, 67 * GameData.health / GameData.maxHp(), 6, 16375322, 16364836);
		//蓝
		DrawUtil.drawBorderedBox(graphics, 46, 23, 61 * GameData.mana / GameData.maxMp(), 6, 33254, 5022438);
		// Each bar scales its stat to a fixed width: 67 px for health, 61 for mana and 47 here.
		// spCur at half of maxSp draws 23 px.
		DrawUtil.drawBorderedBox(graphics, 54, 33, 47 * GameData.spCur / GameData.maxSp(), 6, 11927296, 11927296);

		// The hotkey slots and the menu keys are hidden and ignored while a dialog, a message or
		// the save prompt is up.
		if(!actionDone && !messagesQueued && !savePromptOpen) {
			DrawUtil.drawRegion(graphics, keyImage, 120, 299, 20, 20, 0, 11);
			DrawUtil.drawRegion(graphics, keyImage, 100, 299, 20, 20, 0, 11);
			// A negative hotkey shows an empty slot.
			if( GameData.hotkeyA >= 0) {
				// Icon column: ids from 37 subtract 37 and lower ids subtract 18. Item 40 reads x
				// 36, and item 20 reads x 24.
				DrawUtil.drawRegion(graphics, itemIcons, 104, 302, 12, 12,( GameData.hotkeyA - ( GameData.hotkeyA >= 37?37:18)) * 12, 0);
			}
			if( GameData.hotkeyB >= 0) {
				DrawUtil.drawRegion(graphics, itemIcons, 124, 302, 12, 12,( GameData.hotkeyB - ( GameData.hotkeyB >= 37?37:18)) * 12, 0);
			}
			DrawUtil.drawRegion(graphics, keyImage, 108, 309, 11, 11, 0, 0);
			DrawUtil.drawRegion(graphics, keyImage, 128, 309, 11, 11, 11, 0);
			// The * key uses hotkeyA and the # key hotkeyB, only while health is above 0.
			if(isKeyJustPressed(262144) && GameData.health > 0) {
				GameData.useItem(GameData.hotkeyA);
			} else if(isKeyJustPressed(524288) && GameData.health > 0) {
				GameData.useItem(GameData.hotkeyB);
			}
			// The soft-key labels are skipped after a failure.
			if(!gameFailed) {
				TextRenderer.drawSoftKeys(graphics, "菜单", "秘籍");
			}
			// Right soft opens the in-game menu (state 17) and left soft opens the pause menu.
			// Both are blocked while menuBlocked is set.
			if(!menuBlocked && state == 7) {
				if(isKeyJustPressed(65536) && GameData.health > 0) {
					TextRenderer.resetTextBox(false);
					loadImages();
					state = 17;
					return;
				}
				if(isKeyJustPressed(32768)) {
					openSystemMenu();
				}
			}
		}
	}
	/**
	 * Adds a line that rises from y 60 in the first free of ten slots. With all slots busy, the
	 * text is dropped.
	 */
	public static void addFloatingText(String text) {
		// The spacing check reads floatingTextIdx, the slot filled last, even if that line has
		// since ended.
		for(int i = 0;i < floatingTexts.length; ++i) {
			if(floatingTexts[i][0] == 0) {
				floatingTextStrings[i] = text;
				floatingTexts[i][0] = 1;
				floatingTexts[i][1] = 60;
				// keep a gap to the previously added line
				if(60 - floatingTexts[floatingTextIdx][1] <= 20) {
					floatingTexts[i][1] = 80 - (60 - floatingTexts[floatingTextIdx][1]);
				}

				floatingTextIdx = i;
				return;
			}
		}

	}
	/**
	 * hpLeft 0 hides the bar. Level loading calls this with zeros.
	 */
	static void setBossBar(int hpLeft, int bossKind) {
		GameScreen.bossHp = hpLeft;
		GameScreen.bossType = bossKind;
	}
	/**
	 * Main menu: one item at a time, menuIndex 1 to 6, wrapping. Confirm acts on the item shown,
	 * and the two small sprites sway by 0 to 2 px.
	 */
	private void drawMenu()
	{
		// The screen is filled before images[1] is drawn, so a missing splash leaves a solid fill.
		DrawUtil.paintScreen(graphics, 0xff0000);
		DrawUtil.fillRect(graphics, 0, 0, 240, 320);
		graphics.drawImage(images[1], 0, 0, Graphics.TOP | Graphics.LEFT); 
		
		// animFrame3 / 3 % 3 gives 0, 0, 0, 1, 1, 1, 2, 2, 2, 0, 0, 0 over its twelve values, so
		// the sprites step one pixel every three frames.
		DrawUtil.drawImage(graphics, images[4], 180 - animFrame3/3%3, 271);
		DrawUtil.drawRegionFlipped(graphics, images[4], 48 + animFrame3/3%3, 271, 12, 17, 0, 0);
		
		// Wraps after 12 frames.
		animFrame3++;
		animFrame3 %= 12;
		
		// 第五项显示为红色，其余显示为浅黄色
		if(menuIndex == 5)
			TextRenderer.drawOutlinedString(graphics, gameMenuItems[menuIndex-1], -1, 267 + ((26-Renderable.fontHeight)>>1), 0xff0000, 0x673753, Graphics.TOP | Graphics.LEFT);
		else
			TextRenderer.drawOutlinedString(graphics, gameMenuItems[menuIndex-1], -1, 267 + ((26-Renderable.fontHeight)>>1), 0xedffa4, 0x673753, Graphics.TOP | Graphics.LEFT);
		
		// Confirm is the fire key or the left soft key.
		if (isKeyJustPressed(0xc020))
		{
			switch (menuIndex) {
			case 1:

				// 如果该档不可读，则锁住不放
				for (int i = 0; i < slotHasSave.length; i++)
				{
					// Slot flags are refreshed each time the save screen opens, so a save made
					// earlier shows up.
					slotHasSave[i] = hasSave(i);
				}
				// The save screen starts at its first step, since archiveState is reset below.
				state = 18;
				break;
			case 2:
			case 3:
			case 4:
			{
				// Items 2 to 4 open state 11 in modes 2 to 4.
				subState = 0;
				menuMode = (byte) menuIndex;

				state = 11;
				
				break;
			}
			case 5:
				try {
					// 跳转到游戏频道
					cMIDlet.instance.platformRequest("http://portal.example/go/more");
				} catch (Exception e) {
				}
				// state 0 makes runLoop leave its loop, stop the sound and destroy the MIDlet.
				state = 0;
				break;
			case 6:
				// 设置相关信息
				state = 90;
				break;
			default:
				break;
			}
			// Any confirm resets subState and archiveState, whichever item was chosen.
			subState = 0;
			archiveState = 0;
		}
		
		// The up-and-left mask steps back and the down-and-right mask steps forward.
		if (isKeyJustPressed(0x1414))
		{
			// Wrapping returns at once, skipping the rest of the frame.
			if (--menuIndex < 1) {
				menuIndex = 6;
				return;
			}
		} 
		else if (isKeyJustPressed(0x2940))
		{
			if (++menuIndex > 6) {
				menuIndex = 1;
				return;
			}
		}
	}
	/**
	 * Draws a titled option list. itemList[0] is the title, and rows 1 to n are centred vertically
	 * in 26-pixel steps, so three rows start at y 121. optionSelected is zero-based, counted from
	 * row 1.
	 */
	private static void drawOptionList(String[] itemList, int optionSelected, boolean textMode, boolean showBack)
	{
		// Each list call redraws the whole panel, so callers do not clear the screen first.
		DrawUtil.drawImage(graphics, images[2], 0, 0);
		DrawUtil.drawImage(graphics, images[9], 0, 0);
		
		// Titles are centred in the top 30 px.
		TextRenderer.drawOutlinedString(graphics, itemList[0], -1, (30 - Renderable.fontHeight)>>1, 0xedffa4, 0x673753, Graphics.TOP | Graphics.LEFT);
		
		// Half of the space left after the rows: (320 - 3 * 26) / 2 = 121 for three rows.
		final int optionYOffset = (320 - ((itemList.length - 1) * 26))>>1;
		
		// 绘制列表项
		for (int i = 0; i < itemList.length - 1; ++i) 
		{
			// The selected row uses the upper half of the images[6] strip and the others the lower
			// half.
			if(optionSelected == i)
			{
				DrawUtil.drawRegion(graphics, images[6], (240-images[6].getWidth())>>1, optionYOffset+i * 26, 141, 24, 0, 0);
				TextRenderer.drawOutlinedString(graphics, itemList[i+1], -1, optionYOffset+i * 26 + ((24-Renderable.fontHeight)>>1), 0xedffa4, 0x410000, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				DrawUtil.drawRegion(graphics, images[6], (240-images[6].getWidth())>>1, optionYOffset+i * 26, 141, 24, 0, 24);
				TextRenderer.drawOutlinedString(graphics, itemList[i+1], -1, optionYOffset+i * 26 + ((24-Renderable.fontHeight)>>1), 0xbbc35c, 0x410000, Graphics.TOP | Graphics.LEFT);
			}
		}

		// The left soft label is always drawn. The right one only when showBack is true.
		TextRenderer.drawSoftKeys(graphics, "确定", null);
		if(showBack)
			TextRenderer.drawSoftKeys(graphics, null, "返回");
	}
	// 释放游戏数据并转入游戏设置界面
	public final void returnToMainMenu()
	{
		// Dropping the tables means loadGameData must run again before the next game.
		GameData.resourceNames = null;
		GameData.aboutTexts = null;
		GameData.levelResources = null;
		GameData.dialogData = null;
		GameData.taskData = null;
		GameData.questFlags = null;
		GameData.taskTexts = null;
		
		// A full release, including the resource manager, before the menu art is reloaded.
		releaseImages(true);
		
		// Reloads all five splash slots the menus use.
		loadImageAt(1, "/splash1.png");
		loadImageAt(4, "/splash4.png");
		loadImageAt(2, "/splash2.png");
		loadImageAt(6, "/splash6.png");
		loadImageAt(9, "/splash9.png");
		
		// 进入游戏设置界面时第一个显示的项
		subState = 0;
		menuIndex = 1;
		
		// Cleared so the back keys in states 11 and 90 return to the main menu, not the pause
		// menu.
		inGame = false;
		selectedAction = -1;
		levelLoadStep = 0;
		// The next frame draws the main menu.
		state = 5;		// 转入游戏设置界面
	}
	// 载入任务与角色数据，并重置游戏状态
	private void loadGameData(boolean afterPrologue) {
		// Loads the task, name, about, dialog and text tables. Their files must all exist, since
		// questFlags copies the length of taskData.
		GameData.taskData = ResourceLoader.loadInts("/TaskDate.bin");
		GameData.resourceNames = ResourceLoader.loadTable("/resName.bin");
		GameData.aboutTexts = ResourceLoader.loadTable("/resabout.bin");
		GameData.dialogData = ResourceLoader.loadDialogTable("/dalog.bin");
		GameData.taskTexts = ResourceLoader.loadTextTable("/TaskText.bin");
		// questFlags is a working copy, so changes during play leave the loaded taskData
		// untouched.
		GameData.questFlags = new int[GameData.taskData.length];
		System.arraycopy(GameData.taskData, 0, GameData.questFlags, 0, GameData.questFlags.length);
		GameData.questPage = 0;
		GameData.questRow = 0;
		GameData.questOffset = 0;
		
		// 除第一个节点外，地图节点计时器都初始化为10
		mapNodeTimers[0] = 0;
		for (int i = 1; i < mapNodeTimers.length; i++) {
			mapNodeTimers[i] = 10;
		}
		// After the prologue the hero starts at level 1 with mapId 101; the prologue uses res2.bin
		// with level 30, 1000000 gold and experience, and mapId 1.
		if (afterPrologue) {
			GameData.levelResources = ResourceLoader.loadInts("/res1.bin");
			// Equipment by slot: 0 is always -1, 1 is the weapon, and 2 to 4 are the other three
			// slots.
			GameData.equipped[0] = -1;
			GameData.equipped[1] = 0;
			GameData.equipped[2] = 11;
			GameData.equipped[3] = 9;
			GameData.equipped[4] = 10;
			// One of every item for the level-1 start.
			for (int i = 0; i < GameData.itemCounts.length; i++) {
				GameData.itemCounts[i] = 1;
			}
			GameData.playerLevel = 1;
			GameData.gold = 0;
			GameData.experience = 0;
			mapId = 101;
		} else {
			GameData.levelResources = ResourceLoader.loadInts("/res2.bin");
			GameData.equipped[0] = -1;
			GameData.equipped[1] = 6;
			GameData.equipped[2] = 17;
			GameData.equipped[3] = 15;
			GameData.equipped[4] = 16;
			// Only the first four item counts are set here; the rest keep their earlier values.
			GameData.itemCounts[0] = 10;
			GameData.itemCounts[1] = 10;
			GameData.itemCounts[2] = 10;
			GameData.itemCounts[3] = 3;
			GameData.playerLevel = 30;
			GameData.gold = 1000000;
			GameData.experience = 1000000;
			mapId = 1;
		}
		// newHero runs before the maximums are calculated from it.
		GameData.newHero();
		GameData.maxHp = GameData.calcMaxHp();
		GameData.maxMp = GameData.calcMaxMp();
		GameData.currentTaskId = 0;
		GameData.taskLine = 0;
		GameData.battleScene = -1;
		GameData.battleId = -1;
		// Clears all general flags for the new game.
		for (int i = 0; i < GameData.flags.length; i++) {
			GameData.flags[i] = 0;
		}
		// Resets the play and menu flags so nothing from an earlier game shows. levelLoadStep 0
		// makes state 2 run its full reset.
		gameStarted = true;
		mapDirty = true;
		GameData.inBattle = false;
		pendingId = -1;
		gameFailed = false;
		savePromptOpen = false;
		mapNodeIndex = 0;
		actionDone = false;
		phase = 0;
		levelLoadStep = 0;
		optionChosen = false;
		bubblesShown = false;
		bubbleFrame = 0;
		curtainWidth = 0;
	}
	/**
	 * Runs a pause-menu action code. Only state 9 reacts, and only the low 16 bits pick the case.
	 */
	private void handleMenuKeyCase(int entry) {
		switch (state) {
		case 9:
			// The higher bits, such as the 0x20000 flag, are masked off here.
			switch (entry & 0xffff) {
			case 1:
			case 36:
				//游戏开始
				state = 7;
				// subState 0 makes the pause screen redraw if it is opened again.
				subState = 0;
				
				// Resuming rebuilds the play images just as the NPC screens do, then restarts the
				// map's tune.
				releaseImages(false);
				
				loadLevelImages(mapId);
				
				for (int i = 0; i < sprites.length; ++i)
				{
					sprites[i].reload();
				}
				applyEquipPose();
				
				if(soundOn)
				{
					if(mapId == 101)
					{
						audio.play("menu", true, 1);
						return;
					}
					audio.play("gate", true, 1);
					return;
				}
				audio.stop();
				return;
			case 2:
				// 返回
				state = 91;
				return;
			// Toggles the flag only. The pause menu label updates on the next frame.
			case 3:
				soundOn = !soundOn;
				return;
			// Help opens state 11 in mode 3. Back returns to the pause menu because inGame is
			// still true.
			case 4:
				state = 11;
				menuMode = 3;
				return;
			// state 0 ends the game loop.
			case 5:
				// 返回选择游戏界面
				state = 0;
				return;
			default:
				return;
			}
		default:
			break;
		}
	}
	/**
	 * Setting a stage also clears every key mask, so keys held before the change do not act
	 * afterwards.
	 */
	public static void setStage(int sceneId) {
		stageId = sceneId;
		keysHeld = 0;
		keysPressed = 0;
		keysReleased = 0;
	}
	private void handleSelection() {
		// With more than one selectable entry, entries 1 to length - 3 form a navigable list. Index 0 and the last two
		// entries are never selected here.
		if (selectableCount > 1) {
			// 上下选择时跳过带 0x20000 标记的项
			if ((keysPressed & 0x1414) != 0) {
				do
					if (--menuIndex <= 0)
						menuIndex = menuActions.length - 3;
				while ((menuActions[menuIndex] & 0x20000) != 0);
				subState = 0;
			} else if ((keysPressed & 0x2940) != 0) {
				do
					if (++menuIndex > menuActions.length - 3)
						menuIndex = 1;
				while ((menuActions[menuIndex] & 0x20000) != 0);
				subState = 0;
			}

			// selectDelay 3 makes state 9 run handleMenuKeyCase(selectedAction) as soon as this
			// call returns.
			if (((keysPressed & 0x4020) != 0
					|| (keysPressed & 0x8000) != 0) && selectableCount > 1) {
				selectedAction = menuActions[menuIndex];
				selectDelay = 3;
				return;
			}
		} else {
			// With one selectable entry or none, the last entry is taken directly, with no key input.
			selectedAction = menuActions[menuActions.length - 1];
			selectDelay = 3;

			// With no selectable entry, the action runs right here.
			if (selectableCount == 0) {
				handleMenuKeyCase(selectedAction);
				return;
			}
		}
	}
	/**
	 * Opens dialog dialogId of type dialogType: 0 story, 1 accept, 2 finish.
	 */
	public static void startDialog(int dialogId, int dialogType) {
		// dialogId keeps its value after a dialog closes. The same dialog of the same type
		// therefore cannot start again until another one starts or a level load resets dialogId to
		// -1.
		if (dialogId == GameScreen.dialogId && GameScreen.dialogType == dialogType)
			return;
		// Requests made while a dialog or panel has actionDone set are dropped. Nothing is
		// recorded for them.
		if (!actionDone) {
			GameScreen.dialogType = dialogType;
			dialogPage = 0;
			GameScreen.dialogId = dialogId;
			actionDone = true;
			TextRenderer.resetTextBox(false);
			
			// Cases 0 and 1 return and case 2 breaks; all three end the method with dialogPages
			// loaded.
			switch (GameScreen.dialogType) {
			case 0:
				dialogPages = GameData.getStoryDialog(GameScreen.dialogId);
				return;
			case 1:
				dialogPages = GameData.getAcceptDialog(GameScreen.dialogId);
				return;
			case 2:
				dialogPages = GameData.getFinishDialog(GameScreen.dialogId);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Shows one dialog page with its speaker's portrait. Confirm moves to the next page; after the
	 * last page, it applies the dialog's task effects.
	 */
	private void drawDialogBox() {
		if (!actionDone)
			return;

		// Dialog text is always white.
		int textColor = 0xffffff;
		
		// The speaker is parsed once per page, when the portrait is not yet ready.
		if(!portraitReady)
		{
			// 取出说话人的名字（含冒号）
			String dialogTitle = "";
			int i = 0;
			// Copies characters up to and including the first full-width colon; with no colon, the
			// whole page is copied. A page starting with a name and a colon gives that name with
			// its colon.
			do{
				dialogTitle += dialogPages[dialogPage].charAt(i);
			}while(dialogPages[dialogPage].charAt(i++) != '：'&& i<dialogPages[dialogPage].length());
			
			// 根据说话人选择对话头像
			String headFile = "";

			// portraitReady marks that the speaker has been parsed and a portrait chosen. Unknown
			// speakers set it back to false, so no portrait is drawn.
			portraitReady = true;
			// Only the speaker using head1 is drawn on the left. Every other known speaker is
			// drawn on the right.
			portraitOnLeft = false;
			if (dialogTitle.equals("悟缘：")) {
				headFile = "head1.png";
				portraitOnLeft = true;
			}
			else if(dialogTitle.equals("方丈：")) {
				headFile = "head2.png";
			}
			else if (dialogTitle.equals("达摩院首座：")) {
				headFile = "head3.png";
			}
			else if (dialogTitle.equals("藏经阁管事：")) {
				headFile = "head4.png";
			}
			else if (dialogTitle.equals("木人巷管事：")) {
				headFile = "head5.png";
			}
			else if (dialogTitle.equals("云游僧人：")) {
				headFile = "head6.png";
			}
			else if (dialogTitle.equals("苦行僧：")) {
				headFile = "head7.png";
			}
			else if (dialogTitle.equals("行走商人：")) {
				headFile = "head8.png";
			}
			else if (dialogTitle.equals("七星道人：")) {
				headFile = "head9.png";
			}
			else if(dialogTitle.equals("石兽天：")) {
				headFile = "head10.png";
			}
			else if(dialogTitle.equals("慕容通天：")) {
				headFile = "head11.png";
			}
			else {
				portraitReady = false;
			}
			
			try {
				// 加载对话头像
				if (portraitReady) {
					// A failed portrait load leaves portraitImage as it was, while portraitReady
					// stays true.
					portraitImage = Image.createImage("/" + headFile);
				}
			} catch (Exception e) {
			}
		}
		
		// 根据人物的位置确定画头像的位置
		if(portraitReady)
		{
			// Portraits stand on the dialog bar, with their bottom edge at y 261.
			if(portraitOnLeft)
			{
				DrawUtil.drawImage(graphics, portraitImage, 0, 261 - portraitImage.getHeight());
			}
			else
			{
				DrawUtil.drawImage(graphics, portraitImage, 240 - portraitImage.getWidth(), 261 - portraitImage.getHeight());
			}
		}

		// The bar is drawn over the portrait's lower edge.
		DrawUtil.drawImage(graphics, bottomBarImage, 0, 260);
		
		// Two lines of text, centred in the bottom 60 px.
		TextRenderer.drawPagedText(graphics, dialogPages[dialogPage], textColor, 10, (((60-(Renderable.fontHeight << 1))>>1) + 320-60), 220, Renderable.fontHeight << 1);

		// 按确认键且当前段落显示完毕时转到下一段对话
		if (isKeyJustPressed(0xc020) && TextRenderer.isPageComplete()) {
			// Each confirm on a finished page moves to the next page and drops the portrait, so
			// the next page parses its own speaker.
			TextRenderer.resetTextBox(false);
			++dialogPage;
			
			portraitImage = null;
			portraitReady = false;
			System.gc();
			
			// After the last page the dialog closes, and the effects below depend on dialogType.
			if (dialogPage >= dialogPages.length) {
				dialogPage = 0;
				actionDone = false;
				
				dialogPages = null;

				// 对话结束后的处理
				switch (dialogType) {
				// Story dialog 11 sets task 0 to 1, so map 101's opening dialog does not start
				// again.
				case 0:
					switch (dialogId) {
					case 11:
						GameData.setTaskState(0, 1);
						break;
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
						// Ids 13 to 17 advance the story only once all five greetingsDone flags are
						// set. Otherwise the method returns and nothing changes.
						for (int i = 0; i < 5; i++)
						{
							if(!greetingsDone[i])
								return ;		// 五个对话中有一个对话没有完成，则不能进入新的剧情
						}
						// Once all five greetings are done, the current task completes, the banner
						// plays, phase becomes 1, and the map cursor returns to node 0.
						GameData.setTaskState(GameData.currentTaskId, 3);
						bannerFrames = 0;
						phase = 1;
						mapNodeIndex = 0;
						break;
					default:
						break;
					}
					return;
				case 1:
					// Accept dialog. A task at state 2 moves to 3. Otherwise progress is recorded
					// when it was at 1, and it moves to 2.
					if (GameData.getTaskState(dialogId) == 2)
						GameData.setTaskState(dialogId, 3);
					else
					{
						if(GameData.getTaskState(dialogId) == 1)
							GameData.recordProgress();
						GameData.setTaskState(dialogId, 2);
					}
					// 特定任务的对话结束后开启新场景
					if(dialogId == 1)
					{
						// Accepting certain tasks unlocks a map node: its timer goes to 9, so the
						// world map flashes it for eight frames and then lets it be chosen. A
						// message names the node.
						mapNodeTimers[1] = 9;
						addMessage("开启新场景 " + zoneNames[1]);
					}
					else if(dialogId == 13)
					{
						mapNodeTimers[6] = 9;
						addMessage("开启新场景 " + zoneNames[6]);
					}
					else if(dialogId == 20)
					{
						mapNodeTimers[10] = 9;
						addMessage("开启新场景 " + zoneNames[10]);
					}
					else if(dialogId == 23)
					{
						mapNodeTimers[26] = 9;
						addMessage("开启新场景 " + zoneNames[26]);
					}
					else if(dialogId == 24)
					{
						mapNodeTimers[17] = 9;
						addMessage("开启新场景 " + zoneNames[17]);
					}
					else if(dialogId == 25)
					{
						mapNodeTimers[25] = 9;
						addMessage("开启新场景 " + zoneNames[25]);
					}
					else if(dialogId == 26)
					{
						mapNodeTimers[14] = 9;
						addMessage("开启新场景 " + zoneNames[14]);
					}
					else if(dialogId == 27)
					{
						mapNodeTimers[15] = 9;
						addMessage("开启新场景 " + zoneNames[15]);
					}
					else if(dialogId == 28)
					{
						mapNodeTimers[16] = 9;
						addMessage("开启新场景 " + zoneNames[16]);
					}
					break;
				case 2:
					// Finish dialog: the task goes to state 4, is completed, and pays its item
					// reward, then gold and experience with a message for each.
					GameData.setTaskState(dialogId, 4);

					GameData.completeTask(dialogId);
					
					GameData.giveReward(GameData.getRewardItem(dialogId), GameData.getRewardCount(dialogId));

					// Gold and experience messages are queued only for rewards above 0.
					if(GameData.getRewardGold(dialogId) > 0)
					{
						GameData.addGold(GameData.getRewardGold(dialogId));
						addMessage("获得" + GameData.getRewardGold(dialogId)+"金币");
					}
					if(GameData.getRewardExp(dialogId) > 0)
					{
						GameData.addExp(GameData.getRewardExp(dialogId));
						addMessage("获得" + GameData.getRewardExp(dialogId)+"经验");
					}
					// 判断是否有接的新任务
					if (GameData.hasNextTask(dialogId)) {
						// startDialog accepts this follow-up only because actionDone was cleared
						// above.
						int doneId = dialogId;
						// A follow-up task becomes current and starts at state 1, and its accept
						// dialog opens right away.
						GameData.currentTaskId = GameData.getNextTask(dialogId);
						GameData.setTaskState(GameData.currentTaskId, 1);
						GameData.startTask(GameData.currentTaskId);
						startDialog(GameData.currentTaskId, 1);

						// A linked task also moves to state 1. The method then returns, skipping
						// the next-task check below.
						if(GameData.getLinkedTask(doneId) > 0)
						{
							GameData.setTaskState(GameData.getLinkedTask(doneId), 1);
							return;
						}
						break;
					}
					// With no follow-up dialog, the next task, if any, is only set to state 1.
					if (GameData.getNextTask(dialogId) > 0)
						GameData.setTaskState(GameData.getNextTask(dialogId), 1);
					
					break;
				default:
					break;
				}
			}
		}
	}
	// 居中绘制提示框，width 为 -1 时使用整屏宽度
	private void drawPanel(int width, int lines) {
		// Centred box with lines lines of text, height lines * fontHeight + 12. Confirm, left soft
		// or back pages through message.
		if (width == -1) {
			width = 240;
		}
		// Two lines of a 12-pixel font give a 36-pixel box.
		int height = lines * Renderable.fontHeight + 12;
		DrawUtil.drawBorderedBox(graphics, 240 - width >> 1, 320 - height >> 1, width, height, 0xffb001, 0xf98e08);
		DrawUtil.drawBorderedBox(graphics, 240 - (width - 2) >> 1, 320 - (height - 2) >> 1, width - 2, height - 2, 0xf98e08, 0x8e4629);
		// The text area is inset by 4 px on each edge inside the inner frame.
		TextRenderer.drawPagedText(graphics, message, 0xffffff, 240 - (width - 2 - Renderable.charWidth) + 4 >> 1, 320 - (height - 8) + 4 >> 1, width - Renderable.charWidth, height - 8);
		// On a complete page, confirm turns to the next page. On the last page it closes the
		// panel. Before the page completes, it shows the whole page.
		if (isKeyJustPressed(0x1c020)) {
			if (TextRenderer.isPageComplete()) {
				// Closing clears actionDone and resultShowing, and setStage(0) clears all key
				// masks, so the closing key does not also act on the screen below.
				if (!TextRenderer.turnPage()) {
					TextRenderer.resetTextBox(false);
					actionDone = false;
					resultShowing = false;
					setStage(0);
					return;
				}
			} else {
				TextRenderer.showWholePage();
			}
		}
	}
	// 绘制二选一的确认框：返回 0 表示未选择，1 表示左键项，2 表示右键项
	private int drawConfirmBox(String text, String leftLabel, String rightLabel) {
		// The box always sits at the same place in the middle of the screen, whatever the text.
		DrawUtil.drawBorderedBox(graphics, 20, 129, 200, 62, 0xffb001, 0xf98e08);
		DrawUtil.drawBorderedBox(graphics, 23, 132, 194, 56, 0xf98e08, 0x8e4629);
		DrawUtil.drawBorderedBox(graphics, -1, 134, 190, 24, 0xf98e08, 0x942b14);
		TextRenderer.drawPagedText(graphics, text, 0xffffff, 240 - (198 - Renderable.charWidth) + 4 >> 1, 134 + (24 - Renderable.fontHeight >> 1), 200 - Renderable.charWidth, Renderable.fontHeight);
		// Only the focused button gets a highlight box.
		if (buttonFocus == 0) {
			DrawUtil.drawBorderedBox(graphics, 28, 159, 54, 25, 0xf98e08, 0x942b14);
		} else if (buttonFocus == 1) {
			DrawUtil.drawBorderedBox(graphics, 159, 159, 54, 25, 0xf98e08, 0x942b14);
		}
		// Both labels are centred by the width of "确定", so a wider label is drawn off-centre.
		TextRenderer.drawOutlinedString(graphics, leftLabel, 28 + (54 - Renderable.font.stringWidth("确定") >> 1), 159 + (25 - Renderable.fontHeight >> 1), 0xffffff, 0,
				Graphics.TOP | Graphics.LEFT);
		TextRenderer.drawOutlinedString(graphics, rightLabel, 159 + (54 - Renderable.font.stringWidth("确定") >> 1), 159 + (25 - Renderable.fontHeight >> 1), 0xffffff, 0,
				Graphics.TOP | Graphics.LEFT);
		// Long questions page every 10 timer-A frames once a page has fully shown.
		if (TextRenderer.isPageComplete() && FrameTimers.timerAElapsed(10)) {
			TextRenderer.turnPage();
		}
		// Confirm returns the focused button and resets the focus to the left, so the next box
		// starts there.
		if (isKeyJustPressed(0xc020)) {
			TextRenderer.resetTextBox(false);
			if (buttonFocus == 0) {
				buttonFocus = 0;
				return 1;
			}
			buttonFocus = 0;
			return 2;
		}
		// Left and right set the focus directly. They are read only when confirm was not pressed
		// this frame.
		if (isKeyJustPressed(0x1010)) {
			buttonFocus = 0;
		} else if (isKeyJustPressed(0x2040)) {
			buttonFocus = 1;
		}
		return 0;
	}
	/**
	 * Loads the intro logo pieces in order. An IOException stops at the failing file and leaves
	 * the rest null, and drawImageIfPresent copes with that.
	 */
	private static void loadLogoImages() {
		System.gc();
		System.out.println("22");
		try {
			System.out.println("1");
			// Each piece replaces any earlier one, since the loader does not check for null.
			logoMImage = Image.createImage("/logo_m.png");
			System.out.println("2");
			logoSImage = Image.createImage("/logo_s.png");
			System.out.println("3");
			logoCImage = Image.createImage("/logo_c.png");
			System.out.println("4");
			Image.createImage("/bbox.png");
			System.out.println("5");
			logoBgImage = Image.createImage("/logo_bg.png");
			logoT1Image = Image.createImage("/logo_t1.png");
			logoT2Image = Image.createImage("/logo_t2.png");
			logoUpImage = Image.createImage("/logo_up.png");
			logoMiddleImage = Image.createImage("/logo_middle.png");
			logoDownImage = Image.createImage("/logo_down.png");
			System.out.println("6");
			return;
		} catch (IOException e) {
			System.out.println("ddddddddddddd = " + e);
			return;
		}
	}
	/**
	 * Lets the intro draw whatever pieces loaded, skipping any that are missing.
	 */
	private static void drawImageIfPresent(Image image, int x, int y) {
		if (image != null) {
			graphics.drawImage(image, x, y, 0);
		}
	}
	/**
	 * Exit flow: step 0 confirms, step 1 shows a closing message. Both of step 1's answers end the
	 * game loop.
	 */
	private void drawExitScreen() {
		switch (exitStep) {
		// Step 0 asks for confirmation. "Yes" moves to step 1, and "No" returns to the caller:
		// state 9 while a game is loaded (inGame), otherwise state 5.
		case 0:
			DrawUtil.paintScreen(graphics, 0);
			TextRenderer.drawOutlinedString(graphics, "确认退出？", -1, 160, 0xffffff, 0, 0);
			TextRenderer.drawSoftKeys(graphics, "是", "否");
			if (isKeyJustPressed(0x8000)) {
				exitStep = 1;
				return;
			}
			if (isKeyJustPressed(0x10000)) {
				if (!inGame) {
					state = 5;
				} else {
					subState = 0;
					state = 9;
				}
				exitStep = 0;
				System.gc();
				return;
			}
			break;
		// The left soft key first asks the platform to open the linked page, then ends the loop.
		// The right soft key ends it directly.
		case 1:
			DrawUtil.paintScreen(graphics, 0);
			TextRenderer.drawOutlinedString(graphics, "更多精彩游戏", -1, (320 - Renderable.fontHeight >> 1) - Renderable.fontHeight, 0xffffff, 0, 0);
			TextRenderer.drawOutlinedString(graphics, "尽在游戏频道", -1, 320 - Renderable.fontHeight >> 1, 0xffffff, 0, 0);
			TextRenderer.drawOutlinedString(graphics, "wap.portal.example", -1, (320 - Renderable.fontHeight >> 1) + Renderable.fontHeight, 0xffffff, 0, 0);
			TextRenderer.drawSoftKeys(graphics, "确定", "退出");
			// A failed platformRequest is ignored; the loop still ends.
			if (isKeyJustPressed(0x8000)) {
				try {
					// 跳转到游戏频道
					cMIDlet.instance.platformRequest("http://portal.example/go/more");
				} catch (Exception e) {
				}
				state = 0;
				return;
			}
			// Ends the loop without the platform request.
			if (isKeyJustPressed(0x10000)) {
				state = 0;
			}
			break;
		default:
			break;
		}
	}
   /**
    * Runs at the end of level loading, after the map data is in place.
    */
   private void initScene() {
      // The zone name shows for the first frames of play.
      zoneNameTimer = 30;
      // The sequencer follows the hero, actors[0].
      Sequencer.follow(actors[0]);
   }

   /**
    * Loads the logo on first use, so state 1 draws even if runLoop did not load it at start.
    */
   private void prepareIntro() {
      if (logoBgImage == null) {
         loadLogoImages();
      }
   }

   /**
    * The "   任务   " entry of an NPC screen: back to play as the screen's back key goes, then the
    * NPC's task talk: its finish dialog once the task's goal is reached, else its accept dialog.
    */
   void openTaskTalk(int id) {
      // The same return-to-play steps as the NPC screens' back key, so the dialog opens over the
      // restored level.
      releaseImages(false);
      loadLevelImages(mapId);
      for (int i = 0; i < sprites.length; i++) {
         sprites[i].reload();
      }
      applyEquipPose();
      GameFlags.useOptionList = false;
      state = 7;
      // startDialog ignores the request if this exact dialog, with the same type, was the last one
      // started.
      startDialog(id, GameData.getTaskState(id) == 3 ? 2 : 1);
   }

}
