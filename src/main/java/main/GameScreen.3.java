package main;

import framework.AudioPlayer;
import framework.DrawUtil;
import framework.FrameTimer;
import framework.GameFlags;
import framework.Renderable;
import framework.TextRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ///////////////////////////////////////////////////////////////////////////////////////////
/// ---  处理游戏界面绘制、菜单、剧情动画和场景状态机   ----------
public final class GameScreen extends BaseScreen implements Renderable
{	
	private AudioPlayer audio = new AudioPlayer();
	private static InputState inputHandler = new InputState();
	public static Image[] heroImages = new Image[5];
	private Image buttonIcon;
	private Image buttonImage3;
	private Image[] buttonImages = new Image[3];
	private static Image coinIcon;
	private static Image bossBloodImage;
	private static Image cutsceneSheet;
	// Bitmap
	private static Image[] images = new Image[10];
	private static Image backgroundImage;
	private static Image[] bobImages = new Image[3];
	public static byte phase = 0;
	public static boolean isPaused = false;
	private static int stateTimer;
	private static int savedValue;
	private static byte menuMode;
	static private boolean paused = false;
	private int dialogIndex;
	private String[] menuItems;
	private int currentLevel;
	private static int effectFrame = 0;
	private int bobPhase;
	private int bobOffset;
	static int cutsceneId = 0;
	static int cutsceneStep = 0;
	private byte[] bobOffsets;
	private int animTick;
	static int eventCounter;
	static boolean exitRequested = false;
	private String[] equipMenuItems;
	private int menuState;
	private int bufferLen;
	private int priceIndex;
	private static String message;
	private static int bufferInt1;
	private int soundStep;
	private static String[] settingsLabels;
	private static boolean gameFailed;
	private boolean fromMainMenu;
	public static boolean debugMode;
	static int bannerTimer;
	int messageTimer;
	private static int bossHp;
	private static int bossType;
	private static int dialogIndex2;
	private static int pendingIndex;
	private static Image boxImage;
	private static Image arrowImage;
	private static Image bodyImage;
	private static Image lockImage;
	private static Image dialogImageA;
	private static Image dialogImageB;
	private static Image badgeImage;
	private static Image faceImageB;
	private static Image faceImageC;
	private static int cutsceneFrame;
	private static int introState;
	  
