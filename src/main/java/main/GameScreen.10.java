package main;
import java.io.IOException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import framework.AudioPlayer;
import framework.DrawUtil;
import framework.Renderable;
import framework.ResourceLoader;
import framework.TextRenderer;
import framework.Ticker;

/**
 * 主菜单、任务对话、提示框与退出界面的绘制和处理。
 */
public final class GameScreen extends BaseScreen implements Renderable {
	private AudioPlayer audio = new AudioPlayer();
	private Image attackImage;						// 当前说话人的头像
	private static Image[] images = new Image[10];		// 菜单界面中的图片对象
	private static Image bottomBarImage;
	public static byte phase = 0;
	private static int archiveState;
	private static int[] curPlayerChapter;
	private static int savedValue;
	private static int savedPhase;
	private static byte menuMode;									// 显示界面
	private static boolean dataInitialized = false;
	private int dialogIndex;
	private int loadingStep;
	static int eventCounter;			// 游戏事件计数器
	public static boolean[] chapterDone = {
			false, false, false, false, false};
	static byte[] mapNodeTimers = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};	// 地图节点计时变量声明
	static boolean eventTriggered = false;
	static int pendingId = -1;
	private boolean messageShowing;
	private static String message;
	private boolean[] enabledTabs;
	private static boolean gameFailed;
	private boolean fromMainMenu;	// 进入游戏设置界面是否是由主菜单引起的
	static int chapterIndex;
	private int stepCounter;
	private static int selectDelay;
	private String[] gameMenuItems;
	private int animFrame3;
	private static int dialogId;
	static int dialogIndex2;
	private static int dialogType;					// 对话类型
	static String[] dialogPages;					// 任务对话内容
	private boolean fightStart;						// 是否显示头像
	private boolean portraitOnLeft;
	private int buttonFocus;
	private static Image logoM;
	private static Image logoS;
	private static Image logoC;
	private static Image logoBackground;
	private static Image logoTitle1;
	private static Image logoTitle2;
	private static Image logoDown;
	private static Image logoMiddle;
	private static Image logoUp;
	private int exitStep;

	private void drawMenu()
	{
		DrawUtil.setColor(graphics, 0xff0000);
		DrawUtil.fillRect(graphics, 0, 0, 240, 320);
		graphics.drawImage(images[1], 0, 0, 20); 
		
		// animFrame3 / 3 % 3 gives offsets 0, 1, 2, 0 over the 12-frame cycle, each held for 3
		// frames. The mirrored copy moves the opposite way, so the two arrows pulse apart and
		// together.
		DrawUtil.drawImage(graphics, images[4], 180 - animFrame3/3%3, 271);
		DrawUtil.drawClipMirrored(graphics, images[4], 48 + animFrame3/3%3, 271, 12, 17, 0, 0);
		
		animFrame3++;
		animFrame3 %= 12;
		
		// 第五项显示为红色，其余显示为浅黄色
		if(menuIndex == 5)
			TextRenderer.drawOutlined(graphics, gameMenuItems[menuIndex-1], -1, 267 + ((26-Renderable.fontHeight)>>1), 0xff0000, 0x673753, 20);
		else
			TextRenderer.drawOutlined(graphics, gameMenuItems[menuIndex-1], -1, 267 + ((26-Renderable.fontHeight)>>1), 0xedffa4, 0x673753, 20);
		
		if (isKeyHeld(0xc020))
		{
			switch (menuIndex) {
			case 1:

				// 如果该档不可读，则锁住不放
				for (int i = 0; i < enabledTabs.length; i++)
				{
					// Each save slot is enabled only if hasSave reports data for it; this runs
					// before state 18 is entered.
					enabledTabs[i] = hasSave(i);
				}
				state = 18;
				break;
			case 2:
			case 3:
			case 4:
			{
				// This works out to menuMode = menuIndex, so items 2 to 4 open state 11 in modes 2
				// to 4.
				int mode = menuIndex + 1;
				subState = 0;
				menuMode = (byte) (mode - 1);

				state = 11;
				
				break;
			}
			case 5:
				// Any failure of the request is ignored, and the screen still switches to state 0.
				try {
					// 跳转到游戏频道
					((MIDlet) cMIDlet.instance).platformRequest("http://portal.example/go/more");
				} catch (Exception e) {
				}
				state = 0;
				break;
			case 6:
				// 设置相关信息
				state = 90;
				break;
			default:
				break;
			}
			// This runs after every confirm press, including an unmatched menuIndex, so both
			// sub-states always start from 0.
			subState = 0;
			archiveState = 0;
		}
		
		if (isKeyHeld(0x1414))
		{
			// The index wraps within 1 to 6 in both directions.
			if (--menuIndex < 1) {
				menuIndex = 6;
				return;
			}
		} 
		else if (isKeyHeld(0x2940))
		{
			if (++menuIndex > 6) {
				menuIndex = 1;
				return;
			}
		}
	}
	
	private static void drawOptionList(String[] itemList, int optionSelected, boolean textMode, boolean showBack)
	{
		DrawUtil.drawImage(graphics, images[2], 0, 0);
		DrawUtil.drawImage(graphics, images[9], 0, 0);
		
		TextRenderer.drawOutlined(graphics, itemList[0], -1, (30 - Renderable.fontHeight)>>1, 0xedffa4, 0x673753, 20);
		
		// The first entry of itemList is the title, so only length - 1 options are laid out, 26 px
		// apart and centred vertically. With 5 entries, 4 options give (320 - 104) >> 1 = 108.
		final int optionYOffset = (320 - ((itemList.length - 1) * 26))>>1;
		
		// 绘制列表项
		for (int i = 0; i < itemList.length - 1; ++i) 
		{
			if(optionSelected == i)
			{
				// images[6] holds two 24 px frames stacked vertically: source y 0 is the
				// highlighted bar and y 24 the plain one.
				DrawUtil.drawClip(graphics, images[6], (240-images[6].getWidth())>>1, optionYOffset+i * 26, 141, 24, 0, 0);
				TextRenderer.drawOutlined(graphics, itemList[i+1], -1, optionYOffset+i * 26 + ((24-Renderable.fontHeight)>>1), 0xedffa4, 0x410000, 20);
			}
			else
			{
				DrawUtil.drawClip(graphics, images[6], (240-images[6].getWidth())>>1, optionYOffset+i * 26, 141, 24, 0, 24);
				TextRenderer.drawOutlined(graphics, itemList[i+1], -1, optionYOffset+i * 26 + ((24-Renderable.fontHeight)>>1), 0xbbc35c, 0x410000, 20);
			}
		}

		TextRenderer.drawSoftKeys(graphics, "确定", null);
		if(showBack)
			TextRenderer.drawSoftKeys(graphics, null, "返回");
	}
	
	// 释放游戏数据并转入游戏设置界面
	public final void enterMainMenu()
	{
		// Dropping the game tables before loading the splash images lets their memory be reclaimed
		// first.
		GameData.resourceNames = null;
		GameData.aboutTexts = null;
		GameData.levelResources = null;
		GameData.dialogData = null;
		GameData.taskData = null;
		GameData.taskStates = null;
		GameData.taskTexts = null;
		
		releaseImages(true);
		
		loadImageAt(1, "/splash1.png");
		loadImageAt(4, "/splash4.png");
		loadImageAt(2, "/splash2.png");
		loadImageAt(6, "/splash6.png");
		loadImageAt(9, "/splash9.png");
		
		// 进入游戏设置界面时第一个显示的项
		subState = 0;
		menuIndex = 1;
		
		// Cleared so that backing out of the exit prompt returns to state 5.
		fromMainMenu = false;
		savedValue = -1;
		dialogIndex = 0;
		state = 5;		// 转入游戏设置界面
	}

	// 载入任务与角色数据，并重置游戏状态
	private void initGameData(boolean newGame) {
		GameData.taskData = ResourceLoader.loadInts("/TaskDate.bin");
		GameData.resourceNames = ResourceLoader.loadTable("/resName.bin");
		GameData.aboutTexts = ResourceLoader.loadTable("/resabout.bin");
		GameData.dialogData = ResourceLoader.loadDialogTable("/dalog.bin");
		GameData.taskTexts = ResourceLoader.loadTextTable("/TaskText.bin");
		// taskStates is a working copy, so changes during play leave the loaded taskData
		// untouched.
		GameData.taskStates = new int[GameData.taskData.length];
		System.arraycopy(GameData.taskData, 0, GameData.taskStates, 0, GameData.taskStates.length);
		GameData.questPage = 0;
		GameData.questRow = 0;
		GameData.questOffset = 0;
		
		// 除第一个节点外，地图节点计时器都初始化为10
		mapNodeTimers[0] = 0;
		for (int i = 1; i < mapNodeTimers.length; i++) {
			mapNodeTimers[i] = 10;
		}
		// A new game starts at level 1 with levelId 101; otherwise res2.bin is used with level 30,
		// 1000000 gold and experience, and levelId 1.
		if (newGame) {
			GameData.levelResources = ResourceLoader.loadInts("/res1.bin");
			GameData.equipSlots[0] = -1;
			GameData.equipSlots[1] = 0;
			GameData.equipSlots[2] = 11;
			GameData.equipSlots[3] = 9;
			GameData.equipSlots[4] = 10;
			for (int i = 0; i < GameData.itemCounts.length; i++) {
				GameData.itemCounts[i] = 1;
			}
			GameData.playerLevel = 1;
			GameData.gold = 0;
			GameData.experience = 0;
			levelId = 101;
		} else {
			GameData.levelResources = ResourceLoader.loadInts("/res2.bin");
			GameData.equipSlots[0] = -1;
			GameData.equipSlots[1] = 6;
			GameData.equipSlots[2] = 17;
			GameData.equipSlots[3] = 15;
			GameData.equipSlots[4] = 16;
			GameData.itemCounts[0] = 10;
			GameData.itemCounts[1] = 10;
			GameData.itemCounts[2] = 10;
			GameData.itemCounts[3] = 3;
			GameData.playerLevel = 30;
			GameData.gold = 1000000;
			GameData.experience = 1000000;
			levelId = 1;
		}
		GameData.maxHp = GameData.calcMaxHp();
		GameData.maxMp = GameData.calcMaxMp();
		GameData.currentTaskId = 0;
		GameData.taskLine = 0;
		GameData.battleScene = -1;
		GameData.battleId = -1;
		for (int i = 0; i < GameData.flags.length; i++) {
			GameData.flags[i] = 0;
		}
		gameStarted = true;
		mapDirty = true;
		GameData.inBattle = false;
		pendingId = -1;
		gameFailed = false;
		paused = false;
		eventCounter = 0;
		dialogActive = false;
		phase = 0;
		dialogIndex = 0;
		eventTriggered = false;
		dataInitialized = false;
		stepCounter = 0;
		loadingStep = 0;
	}
	
	private void handleMenuKeyCase(int keyMask) {
		switch (state) {
		case 9:
			// Only the low 16 bits select the action; 1 and 36 both start the game.
			switch (keyMask & 0xffff) {
			case 1:
			case 36:
				//游戏开始
				state = 7;
				subState = 0;
				
				releaseImages(false);
				
				loadLevelImages(levelId);
				
				for (int i = 0; i < actors.length; ++i)
				{
					actors[i].reset();
				}
				resetSession();
				
				// Level 101 gets the "menu" track and every other level gets "gate". With sound
				// off, any playing audio is stopped.
				if(soundOn)
				{
					if(levelId == 101)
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
			case 3:
				soundOn = !soundOn;
				return;
			case 4:
				state = 11;
				menuMode = 3;
				return;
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
	
	public static void setStage(int sceneId) {
		stageId = sceneId;
		// Clearing all key states keeps a key still held from the previous stage from acting in
		// the new one.
		keysHeld = 0;
		keysPressed = 0;
		keysReleased = 0;
	}

	private void handleSelection() {
		// Above phase 1, entries 1 to length - 3 form a navigable list. Index 0 and the last two
		// entries are never selected here.
		if (savedPhase > 1) {
			// 上下选择时跳过带 0x20000 标记的项
			if ((keysPressed & 0x1414) != 0) {
				// Entries flagged 0x20000 are skipped. At least one entry in range must be
				// unflagged, or this loop never ends.
				do
					if (--menuIndex <= 0)
						menuIndex = curPlayerChapter.length - 3;
				while ((curPlayerChapter[menuIndex] & 0x20000) != 0);
				subState = 0;
			} else if ((keysPressed & 0x2940) != 0) {
				do
					if (++menuIndex > curPlayerChapter.length - 3)
						menuIndex = 1;
				while ((curPlayerChapter[menuIndex] & 0x20000) != 0);
				subState = 0;
			}

			if (((keysPressed & 0x4020) != 0
					|| (keysPressed & 0x8000) != 0) && savedPhase > 1) {
				savedValue = curPlayerChapter[menuIndex];
				selectDelay = 3;
				return;
			}
		} else {
			// At phase 0 or 1 the last entry is taken directly, with no key input.
			savedValue = curPlayerChapter[curPlayerChapter.length - 1];
			selectDelay = 3;

			if (savedPhase == 0) {
				handleMenuKeyCase(savedValue);
				return;
			}
		}
	}

	public static void startDialog(int dialogId, int dialogType) {
		// Repeating the last id and type is ignored. dialogId is not cleared when a dialog ends,
		// so the same dialog cannot restart until a different one has been started.
		if (dialogId == GameScreen.dialogId && GameScreen.dialogType == dialogType)
			return;
		// A request made while another dialog is showing is dropped.
		if (!dialogActive) {
			GameScreen.dialogType = dialogType;
			dialogIndex2 = 0;
			GameScreen.dialogId = dialogId;
			dialogActive = true;
			TextRenderer.reset(false);
			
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

	private void drawDialogBox() {
		if (!dialogActive)
			return;

		int textColor = 0xffffff;
		
		if(!fightStart)
		{
			// 取出说话人的名字（含冒号）
			String dialogTitle = "";
			// The speaker name is copied up to and including the full-width colon. "方丈：..." gives
			// "方丈：", and a page with no colon is copied whole. Each page must be non-empty.
			int i = 0;
			do{
				dialogTitle += dialogPages[dialogIndex2].charAt(i);
			}while(dialogPages[dialogIndex2].charAt(i++) != '：'&& i<dialogPages[dialogIndex2].length());
			
			// 根据说话人选择对话头像
			String headFile = "";

			// fightStart marks that the speaker has been parsed and a portrait chosen. Unknown
			// speakers clear it, so no portrait is drawn.
			fightStart = true;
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
				fightStart = false;
			}
			
			try {
				// 加载对话头像
				if (fightStart) {
					attackImage = Image.createImage("/" + headFile);
				}
			} catch (Exception e) {
			}
		}
		
		// 根据人物的位置确定画头像的位置
		if(fightStart)
		{
			if(portraitOnLeft)
			{
				DrawUtil.drawImage(graphics, attackImage, 0, 261 - attackImage.getHeight());
			}
			else
			{
				DrawUtil.drawImage(graphics, attackImage, 240 - attackImage.getWidth(), 261 - attackImage.getHeight());
			}
		}

		DrawUtil.drawImage(graphics, bottomBarImage, 0, 260);
		
		// Two text lines are centred in the 60 px bar at the bottom. With fontHeight 16 this gives
		// (60 - 32) >> 1 = 14, so y = 274.
		TextRenderer.drawWrapped(graphics, dialogPages[dialogIndex2], textColor, 10, (((60-(Renderable.fontHeight << 1))>>1) + 320-60), 220, Renderable.fontHeight << 1);

		// 按确认键且当前段落显示完毕时转到下一段对话
		if (isKeyHeld(0xc020) && TextRenderer.isFinished()) {
			TextRenderer.reset(false);
			++dialogIndex2;
			
			// Clearing the portrait forces the next page to parse its own speaker.
			attackImage = null;
			fightStart = false;
			System.gc();
			
			if (dialogIndex2 >= dialogPages.length) {
				dialogIndex2 = 0;
				dialogActive = false;
				
				dialogPages = null;

				// 对话结束后的处理
				switch (dialogType) {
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
						// Ids 13 to 17 advance the story only once all five chapterDone flags are
						// set. Otherwise the method returns and nothing changes.
						for (int i = 0; i < 5; i++)
						{
							if(!chapterDone[i])
								return ;		// 五个对话中有一个对话没有完成，则不能进入新的剧情
						}
						GameData.setTaskState(GameData.currentTaskId, 3);
						chapterIndex = 0;
						phase = 1;
						eventCounter = 0;
						break;
					default:
						break;
					}
					return;
				case 1:
					if (GameData.getTaskState(dialogId) == 2)
						GameData.setTaskState(dialogId, 3);
					else
					{
						GameData.setTaskState(dialogId, 2);
						if(GameData.getTaskState(dialogId) == 1)
							GameData.recordProgress();
					}
					// 特定任务的对话结束后开启新场景
					if(dialogId == 1)
					{
						// Setting a map node timer to 9 opens the scene at the same index in
						// zoneNames.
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
					GameData.setTaskState(dialogId, 4);

					GameData.completeTask(dialogId);
					
					GameData.giveReward(GameData.getRewardItem(dialogId), GameData.getRewardCount(dialogId));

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
						// startDialog accepts this follow-up only because dialogActive was cleared
						// above.
						GameData.currentTaskId = GameData.getNextTask(dialogId);
						GameData.setTaskState(GameData.currentTaskId, 1);
						GameData.startTask(GameData.currentTaskId);
						startDialog(GameData.currentTaskId, 1);

						if(GameData.getLinkedTask(dialogId) > 0)
						{
							GameData.setTaskState(GameData.getLinkedTask(dialogId), 1);
							return;
						}
						break;
					}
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
	private void drawMessageBox(int width, int lines) {
		if (width == -1) {
			width = 240;
		}
		// Height example: 2 lines at fontHeight 16 give 44, so the box top is (320 - 44) >> 1 =
		// 138. Shift binds looser than minus, so 240 - width >> 1 means (240 - width) >> 1.
		int height = lines * Renderable.fontHeight + 12;
		DrawUtil.drawFramedBox(graphics, 240 - width >> 1, 320 - height >> 1, width, height, 0xffb001, 0xf98e08);
		// The inner frame is inset by 1 px on each side.
		DrawUtil.drawFramedBox(graphics, 240 - (width - 2) >> 1, 320 - (height - 2) >> 1, width - 2, height - 2, 0xf98e08, 0x8e4629);
		TextRenderer.drawWrapped(graphics, message, 0xffffff, 240 - (width - 2 - Renderable.charWidth) + 4 >> 1, 320 - (height - 8) + 4 >> 1, width - Renderable.charWidth, height - 8);
		// The first press reveals the rest of the current page and later presses turn pages. After
		// the last page the box closes and the stage resets to 0.
		if (isKeyHeld(0x1c020)) {
			if (TextRenderer.isPageShown()) {
				if (!TextRenderer.nextPage()) {
					TextRenderer.reset(false);
					dialogActive = false;
					messageShowing = false;
					setStage(0);
					return;
				}
			} else {
				TextRenderer.showAll();
			}
		}
	}

	// 绘制二选一的确认框：返回 0 表示未选择，1 表示左键项，2 表示右键项
	private int drawConfirmBox(String text, String leftLabel, String rightLabel) {
		DrawUtil.drawFramedBox(graphics, 20, 129, 200, 62, 0xffb001, 0xf98e08);
		DrawUtil.drawFramedBox(graphics, 23, 132, 194, 56, 0xf98e08, 0x8e4629);
		DrawUtil.drawFramedBox(graphics, -1, 134, 190, 24, 0xf98e08, 0x942b14);
		TextRenderer.drawWrapped(graphics, text, 0xffffff, 240 - (198 - Renderable.charWidth) + 4 >> 1, 134 + (24 - Renderable.fontHeight >> 1), 200 - Renderable.charWidth, Renderable.fontHeight);
		// Focus 0 highlights the left button and 1 the right.
		if (buttonFocus == 0) {
			DrawUtil.drawFramedBox(graphics, 28, 159, 54, 25, 0xf98e08, 0x942b14);
		} else if (buttonFocus == 1) {
			DrawUtil.drawFramedBox(graphics, 159, 159, 54, 25, 0xf98e08, 0x942b14);
		}
		TextRenderer.drawOutlinedAt(graphics, leftLabel, 28 + (54 - Renderable.font.stringWidth("确定") >> 1), 159 + (25 - Renderable.fontHeight >> 1), 0xffffff, 0,
				20);
		TextRenderer.drawOutlinedAt(graphics, rightLabel, 159 + (54 - Renderable.font.stringWidth("确定") >> 1), 159 + (25 - Renderable.fontHeight >> 1), 0xffffff, 0,
				20);
		if (TextRenderer.isPageShown() && Ticker.every(10)) {
			TextRenderer.nextPage();
		}
		if (isKeyHeld(0xc020)) {
			TextRenderer.reset(false);
			// Focus returns to the left button after a choice, so the next box opens on it.
			if (buttonFocus == 0) {
				buttonFocus = 0;
				return 1;
			}
			buttonFocus = 0;
			return 2;
		}
		if (isKeyHeld(0x1010)) {
			buttonFocus = 0;
		} else if (isKeyHeld(0x2040)) {
			buttonFocus = 1;
		}
		return 0;
	}

	private static void loadLogoImages() {
		System.gc();
		System.out.println("22");
		try {
			System.out.println("1");
			logoM = Image.createImage("/logo_m.png");
			System.out.println("2");
			logoS = Image.createImage("/logo_s.png");
			System.out.println("3");
			logoC = Image.createImage("/logo_c.png");
			System.out.println("4");
			Image.createImage("/bbox.png");
			System.out.println("5");
			logoBackground = Image.createImage("/logo_bg.png");
			logoTitle1 = Image.createImage("/logo_t1.png");
			logoTitle2 = Image.createImage("/logo_t2.png");
			logoUp = Image.createImage("/logo_up.png");
			logoMiddle = Image.createImage("/logo_middle.png");
			logoDown = Image.createImage("/logo_down.png");
			System.out.println("6");
			return;
		} catch (IOException e) {
			System.out.println("ddddddddddddd = " + e);
			return;
		}
	}

	private static void drawImageSafe(Image image, int x, int y) {
		if (image != null) {
			graphics.drawImage(image, x, y, 0);
		}
	}

	private void drawExitScreen() {
		switch (exitStep) {
		// Step 0 asks for confirmation. "Yes" moves to step 1, and "No" returns to the caller:
		// state 9 if entered from the main menu, otherwise state 5.
		case 0:
			DrawUtil.setColor(graphics, 0);
			TextRenderer.drawOutlined(graphics, "确认退出？", -1, 160, 0xffffff, 0, 0);
			TextRenderer.drawSoftKeys(graphics, "是", "否");
			if (isKeyHeld(0x8000)) {
				exitStep = 1;
				return;
			}
			if (isKeyHeld(0x10000)) {
				if (!fromMainMenu) {
					state = 5;
				} else {
					subState = 0;
					state = 9;
				}
				// exitStep is reset only on this path; step 1 leaves it at 1.
				exitStep = 0;
				System.gc();
				return;
			}
			break;
		case 1:
			DrawUtil.setColor(graphics, 0);
			TextRenderer.drawOutlined(graphics, "更多精彩游戏", -1, (320 - Renderable.fontHeight >> 1) - Renderable.fontHeight, 0xffffff, 0, 0);
			TextRenderer.drawOutlined(graphics, "尽在游戏频道", -1, 320 - Renderable.fontHeight >> 1, 0xffffff, 0, 0);
			TextRenderer.drawOutlined(graphics, "wap.portal.example", -1, (320 - Renderable.fontHeight >> 1) + Renderable.fontHeight, 0xffffff, 0, 0);
			TextRenderer.drawSoftKeys(graphics, "确定", "退出");
			if (isKeyHeld(0x8000)) {
				try {
					// 跳转到游戏频道
					((MIDlet) cMIDlet.instance).platformRequest("http://portal.example/go/more");
				} catch (Exception e) {
				}
				state = 0;
				return;
			}
			if (isKeyHeld(0x10000)) {
				state = 0;
			}
			break;
		default:
			break;
		}
	}
}