	/**@param paramGraphics  */
	  public final void renderFrame(Graphics paramGraphics)
	  {
	    // 本帧新按下的键
	    pressedKeys = (heldKeys & (heldKeys ^ previousKeys));
	    // pressedKeys must be computed from the old previousKeys before it is overwritten here.
	    // The formula keeps only the bits that are down now and were up last frame. For example,
	    // held 0b0110 and previous 0b0011 give xor 0b0101, and held & xor gives 0b0100: only the
	    // newly pressed key.
	    previousKeys = heldKeys;
	    gfx = paramGraphics;
	    // Every layout coordinate in this method assumes a 240x320 screen, so the frame starts
	    // with the full-screen clip.
	    DrawUtil.setClip(gfx, 0, 0, 240, 320);
	       
	    try
	    {
	      // The early return still applies a pending key reset and drops gfx. The MIDP Graphics
	      // passed in is only meant for use during this paint call.
	      if (Platform.isInterrupted()) {
	        if (keyResetRequest != 0) heldKeys = 0;
	        keyResetRequest = 0;
	        gfx = null;
	        return;
	      }
	      // gameState picks one screen per frame. Every branch draws and reads input for the
	      // current frame only, then falls through to the shared key-reset tail.
	      switch (gameState) {
	      case 2: 
	        // Level loading runs as a sub-state machine over several frames, so the loading text
	        // is shown before the blocking loads. The order is reset (0), loading text (1),
	        // loading (2), fade in (6, 7), start (8). In this method, 6 and 7 only move on through
	        // animateFade.
	        if (dialogIndex == 0) {
	          audio.stop();
	          frameCount = 0;
	          isPaused = false;
	          selectedTarget = null;
	          selectedTargetIndex = 0;
	          targetLocked = false;
	          eventTimer = 0;
	          pendingIndex = -1;
	          fromMainMenu = true;
	          gameFailed = false;
	          GameFlags.mapReady = false;
	          controlEnabled = true;
	          GameData.eventActive = false;
	          // Starting at 30 keeps the banner branch in state 7 from showing right after a load.
	          bannerTimer = 30;
	          effectFrame = 0;
	          setBubbleDigits(-1, -1);
	          setView(0, 0);
	          TextRenderer.setTyping(false);
	          InputState.reset(0);
	          if (subState == 0) subState = 1;
	          // The reset block runs only once per load because dialogIndex moves past 0
	          // immediately.
	          dialogIndex = 1;
	        }
	        else if (dialogIndex == 1) {
	          DrawUtil.fillScreen(gfx, 0);
	          TextRenderer.drawText(gfx, "装载中......", -1, 275, 16777215, 0, 20);
          		if(FrameTimer.isDue(20))
	          		dialogIndex = 2;
	        }
	        else if (dialogIndex == 2) {
	          // Old level images are released before the new level is loaded, so both sets are
	          // never held at once. Map data is loaded before events and scripts, and initScene
	          // runs last.
	          releaseImages(true);
	          loadLevelImages(mapId);
	          SceneManager.loadMapData(mapId);
	          SceneManager.loadEvents(mapId);
	          inputHandler.load();
	          initScene();
	          dialogIndex = 6;
	        }
	        else if (dialogIndex == 6) {
	          animateFade(15, 1);
	        }
	        else if (dialogIndex == 7) {
	          inputHandler.update(false);
	          GameFlags.drawMap(cameraX, cameraY, gfx);
	          InputState.drawAll();
	          drawHud();
	          animateFade(15, 2);
	        }
	        else if (dialogIndex == 8) {
	          dialogIndex = 0;
	          subState = 0;
	          if (soundOn) {
	          	if (mapId == 101) 
	          	{
	          		audio.play("menu", true, 1);
	          	}else
	          	{
	          		audio.play("gate", true, 1);
	          	}
	          }
	          
	          currentLevel += 1;
	          // currentLevel wraps within menuItems. With a length of 4, for example, 3 becomes 0.
	          // A zero-length menuItems would throw here and be caught below.
	          currentLevel %= menuItems.length;
	          gameState = 7;
	          // The entry event depends on the map and, for some maps, on a progress flag below a
	          // threshold. For those maps the event plays only until the flag reaches that value.
	          if (mapId == 1) {
	            SceneManager.startEvent(1);
	          } else if (mapId == 306) {
	            int gameFlag = GameData.getFlag(22);
	            if (gameFlag < 3)
	              SceneManager.startEvent(5);
	          } else if (mapId == 101) {
	            if (GameData.getFlag(0) == 0) {
	              startDialog(11, 0);
	            }
	          } 
	          else if (mapId == 1101) 
	          {
	            int gameFlag = GameData.getFlag(25);
	            if (gameFlag < 3)
	              SceneManager.startEvent(6);
	          } else if (mapId == 1104) {
	            SceneManager.startEvent(7);
	          }
	        }
	      	break;
	      case 7: 
	        if (debugMode) {
	          if (DrawUtil.fade(gfx, true, 2, 1))
	          {
	            debugMode = false;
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
	          // Slots 2 and 9 loaded just above are the backgrounds the menu screens draw, so they
	          // must be present before state 5.
	          SceneManager.startEvent(GameData.sceneIds[1]);
	          nextState = 5;
	        } else {
	          if (paused) {
	            GameFlags.drawMap(cameraX, cameraY, gfx);
	            InputState.drawAll();
	            drawHud();
	            int j;
	            if (mapId == 101) {
	              j = drawConfirmBox("存储游戏记录？", "是", "否");
	            } else {
	              j = drawConfirmBox("花费500金币存储游戏记录？", "是", "否");
	            }
	            // j is 1 or 2 once the player answers. Any other value keeps the confirm box open
	            // next frame.
	            if (j == 1) {
	              if (mapId != 101)
	              {
	                // Outside map 101 a save costs 500 gold. Gold is checked first, so it never
	                // goes below zero here.
	                if (GameData.gold >= 500) {
	                  GameData.gold -= 500;
	                  saveGame(bufferInt1);
	                  addMessage("游戏存储成功。");
	                }
	                else {
	                  addMessage("存储失败金币不足。");
	                } 
	              } else {
	                saveGame(bufferInt1);
	                addMessage("游戏存储成功。");
	                
	                // Saving on map 101 while flag 15 is 2 advances it to 3. Resetting bannerTimer
	                // to 0 replays the 30-frame banner.
	                if (GameData.getFlag(15) == 2) {
	                  GameData.setFlag(15, 3);
	                  bannerTimer = 0;
	                }
	              } 
	              // The prompt closes after a "yes" even when saving failed for lack of gold.
	              paused = false;
	            } else if (j == 2) {
	              paused = false;
	            }
	          }
	          else if (bannerTimer < 30) {
	            // While the banner counts up, player control is off and only the map, actors and
	            // banner image are drawn.
	            setStage(3);
	            controlEnabled = false;
	            inputHandler.update(true);
	            GameFlags.drawMap(cameraX, cameraY, gfx);
	            InputState.drawAll();
	            drawHud();
	            DrawUtil.drawImage(gfx, buttonImage3, 21, 108);
	            bannerTimer += 1;
	            // phase moves from 1 to 2 only on the frame the banner finishes, never while it is
	            // still showing.
	            if ((bannerTimer == 30) && 
	            	    (phase == 1)) {
	            	    	phase = 2;
	            }
	            
	          }
	          else if (exitRequested) {
	            GameFlags.drawMap(cameraX, cameraY, gfx);
	            InputState.drawAll();
	            drawHud();
	            drawExitPrompt();
	          } else if (panelOpen) {
	            GameFlags.drawMap(cameraX, cameraY, gfx);
	            InputState.drawAll();
	            drawHud();
	            drawInfoPanel();
	          } else {
	            SceneManager.updateEvents();
	            inputHandler.update(true);
	            SceneManager.updateScripts();
	            String header;
	            // On frame 0 of actions 4, 3, 38 and 39, a black screen with a strip from
	            // heroImages replaces the map for that frame.
	            if (actors[0].action == 4 && actors[0].frame == 0) {
	              DrawUtil.fillScreen(gfx, 0);
	              DrawUtil.drawRegion(gfx, heroImages[4], 0, 80, 127, 26, 0, 198);
	            }
	            else if (actors[0].action == 3 && actors[0].frame == 0) {
	              DrawUtil.fillScreen(gfx, 0);
	              DrawUtil.drawRegion(gfx, heroImages[3], 0, 80, 100, 25, 0, 84);
	            }
	            else if (actors[0].action == 38 && actors[0].frame == 0) {
	              DrawUtil.fillScreen(gfx, 0);
	              DrawUtil.drawRegion(gfx, heroImages[4], 0, 80, 107, 26, 0, 145);
	            }
	            else if (actors[0].action == 39 && actors[0].frame == 0) {
	              DrawUtil.fillScreen(gfx, 0);
	              DrawUtil.drawRegion(gfx, heroImages[4], 0, 80, 109, 29, 0, 190);
	            } else {
	              GameFlags.drawMap(cameraX, cameraY, gfx);
	            }
	            // gameState is checked again because the event and script updates above can change
	            // it during this frame.
	            if (gameState == 7) {
	              InputState.drawAll();

	              if (bossHp > 0) {
	                DrawUtil.drawImage(gfx, bossBloodImage, 59, 289);
	                gfx.setColor(16711680);
	                // The bar is 100 px at full health and scales down with integer division. For
	                // example, 30 of 120 HP gives 25 px. This assumes getMaxHp returns non-zero
	                // for bossType.
	                gfx.fillRect(70, 293, 100 * bossHp / GameData.getMaxHp(bossType), 3);
	              }
	              
	              if (messageTimer>0) {
	                messageTimer--;
	                if ((mapId != 1) && (mapId != 2)) {
	                  // Concatenating with an empty string always yields a non-null String for
	                  // drawText.
	                  header = zoneNames[eventCounter] + "";
	                  			// Shift binds looser than minus, so the y is (320 - fontHeight) /
	                  			// 2. With a 16 px font that is 152.
	                  			TextRenderer.drawText(gfx, header, -1, 320 - Renderable.fontHeight >> 1, 0,
	                    			16777215, 20);
	                }
	              }
	              drawOverlays();
	              
	              // bobOffset runs 0..20 and back, so one cycle takes 40 frames. The outer layers
	              // move by the full offset and the middle ones by half, in opposite directions.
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
	              drawHud();
	              
	              // 0 means no effect. Counting from 1, frames 1–3 and 4–6 draw the first two
	              // images, and 7 falls into the reset. Counting from 10, the three burst patterns
	              // play and the effect ends at 22. Values 7–9 always reset.
	              if (effectFrame != 0) {
	                if (effectFrame <= 3) {
	                  DrawUtil.drawImage(gfx, buttonImages[0], 0, 0);
	                  effectFrame += 1;
	                }
	                else if (effectFrame <= 6) {
	                  DrawUtil.drawImage(gfx, buttonImages[1], 0, 0);
	                  effectFrame += 1;
	                }
	                else if ((effectFrame >= 10) && (effectFrame <= 12)) {
	                  DrawUtil.drawImage(gfx, buttonImages[2], 0, 118);
	                  DrawUtil.drawImage(gfx, buttonImages[2], 57, 208);
	                  effectFrame += 1;
	                }
	                else if ((effectFrame >= 13) && (effectFrame <= 15)) {
	                  DrawUtil.drawImage(gfx, buttonImages[2], 90, 118);
	                  DrawUtil.drawImage(gfx, buttonImages[2], 157, 208);
	                  DrawUtil.drawImage(gfx, buttonImages[2], -100, 208);
	                  effectFrame += 1;
	                }
	                else if ((effectFrame >= 16) && (effectFrame <= 18)) {
	                  DrawUtil.drawImage(gfx, buttonImages[2], 57, 118);
	                  DrawUtil.drawImage(gfx, buttonImages[2], 0, 208);
	                  effectFrame += 1;
	                }
	                else if ((effectFrame >= 19) && (effectFrame <= 21)) {
	                  DrawUtil.drawImage(gfx, buttonImages[2], -100, 118);
	                  DrawUtil.drawImage(gfx, buttonImages[2], 157, 118);
	                  DrawUtil.drawImage(gfx, buttonImages[2], 30, 208);
	                  effectFrame += 1;
	                } else {
	                  effectFrame = 0;
	                }
	              }
	            }
	          }
	        }
	      	break;
	      case 1: 
	        prepareIntro();
	        gfx.setColor(0);
	        gfx.fillRect(0, 0, 240, 320);
	        // introState takes one blank frame at 0 before the animation starts.
	        if (introState == 0) {
	          introState = 1;
	        }
	        else if (introState == 1) {
	          // cx and cy are the centred lock-image origin offset by (44, 131). With a 100x60
	          // image, cx = 120 - 50 + 44 = 114 and cy = 160 - 30 + 131 = 261.
	          int cx = 120 - lockImage.getWidth() / 2 + 44; //宽度 + 横向
	          int cy = 160 - lockImage.getHeight() / 2 + 131;//高度 + 纵向
	          gfx.drawImage(lockImage, 120 - lockImage.getWidth() / 2, 160 - lockImage.getHeight() / 2, 0);
	          cutsceneFrame += 1;
	          System.out.println("count = " + cutsceneFrame);
	          // Frames 1–4 lower the row by 0, 2, 12 and 15 px. Frame 5 falls in neither branch,
	          // so only the lock image shows on it.
	          if (cutsceneFrame < 5) { 
	            if (cutsceneFrame == 2) {
	              cy += 2;
	            }
	            else if (cutsceneFrame == 3) {
	              cy += 12;
	            }
	            else if (cutsceneFrame == 4) {
	              cy += 15;
	            }
	            drawImageIfPresent(boxImage, cx, cy);
	            drawImageIfPresent(dialogImageA, cx + 53, cy + 7);
	            drawImageIfPresent(dialogImageB, cx + 104, cy + 7);  
	          }
	          else if (cutsceneFrame > 5) {
	            if ((cutsceneFrame == 6) || (cutsceneFrame == 10)) {
	              drawImageIfPresent(badgeImage, cx + 51, cy - 8);
	            }
	            else if (cutsceneFrame == 7) {
	              drawImageIfPresent(faceImageB, cx + 51, cy - 9);
	            }
	            else if (cutsceneFrame == 8) {
	              drawImageIfPresent(faceImageC, cx + 51, cy - 8);
	            }
	            else if (cutsceneFrame == 11) {
	              drawImageIfPresent(faceImageB, cx + 51, cy - 9);
	              drawImageIfPresent(faceImageC, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 12) {
	              drawImageIfPresent(faceImageC, cx + 51, cy - 9);
	              drawImageIfPresent(faceImageB, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 13) {
	              drawImageIfPresent(badgeImage, cx - 1, cy - 8);
	              drawImageIfPresent(faceImageC, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 14) {
	              drawImageIfPresent(faceImageB, cx - 1, cy - 9);
	              drawImageIfPresent(badgeImage, cx + 51, cy - 8);
	            }
	            else if (cutsceneFrame == 15) {
	              drawImageIfPresent(faceImageC, cx - 1, cy - 8);
	              drawImageIfPresent(faceImageB, cx + 51, cy - 9);
	              drawImageIfPresent(badgeImage, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 16) {
	              drawImageIfPresent(faceImageC, cx + 51, cy - 8);
	              drawImageIfPresent(faceImageB, cx + 103, cy - 9);
	            }
	            else if (cutsceneFrame == 17) {
	              drawImageIfPresent(badgeImage, cx - 1, cy - 8);
	              drawImageIfPresent(faceImageC, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 18) {
	              drawImageIfPresent(faceImageB, cx - 1, cy - 9);
	              drawImageIfPresent(badgeImage, cx + 51, cy - 8);
	            }
	            else if (cutsceneFrame == 19) {
	              drawImageIfPresent(faceImageC, cx - 1, cy - 8);
	              drawImageIfPresent(boxImage, cx + 53, cy + 10);
	              drawImageIfPresent(badgeImage, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 20) {
	              drawImageIfPresent(boxImage, cx + 53, cy + 7);
	              drawImageIfPresent(faceImageB, cx + 103, cy - 9);
	            }
	            else if (cutsceneFrame == 21) {
	              drawImageIfPresent(badgeImage, cx - 1, cy - 8);
	              drawImageIfPresent(boxImage, cx + 53, cy + 3);
	              drawImageIfPresent(faceImageC, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 22) {
	              drawImageIfPresent(faceImageB, cx - 1, cy - 9);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	            }
	            else if (cutsceneFrame == 23) {
	              drawImageIfPresent(faceImageC, cx - 1, cy - 8);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	              drawImageIfPresent(badgeImage, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 24) {
	              drawImageIfPresent(boxImage, cx + 53, cy - 2);
	              drawImageIfPresent(faceImageB, cx + 103, cy - 9);
	            }
	            else if (cutsceneFrame == 25) {
	              drawImageIfPresent(bodyImage, cx, cy + 15);
	              drawImageIfPresent(boxImage, cx + 53, cy);  
	              drawImageIfPresent(faceImageC, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 26) {
	              drawImageIfPresent(bodyImage, cx, cy + 12);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	            }
	            else if (cutsceneFrame == 27) {
	              drawImageIfPresent(bodyImage, cx, cy + 2);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	              drawImageIfPresent(badgeImage, cx + 103, cy - 8);
	            }
	            else if (cutsceneFrame == 28) {
	              drawImageIfPresent(bodyImage, cx, cy);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	              drawImageIfPresent(faceImageB, cx + 103, cy - 9);
	              // From frame 28 on, each break leaves the gameState switch, so later frame
	              // checks are skipped for this frame.
	              break;
	            }
	            if (cutsceneFrame == 29) {
	              drawImageIfPresent(bodyImage, cx, cy - 4);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	              drawImageIfPresent(faceImageC, cx + 103, cy - 8);
	              break;
	            }
	            if (cutsceneFrame == 30) {
	              drawImageIfPresent(bodyImage, cx, cy - 2);
	              drawImageIfPresent(boxImage, cx + 53, cy); 
	              break;
	            }
	            if (cutsceneFrame == 31) {
	              drawImageIfPresent(bodyImage, cx, cy);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	              drawImageIfPresent(arrowImage, cx + 103, cy + 20);
	              break;
	            }
	            if (cutsceneFrame == 32) {
	              drawImageIfPresent(bodyImage, cx, cy);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	              drawImageIfPresent(arrowImage, cx + 103, cy + 17);
	              break;
	            }
	            if (cutsceneFrame == 33) {
	              drawImageIfPresent(bodyImage, cx, cy);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	              drawImageIfPresent(arrowImage, cx + 103, cy + 10);
	              break;
	            }
	            if (cutsceneFrame == 34) {
	              drawImageIfPresent(bodyImage, cx, cy);
	              drawImageIfPresent(boxImage, cx + 53, cy);
	              drawImageIfPresent(arrowImage, cx + 103, cy + 3);
	              break;
	            }
	            if ((cutsceneFrame > 34) && (cutsceneFrame <= 71)) {
	              drawImageIfPresent(bodyImage, cx, cy);
	              drawImageIfPresent(boxImage, cx + 53, cy); 
	              drawImageIfPresent(arrowImage, cx + 103, cy + 5);
	              break;
	            }
	            // After frame 71 the intro hands over to state 6 with its sub-state and timer
	            // cleared.
	            if (cutsceneFrame > 71) {
	              gameState = 6;
	              subState = 0;
	              stateTimer = 0;
	            }
	          }
	        }
	      	break;
	      case 17: 
	        switch (menuState) {
	        case 0: 
	          updateStatusMenu();
	        	 break;
	        case 1: 
	          updateRoleInfo();
	          break;
	        case 2: 
	          DrawUtil.drawImage(gfx, images[2], 0, 0);
	          DrawUtil.drawImage(gfx, images[9], 0, 0);
	          TextRenderer.drawText(gfx, "技能信息", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6764371, 20);
	          TextRenderer.drawList(gfx, GameData.listItems, null, GameData.listValues, 12, 56, 210, 4);
	          DrawUtil.drawFrame(gfx, 12, 198, 210, 68, 6907220, 14593146);
	          DrawUtil.drawFrame(gfx, 14, 200, 206, 64, 9600109, 8020827);
	          TextRenderer.drawSoftKeys(gfx, null, "返回");
	          // A negative id marks an empty list slot, so it gets a fixed message instead of an
	          // array lookup.
	          if (GameData.listIds[TextRenderer.getSelectedIndex()] < 0) {
	            TextRenderer.drawTextBox(gfx, "无可用技能。 ", 15597476, 16, 201, 206, 62);
	          } else {
	            TextRenderer.drawTextBox(gfx, 
	              GameData.skillNames[GameData.listIds[TextRenderer.getSelectedIndex()]]
	                + GameData.getSkillDescription(GameData.listIds[TextRenderer.getSelectedIndex()], false),
	              15597476, 16, 201, 206, 62);
	          }
	          
	          if ((TextRenderer.isTyping()) && (FrameTimer.isDue(20)))
	            TextRenderer.advanceTyping();
	          // These values are masks of several key bits, and any one of them counts as the
	          // press. 49184 includes the 0x8000 bit, so that key also confirms.
	          if (isKeyPressed(65536)) {
	            TextRenderer.setTyping(false);
	            TextRenderer.resetSelection();
	            menuState = 0;
	          } else if (isKeyPressed(1028)) {
	            TextRenderer.setTyping(false);
	            TextRenderer.selectPrevious();
	          } else if (isKeyPressed(2304)) {
	            TextRenderer.setTyping(false);
	            TextRenderer.selectNext();
	          }
	          
	          break;
	        case 3: 
	          updateEquipmentPage();
	          break;
	        case 4: 
	          String[] categories = { "道具", "装备", "辅助", "材料" };
	          drawOptionList(categories, priceIndex, true, true);
	          if (isKeyPressed(65536)) {
	            menuState = 0;
	            priceIndex = 0;
	          } else if (isKeyPressed(49184)) {
	            menuState = 12;
	            // The category cursor wraps within 0..2 and maps to list types 9..11.
	            GameData.buildItemList(priceIndex + 9);
	          }
	          if (isKeyPressed(5140)) {
	            priceIndex -= 1;
	            
	            if (priceIndex < 0)
	              priceIndex = 2;
	          }
	          else if (isKeyPressed(10560)) {
	            priceIndex += 1;
	            
	            if (priceIndex > 2)
	              priceIndex = 0;
	          }
	          
	          break;
	        case 5: 
	          DrawUtil.drawImage(gfx, images[2], 0, 0);
	          DrawUtil.drawImage(gfx, images[9], 0, 0);
	          TextRenderer.drawText(gfx, "任务信息", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6764371, 20);
	          DrawUtil.drawFrame(gfx, 12, 46, 214, 24, 7299920, 14658680);
	          gfx.setColor(16708041);
	          gfx.fillRect(15, 48, 208, 20);
	          TextRenderer.drawText(gfx, "已接任务列表", -1, 46 + (24 - Renderable.fontHeight >> 1), 15597476, 7085131, 20);
	          TextRenderer.drawList(gfx, GameData.listItems, null, null, 12, 71, 214, 7);
	          TextRenderer.drawSoftKeys(gfx, "查看", "返回");
	          if (panelOpen) {
	            drawPanel(176, 10);
	          }
	          else if (isKeyPressed(65536)) {
	            TextRenderer.setTyping(false);
	            TextRenderer.resetSelection();
	            menuState = 0;
	          }
	          else if (isKeyPressed(49184) && GameData.listIds[TextRenderer.getSelectedIndex()] >= 0) {
	            message = GameData.getTaskDescription(GameData.listIds[TextRenderer.getSelectedIndex()]);
	            panelOpen = true;
	            TextRenderer.setTyping(false);
	          } else if (isKeyPressed(1028)) {
	            TextRenderer.setTyping(false);
	            TextRenderer.selectPrevious();
	          } else if (isKeyPressed(2304)) {
	            TextRenderer.setTyping(false);
	            TextRenderer.selectNext();
	          }
	          
	          break;
	        case 11: 
	          updateEquipmentAction();
	          break;
	        case 12: 
	          updateItemPage();
	          break;
	        default:
	          break;
	     	}
	        break;
	      case 18: 
	        updateStageSelect();
	        break;
	      case 16: 
	        DrawUtil.drawImage(gfx, images[2], 0, 0);
	        if (TextRenderer.drawMessages(gfx)) {
	          gameState = nextState;
	        }
	        else if (isKeyPressed(65536)) {
	          TextRenderer.skipMessage();
	        }
	        break;
	        
	      case 27: 
	        updateBonusScreen();
	        break;
	        
	      case 26: 
	        updateRankScreen();
	        break;
	        
	      case 25: 
	        updateForgeScreen();
	        break;
	        
	      case 24: 
	        updateTaskScreen();
	        break;

	      case 22: 
	        updateStoreScreen();
	        break;
	      case 19: 
	        DrawUtil.drawImage(gfx, images[2], 0, 0);
	        switch (menuState) {
	        case 0: 
	          updateMainMenu2();
	          break;
	        case 1: 
	        case 2: 
	          updateShopPanel();
	          break;
	        default:
	          break;
	        }
	        break;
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
		          // equipMenuItems must hold more than bufferLen + 1 entries.
		          TextRenderer.drawText(gfx, equipMenuItems[(bufferLen + 1)], -1, 30 - Renderable.fontHeight >> 1, 
		            15597476, 6764371, 20);
		          DrawUtil.drawFrame(gfx, 80, 290, 78, 21, 7299920, 14658680);
		          DrawUtil.drawFrame(gfx, 82, 291, 74, 19, 14658680, 16708041);
		          DrawUtil.drawImage(gfx, buttonIcon, 82, 292);
		          DrawUtil.drawNumber(gfx, coinIcon, GameData.gold, 102, 297, 7, 7, 0);
		          TextRenderer.drawList(gfx, GameData.listItems, null, GameData.listValues, 12, 56, 214, 6);
		          DrawUtil.drawFrame(gfx, 12, 212, 214, 68, 6907220, 14593146);
		          DrawUtil.drawFrame(gfx, 14, 214, 210, 64, 9600109, 8020827);
		          TextRenderer.drawTextBox(gfx, GameData.getItemDescription(GameData.listIds[TextRenderer.getSelectedIndex()], false), 
		        		  15597476, 16, 215, 206, 62);
		          
		          if ((TextRenderer.isTyping()) && (FrameTimer.isDue(20))) {
		            TextRenderer.advanceTyping();
		          }
		          
		          if (isKeyPressed(65536)) {
		            menuState = 0;
		            priceIndex = 0;
		            TextRenderer.resetSelection();
		            GameData.clearList();
		            TextRenderer.setTyping(false);
		          } else if (isKeyPressed(49184)) {
		            if (GameData.listIds[TextRenderer.getSelectedIndex()] >= 0) {
		              // Confirm turns list mode 1, 2 or 3 into the matching confirm mode 11, 12 or
		              // 13.
		              menuState += 10;
		              TextRenderer.setTyping(false);
		            }
		          }
		          else if (isKeyPressed(1028)) {
		            TextRenderer.setTyping(false);
		            TextRenderer.selectPrevious();
		          } else if (isKeyPressed(2304)) {
		            TextRenderer.setTyping(false);
		            TextRenderer.selectNext();
		          }
		          break;
		        case 4: 
		          updateShopCategory();
		          break;
		        case 11: 
		          updateBuyConfirm();
		          break;
		        case 12: 
		          updateSellConfirm();
		          break;
		        case 13: 
		          updateRefineConfirm();
		          break;
		        case 14: 
		          updateShopResult();
		          break;
		        case 101: 
		        case 102: 
		        case 103:
		          updateShopDialog();
		          break;
		        default:
		          break;
		      } 
		      break;
	      case 90: 
	        updateExtraScreen();
	        break;
	      case 91: 
	        DrawUtil.fillScreen(gfx, 0);
	        TextRenderer.drawText(gfx, "确认返回？", -1, 160, 16777215, 0, 0);
	        TextRenderer.drawSoftKeys(gfx, "是", "否");
	        // System.gc follows both answers so memory freed by the state change can be reclaimed
	        // before the next screen loads.
	        if (isKeyPressed(32768)) {
	          initSplash();
	          System.gc();
	        }
	        else if (isKeyPressed(65536)) {
	          subState = 0;
	          gameState = 9;
	          System.gc();
	        }
	      	break;
	      case 4: 
	        switch (cutsceneId) {
	        case 1:
	          drawFirstCutscene();
	          break;
	        case 2:
	          DrawUtil.fillScreen(gfx, 0);
	          if (cutsceneStep == 0) {
	            // The vertical source offset cycles through four frames 74 apart: step 0 gives
	            // 157, 1 gives 231, 2 gives 305 and 3 gives 379.
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 32, 100, 176, 73, 0, 157 + cutsceneStep % 4 * 74);
	            if (DrawUtil.fade(gfx, false, 0, 1)) {
	              cutsceneStep++;
	            }
	            // The clip is reset so the bars cover the whole screen. They leave a 176x208
	            // window at (32, 56), since 240 - 2*32 = 176 and 320 - 2*56 = 208. The same bars
	            // close every cutscene step.
	            DrawUtil.resetClip(gfx);
	            gfx.setColor(0);
	            gfx.fillRect(0, 0, 240, 56);
	            gfx.fillRect(0, 264, 240, 56);
	            gfx.fillRect(0, 0, 32, 320);
	            gfx.fillRect(208, 0, 32, 320);
	            // Until the fade-in ends, the cutscene stays at step 0 and skips the rest of this
	            // branch.
	            break;
	          }
	          DrawUtil.drawRegion(gfx, cutsceneSheet, 32, 100, 176, 73, 0, 157 + cutsceneStep % 4 * 74);
	          // Steps 6–9 draw four intermediate poses. From step 10 on, the pose holds and bobs
	          // by bobOffsets[animTick].
	          switch (cutsceneStep) {
	          case 6:
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 193, 100, 61, 73, 330, 90);
	            break;
	          case 7:
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 176, 100, 61, 73, 330, 90);
	            break;
	          case 8:
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 163, 100, 61, 73, 330, 90);
	            break;
	          case 9:
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 155, 100, 61, 73, 330, 90);
	            break;
	          default:
	            break;
	          }
	          if (cutsceneStep >= 10) {
	            // animTick wraps with % 4, so bobOffsets needs at least four entries.
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 148, 100, 61, 73, 330, 90 + bobOffsets[animTick]);
	            TextRenderer.drawTextBox(gfx,
	                "\u667a\u7a7a\uff1a\u8fd9\u91cc\u5230\u5e95\u662f\u4ec0\u4e48\u9b3c\u5730\u65b9\uff01\u5feb\uff01\u6211\u8981\u5c3d\u5feb\u627e\u5230\u6b8b\u5bb3\u6211\u6b66\u6797\u540c\u9053\u7684\u771f\u51f6\uff01",
	                16777215, 32, 184, 176, 80);
	            // Confirm only ends the scene once typing has finished, so the key cannot cut a
	            // line short.
	            if (isKeyPressed(49184) && TextRenderer.isTypingDone()) {
	              animTick = 0;
	              TextRenderer.setTyping(false);
	              cutsceneStep = 0;
	              SceneManager.startScene(2);
	            }
	          }
	          DrawUtil.resetClip(gfx);
	          gfx.setColor(0);
	          gfx.fillRect(0, 0, 240, 56);
	          gfx.fillRect(0, 264, 240, 56);
	          gfx.fillRect(0, 0, 32, 320);
	          gfx.fillRect(208, 0, 32, 320);
	          // The step advances every time the 3-frame timer fires, even past 10, where only
	          // animTick's cycle matters.
	          if (FrameTimer.isDue(3)) {
	            if (cutsceneStep >= 10) {
	              animTick++;
	              animTick %= 4;
	            }
	            cutsceneStep++;
	          }
	          break;
	        case 3:
	          drawThirdCutscene();
	          break;
	        case 4:
	          DrawUtil.fillScreen(gfx, 0);
	          // Steps run 0, 9, 1, 2, 3, 4, 5, 6, 7, 8. Step 0 jumps to 9 after the fade, and 9
	          // returns to 1.
	          switch (cutsceneStep) {
	          case 0:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 115 + animTick, 100, 118, 73, 263, 236);
	            if (DrawUtil.fade(gfx, false, 0, 1)) {
	              cutsceneStep = 9;
	            }
	            break;
	          case 1:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegionFlipped(gfx, cutsceneSheet, -65 + animTick, 100, 152, 73, 63, 163);
	            TextRenderer.drawTextBox(gfx,
	                "\u667a\u7a7a\uff1a\u5e9f\u8bdd\u5c11\u8bf4\uff0c\u6709\u672c\u4e8b\u5c31\u4f7f\u51fa\u6765\uff01\u6211\u4eca\u5929\u8981\u5c06\u4f60\u8fd9\u5996\u4eba\u94f2\u9664\uff0c\u8fd8\u6b66\u6797\u4e00\u4e2a\u5b89\u5b81\uff01",
	                16777215, 32, 184, 176, 80);
	            // The scroll stops at 97 so the sprite stops moving while the text waits for
	            // confirm.
	            if (animTick < 97) {
	              animTick++;
	            }
	            if (isKeyPressed(49184) && TextRenderer.isTypingDone()) {
	              animTick = 0;
	              cutsceneStep = 2;
	            }
	            break;
	          case 2:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, -31 + animTick, 100, 100, 73, 176, 309);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 174 - animTick, 100, 97, 73, 276, 309);
	            // animTick rises by 2 from 0, so it hits 30 exactly. That single frame clears
	            // typing between the two lines. The step ends once animTick passes 63, after 32
	            // frames.
	            if (animTick < 30) {
	              TextRenderer.drawTextBox(gfx,
	                  "\u4e03\u661f\u9053\u4eba\uff1a\u79c3\u9a74\u63a5\u62db\uff01",
	                  16777215, 32, 184, 176, 80);
	              TextRenderer.advanceTyping();
	            } else if (animTick == 30) {
	              TextRenderer.setTyping(false);
	            } else {
	              TextRenderer.drawTextBox(gfx,
	                  "\u667a\u7a7a\uff1a\u5996\u4eba\uff01\u62ff\u547d\u6765\uff01",
	                  16777215, 32, 184, 176, 80);
	              TextRenderer.advanceTyping();
	            }
	            animTick += 2;
	            if (animTick > 63) {
	              TextRenderer.setTyping(false);
	              cutsceneStep = 3;
	              animTick = 0;
	            }
	            break;
	          case 3:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 32, 100, 100, 73, 176, 309);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 111, 100, 97, 73, 276, 309);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 86, 106, 55, 67, 328, 166);
	            TextRenderer.drawTextBox(gfx, "\u5494\u5494\u2026\u2026", 16777215, 32, 184, 176, 80);
	            TextRenderer.advanceTyping();
	            if (FrameTimer.isElapsed(3)) {
	              cutsceneStep = 4;
	            }
	            break;
	          case 4:
	            gfx.setColor(16777215);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 32, 100, 100, 73, 176, 309);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 111, 100, 97, 73, 276, 309);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 32, 100, 131, 73, 176, 382);
	            TextRenderer.drawTextBox(gfx, "\u5494\u5494\u2026\u2026", 16777215, 32, 184, 176, 80);
	            if (FrameTimer.isElapsed(3)) {
	              cutsceneStep = 5;
	              TextRenderer.setTyping(false);
	            }
	            break;
	          case 5:
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 32, 100, 100, 73, 176, 309);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 111, 100, 97, 73, 276, 309);
	            if (DrawUtil.fade(gfx, true, 2, 1)) {
	              cutsceneStep = 6;
	            }
	            break;
	          case 6:
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 32, 100, 176, 73, 0, 84);
	            if (DrawUtil.fade(gfx, true, 0, 1)) {
	              cutsceneStep = 7;
	            }
	            break;
	          case 7:
	            SceneManager.startEvent(GameData.sceneIds[0]);
	            // images[2] is reloaded if missing because the menu and message screens draw it as
	            // their background.
	            if (images[2] == null) {
	              loadImageAt(2, "/splash2.png");
	            }
	            nextState = 4;
	            cutsceneStep = 8;
	            break;
	          case 8:
	            TextRenderer.drawTextBox(gfx, "\u5341\u65e5\u540e\u2026\u2026", 16777215,
	                32 + (176 - Renderable.font.stringWidth("\u5341\u65e5\u540e\u2026\u2026") >> 1),
	                100 + (73 - Renderable.fontHeight >> 1), 176, 80);
	            if (FrameTimer.isElapsed(20)) {
	              cutsceneStep = 0;
	              TextRenderer.setTyping(false);
	              SceneManager.updateEvents();
	              // The map references are cleared and System.gc is called before loadGameData, so
	              // the old map can be reclaimed before the new data is allocated.
	              GameData.mapLayer = null;
	              GameData.mapObjects = null;
	              GameData.mapNpcs = null;
	              GameData.mapEvents = null;
	              GameData.mapTiles = null;
	              GameData.mapCollision = null;
	              GameData.mapScripts = null;
	              System.gc();
	              loadGameData(true);
	            }
	            break;
	          case 9:
	            gfx.setColor(5177344);
	            gfx.fillRect(0, 100, 240, 73);
	            DrawUtil.drawRegion(gfx, cutsceneSheet, 115 + animTick, 100, 118, 73, 263, 236);
	            TextRenderer.drawTextBox(gfx,
	                "\u4e03\u661f\u9053\u4eba\uff1a\u81ed\u79c3\u9a74\uff01\u7ed9\u4f60\u8138\u4e0d\u8981\uff0c\u90a3\u5c31\u8ba9\u4f60\u5c1d\u5c1d\u9053\u7237\u7684\u7edd\u6280\uff01",
	                16777215, 32, 184, 176, 80);
	            if (animTick < 93) {
	              animTick++;
	            }
	            if (isKeyPressed(49184) && TextRenderer.isTypingDone()) {
	              animTick = 0;
	              cutsceneStep = 1;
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
	          drawFifthCutscene();
	          break;
	        default:
	          break;
	        }
	        break;
	      case 6: 
	        updateTitleScreen();
	        break;
	      case 9: 
	        // The sound label is rewritten every frame so it matches soundOn after a toggle.
	        settingsLabels[3] = (soundOn ? "游戏声音：开启" : "游戏声音：关闭");
	        // The block under subState 0 draws only on the first frame after entry or after a menu
	        // action resets subState to 0.
	        if(subState == 0)
	        {
		        if (gameFailed) {
		          GameFlags.drawMap(cameraX, cameraY, gfx);
		          InputState.drawAll();
		          TextRenderer.drawText(gfx, "游戏失败", -1, 160, 0,
		            16777215, 20);
		          drawHud();
		          TextRenderer.drawSoftKeys(gfx, "退出", "继续游戏");
		        } else {
		          TextRenderer.drawSoftKeys(gfx, "确认", null);
		        }
	        
	        ++subState;
	        }
	        if (!gameFailed) {
	          // menuCursor is one-based here, hence the - 1.
	          drawOptionList( settingsLabels, menuCursor - 1, 
	            true, false);
	          updatePauseMenu();
	          if (dialogIndex2>0)
	          {
	            // A positive dialogIndex2 replays the stored menu key once. It then clears itself
	            // and forces a redraw.
	            handleMenuKey(savedValue);
	            subState = 0;
	            dialogIndex2 = 0;//直接跳转那项
	          } 
	        } else if (isKeyPressed(65536))
	        {
	          // dialogIndex 0 makes state 2 rerun the full reset and loading steps. The save data
	          // is loaded after loadGameData so it is applied on top of the fresh defaults.
	          dialogIndex = 0;
	          if (hasSave(bufferInt1)) {
	           loadGameData(true);
	            loadGame(bufferInt1);
	            gameState = 2;
	          } else {
	            initSplash();
	          }
	        } else if (isKeyPressed(32768)) {
	          initSplash();
	        } 
	      	break;
	      case 8: 
	        switch (soundStep) {
	        case 0: 
	        	// The prompt image is loaded on one frame and only shown from the next.
	        	loadPromptImage();
	        	soundStep += 1;
	          break;
	        case 1: 
	          DrawUtil.fillScreen(gfx, 0); //画黑
	          if (backgroundImage != null) {
	            gfx.drawImage(backgroundImage, 120, 160, 3);
	          }
	          
	          TextRenderer.drawText(gfx, "关闭音乐游戏更加流畅",
	            -1, 320 - Renderable.fontHeight - 60,
	            16770143, 0, 20);
	          TextRenderer.drawText(gfx, "是否开启音乐？", -1, 267 + 
	            (26 - Renderable.fontHeight >> 1), 16770143, 0, 20);
	          TextRenderer.drawSoftKeys(gfx, "是", "否");
	          
	          // Both answers go to state 1 and reset soundStep, so entering state 8 again reloads
	          // the prompt.
	          if ((pressedKeys & 0x8000) != 0) {
	            gameState = 1;
	            audio.play("sound1", false, 1);
	            soundOn = true;
	            soundStep = 0;
	          } else if ((pressedKeys & 0x10000) != 0) {
	            gameState = 1;
	            soundOn = false;
	            soundStep = 0;
	          }
	          break;
	        default:
	          break;
	        }
	        
	      	break;
	      case 5: 
	        updateMenuScreen();
	        
	        break;
	      case 11: 
	        // The back key is checked first, so it wins over any page action on the same frame.
	        if ((pressedKeys & 0x10000) != 0) {//后退
	          // fromMainMenu is set on level load. In that case back returns to the pause menu
	          // with subState 0, so the menu redraws.
	          if (!fromMainMenu) {
	            gameState = 5;
	          } else {
	            subState = 0;
	            gameState = 9;
	          } 
	          TextRenderer.resetScroll();
	        }else if (menuMode == 2) {
	          DrawUtil.drawImage(gfx, images[2], 0, 0);
	          DrawUtil.drawImage(gfx, images[9], 0, 0);
	          TextRenderer.drawText(gfx, "游戏设置", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6895442,
	            20);
	          String music = soundOn ? "游戏声音：开启" : "游戏声音：关闭";
	           int x_text = 240 - Renderable.font.stringWidth(music) >> 1;
	          TextRenderer.drawText(gfx, music, x_text, 160, 0, 
	            16777215, 20); 
	          TextRenderer.drawSoftKeys(gfx, "更改", "返回");
	          if (isKeyPressed(49184)) {
	            // This is an assignment, not a comparison: it flips soundOn, then starts or stops
	            // music according to the new value.
	            if (soundOn = !soundOn) {
	              audio.play("menu", true, 1);
	            } else {
	              audio.stop();
	            }
	          }
	        } else if (menuMode == 4) {
	          TextRenderer.drawScrollText(gfx, GameData.aboutText, 120, 50, 
	            images[2], images[9]);
	          TextRenderer.drawText(gfx, "游戏关于", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6895442,
	            20);
	          if (isKeyPressed(5140)) {
	            TextRenderer.scrollUp();
	          }
	          if (isKeyPressed(10560)) {
	            TextRenderer.scrollDown();
	          }
	        } else if (menuMode == 3) {
	          TextRenderer.drawScrollText(gfx, GameData.helpText, 120, 50, 
	            images[2], images[9]);
	          TextRenderer.drawText(gfx, "游戏帮助", -1, 30 - Renderable.fontHeight >> 1, 15597476, 6895442,
	            20);
	          if (isKeyPressed(5140)) {
	            TextRenderer.scrollUp();
	          }
	          if (isKeyPressed(10560)) {
	            TextRenderer.scrollDown();
	          }
	        }
	        break;
	      default:
	        break;
	      }
	      
	      // The key reset is applied after the state code, so a request made during this frame
	      // still clears the held keys before the next one.
	      if (keyResetRequest != 0) heldKeys = 0;
	      keyResetRequest = 0;
	      gfx = null;
	    }
	    catch (Exception localException) {
	      localException.printStackTrace();
	    }
	  }
}
