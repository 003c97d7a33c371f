package main;

import framework.AudioPlayer;
import framework.DrawUtil;
import framework.GameFlags;
import framework.KeyInput;
import framework.Renderable;
import framework.TextRenderer;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends BaseScreen implements Renderable {
	private AudioPlayer audio = new AudioPlayer();
	private Image coolImage;
	private Image cool3Image;
	private Image dialogImage;
	private Image buttonImage2;
	private static Image[] digitImages = new Image[2];
	private static Image equipIconsImage;
	private static Image[] images = new Image[10];
	private static Image backgroundImage;
	public static Image clothImage;
	private static int archiveState;
	private static int[] adminList = { 39, 1, 2, 3, 4, 35, 36 };
	static boolean popupActive = false;
	private static int popupValue;
	private static int popupFrame = 0;
	private static int popupTimer = 0;
	private static int[] entryList;
	private static int selectedEntry;
	private static int totalAdmins;
	private static int loadStep;
	private static boolean ispoten = false;
	private static boolean drawFrames = false;
	private Image[] cgImages;
	private String storePrefix;
	static int lastKey = 0;
	static int animFrame = 0;
	static boolean exitRequested = false;
	private int menuState;
	private int bufferLen;
	private int priceIndex;
	private int dialogState;
	private boolean showKeyEquipPanel;
	private static String message;
	private static int archiveSlot;
	private boolean[] enabledTabs;
	private static boolean gameFailed;
	static int chapterIndex;
	private int spoten_Frame;
	private static int[] bubbleDigits;
	private static int bubblePlayerIdx;
	private static int[][] floatingTexts;
	private static String[] floatingTextStrings;
	private static int floatingTextIdx;
	private static int buyItemCpuState;
	private static int buyItemDialogState;
	private static int grade;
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

	private void drawItemScreen() {
		DrawUtil.drawImage(graphics, images[2], 0, 0);
		DrawUtil.drawImage(graphics, images[9], 0, 0);
		TextRenderer.drawSoftKeys(graphics, "确定", "返回");
		// Centers text in the 30 px title bar. For example, a font height of 16 gives y 7.
		TextRenderer.drawTextCentered(graphics, "道具", -1, (30 - Renderable.fontHeight) >> 1, 15597476, 6764371, 20);
		TextRenderer.drawDialog(graphics, GameData.dialogTitle, null, GameData.dialogText, 12, 66, 214, 6);
		DrawUtil.drawBox(graphics, 12, 222, 214, 68, 6907220, 14593146);
		DrawUtil.drawBox(graphics, 14, 224, 210, 64, 9600109, 8020827);
		// After a hotkey is set, this panel replaces all menu input.
		if(showKeyEquipPanel) {
			drawPanel(200, 4);
			return;
		}
		if (subMenuOpen) {
			if (priceIndex == 1) {
				int activity = 0;
				switch(dialogState) {
					case 0:
						String string1="使用";
						String string2="快捷";
						String string3="丢弃";
						// 框
						DrawUtil.drawBox(graphics, 38, 139, 164, 42, 6907220, 16635556);
						DrawUtil.drawBox(graphics, 41, 142, 158, 36, 16568212, 16707534);
						//焦点
						if (buttonFocus== 0) {
							DrawUtil.drawBox(graphics, 46, 149, 46, 25, 16707534, 13549230);
						} else if(buttonFocus== 1){
							DrawUtil.drawBox(graphics, 92, 149, 46, 25, 16707534, 13549230);
						} else if(buttonFocus== 2){
							DrawUtil.drawBox(graphics, 138, 149, 46, 25, 16707534, 13549230);
						}
						TextRenderer.drawTextShadow(graphics, string1, 46 + ((46 - Renderable.font.stringWidth(string1)) >> 1), 149 + ((25 - Renderable.fontHeight) >> 1), 15597476, 6764371, 20);
						TextRenderer.drawTextShadow(graphics, string2, 92 + ((46 - Renderable.font.stringWidth(string2)) >> 1), 149 + ((25 - Renderable.fontHeight) >> 1), 15597476, 6764371, 20);
						TextRenderer.drawTextShadow(graphics, string3, 138 + ((46 - Renderable.font.stringWidth(string3)) >> 1), 149 + ((25 - Renderable.fontHeight) >> 1), 15597476, 6764371, 20);

						if (isKeyHeld(49184)) {
							TextRenderer.consumeInput(false);
							// Focus goes back to the first button whichever action is taken, so
							// the next opening starts on "使用".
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
							if (isKeyHeld(4112)) {
								// Focus is clamped to 0 to 2 and does not wrap.
								if ( buttonFocus > 0)
								buttonFocus--;
							} else if (isKeyHeld(8256)) {
								if ( buttonFocus <2)
									buttonFocus++;
							}

						}
						if (activity == 1) {
                            // 使用道具
                            GameData.useItem(GameData.itemIds[TextRenderer.getCursor()]);
                            subMenuOpen = false;
							// Item 53 leaves the menu instead of reopening the list. Stage images
							// are reloaded after the release, and every actor is updated once
							// before play resumes in state 7.
							if (GameData.itemIds[TextRenderer.getCursor()] == 53) {
								TextRenderer.consumeInput(false);
								GameData.refreshInventory();
								menuState = 0;
								bufferLen = 0;
								priceIndex = 0;
								TextRenderer.resetCursor();
								releaseImages(false);
								loadLevelImages(stageId);
								for (int i = 0; i < actors.length; i++) {
									actors[i].update();
								}
								applyEquipPose();
								screenState = 7;
							}else {
                                GameData.refreshInventory();
								// Item tabs open at priceIndex + 9, while equip tabs use
								// priceIndex + 5.
								GameData.openMenuAt(priceIndex + 9);
							}
						}else if (activity == 2) {
                            // 快捷键
							TextRenderer.consumeInput(false);
							dialogState =1;
						}else if (activity == 3) {
                            // 丢弃
                            TextRenderer.consumeInput(false);
                            dialogState =2;
						}
						break;
					case 1:
						// 快捷键
						int buttonResult;

						if ((buttonResult = drawConfirmBox("设置使用快捷键", "*键", "#键")) == 1) {
							GameData.hotkeyA = GameData.itemIds[TextRenderer.getCursor()];
							// Both hotkeys never hold the same item. Assigning one clears the
							// other to -1, which the HUD treats as empty.
							if ( GameData.hotkeyA ==  GameData.hotkeyB) {
								GameData.hotkeyB = -1;
							}
							TextRenderer.consumeInput(false);
							subMenuOpen = false;
							showKeyEquipPanel = true;
							message = "快捷键设置成功";
							dialogState =0;
							if ( GameData.getSlotState(4) == 2) {
								GameData.setOption(4, 3);
								chapterIndex = 0;
							}
						} else if (buttonResult == 2) {
							 GameData.hotkeyB = GameData.itemIds[TextRenderer.getCursor()];
							if ( GameData.hotkeyA ==  GameData.hotkeyB) {
								GameData.hotkeyA = -1;
							}
							TextRenderer.consumeInput(false);
							subMenuOpen = false;
							showKeyEquipPanel = true;
							message = "快捷键设置成功";
							dialogState =0;
							if ( GameData.getSlotState(4) == 2) {
								GameData.setOption(4, 3);
								chapterIndex = 0;
							}
						}
						break;
					case 2:
						// 丢弃
						if ((buttonResult = drawConfirmBox("是否丢弃此物品？", "确定", "取消")) == 1) {
							GameData.discardItem(GameData.itemIds[TextRenderer.getCursor()]);
							GameData.refreshInventory();
							GameData.openMenuAt(priceIndex + 9);
							TextRenderer.consumeInput(false);
							subMenuOpen = false;
							dialogState =0;
						} else if (buttonResult == 2) {
							TextRenderer.consumeInput(false);
							subMenuOpen = false;
							dialogState =0;
						}
						break;
				}

			} else {
				int buttonResult;

				// Outside tab 1 the only action is discarding. An item can be discarded only when
				// its value at index 8 is above zero, and the check is repeated on confirm so the
				// refusal box only closes.
				if (GameData.getItemValue( GameData.itemIds[TextRenderer.getCursor()], 8, false) > 0) {
					buttonResult = drawConfirmBox("是否丢弃此物品？", "确定", "取消");
				} else {
					buttonResult = drawConfirmBox("此物品不能丢弃。", "确定", "返回");
				}

				if (buttonResult == 1) {
					if (GameData.getItemValue( GameData.itemIds[TextRenderer.getCursor()], 8, false) > 0) {
						GameData.discardItem(GameData.itemIds[TextRenderer.getCursor()]);
						GameData.refreshInventory();
						GameData.openMenuAt(priceIndex + 9);
					}

					TextRenderer.consumeInput(false);
					subMenuOpen = false;
				} else if (buttonResult == 2) {
					TextRenderer.consumeInput(false);
					subMenuOpen = false;
				}
			}
			// This closes the submenu from any dialog state and returns the dialog state to the
			// first screen.
			if (isKeyHeld(65536)) {
				subMenuOpen = false;
				TextRenderer.consumeInput(false);
				dialogState =0;
			}
		} else {
			TextRenderer.drawTextBox(graphics, GameData.getItemName( GameData.itemIds[TextRenderer.getCursor()], false), 15597476, 16, 225, 208, 62);
			if (TextRenderer.isSelectPressed() && KeyInput.isJustPressed(20)) {
				TextRenderer.clearSelect();
			}

			if (isKeyHeld(65536)) {
				TextRenderer.consumeInput(false);
				TextRenderer.resetCursor();
				GameData.refreshInventory();
				menuState = 4;
			} else if (isKeyHeld(49184)) {
				// A negative first id marks an empty list, and item 42 never opens the submenu.
				if ( GameData.itemIds[TextRenderer.getCursor()] != 42 &&  GameData.itemIds[0] >= 0) {
					subMenuOpen = true;
					TextRenderer.consumeInput(false);
				}
			} else if (isKeyHeld(1028)) {
				TextRenderer.consumeInput(false);
				TextRenderer.moveUp();
			} else if (isKeyHeld(2304)) {
				TextRenderer.consumeInput(false);
				TextRenderer.moveDown();
			}
		}
	}
	private void updateEquipTabs() {
		drawOptionList(new String[] { "装备", "武器", "护腕", "衣服", "鞋" }, priceIndex, true, true);
		for (int v = 0; v < 5; ++v) {
			// Shift binds looser than addition, so the source x is (v + 1) * 16, from 16 for v = 0
			// to 80 for v = 4.
			DrawUtil.drawImageRegion(graphics, equipIconsImage, 64, 112 + v * 26, 16, 15, v + 1 << 4, 0);
		}

		if (isKeyHeld(65536)) {
			menuState = 0;
			priceIndex = 0;
		} else if (isKeyHeld(49184)) {
			GameData.openMenuAt(priceIndex + 5);
			menuState = 11;
		}
		// Selection wraps within 0 to 3.
		if (isKeyHeld(5140)) {
			--priceIndex;
			if (priceIndex < 0) {
				priceIndex = 3;
			}
		} else if (isKeyHeld(10560)) {
			++priceIndex;
			if (priceIndex > 3) {
				priceIndex = 0;
			}
		}
	}
	private void drawArchiveScreen() {
		DrawUtil.clearScreen(graphics, 0);
		graphics.drawImage(images[2], 0, 0, 20);
		DrawUtil.drawImage(graphics, images[9], 0, 0);
		TextRenderer.drawTextCentered(graphics, "存档记录", -1, (30 - Renderable.fontHeight) >> 1, 15597476, 6764371, 20);

		for (int i = 0; i < 3; ++i) {
			DrawUtil.drawBox(graphics, -1, 97 + i * 54, 162, 52, 16777215, 6505252);

			if (archiveSlot == i) {
				DrawUtil.drawBox(graphics, -1, 100 + i * 54, 156, 46, 3217276, 9207808);
				// A true entry means the slot holds a save.
				if (enabledTabs[i]) {
					TextRenderer.drawTextCentered(graphics, "存档记录" + (i + 1), -1, 97 + ((52 - Renderable.fontHeight) >> 1) + i * 54, 15597476, 7553536, 20);
				} else {
					TextRenderer.drawTextCentered(graphics, "无存档记录", -1, 97 + ((52 - Renderable.fontHeight) >> 1) + i * 54, 15597476, 7553536, 20);
				}
			} else if (enabledTabs[i]) {
				TextRenderer.drawTextCentered(graphics, "存档记录" + (i + 1), -1, 97 + ((52 - Renderable.fontHeight) >> 1) + i * 54, 16776960, 6362880, 20);
			} else {
				TextRenderer.drawTextCentered(graphics, "无存档记录", -1, 97 + ((52 - Renderable.fontHeight) >> 1) + i * 54, 16776960, 6362880, 20);
			}
		}

		TextRenderer.drawSoftKeys(graphics, "确定", "返回");
		switch(archiveState) {
			case 0:
				if (isKeyHeld(49184)) {
					if (enabledTabs[archiveSlot]) {
						TextRenderer.consumeInput(false);
						archiveState = 1;
					} else {
						// An empty slot starts a new game instead of opening the read or delete
						// box.
						loadGameData(false);
						TextRenderer.consumeInput(false);
						screenState = 2;
					}
				} else if (isKeyHeld(65536)) {
					screenState = 5;
				}

				if (isKeyHeld(5140)) {
					--archiveSlot;
					if (archiveSlot < 0) {
						archiveSlot = 2;
					}
				} else if (isKeyHeld(10560)) {
					++archiveSlot;
					if (archiveSlot > 2) {
						archiveSlot = 0;
					}
				}
				break;
			case 1:
				int 操作;
				if ((操作 = drawConfirmBox("存档" + (archiveSlot + 1), "读取", "删除")) == 1) {
					loadGameData(true);
					loadGame(archiveSlot);
					TextRenderer.consumeInput(false);
					screenState = 2;
				} else if (操作 == 2) {
					TextRenderer.consumeInput(false);
					archiveState = 2;
				}

				if (isKeyHeld(65536)) {
					archiveState = 0;
				}
				break;
			case 2:
				if ((操作 = drawConfirmBox("是否删除存档" + (archiveSlot + 1) + "数据？", "确定", "返回")) == 1) {
					try {
						// The store name is the prefix plus the slot digit, such as prefix + "0".
						// If deletion fails, the slot is still shown as empty.
						RecordStore.deleteRecordStore(storePrefix + archiveSlot);
					} catch (RecordStoreException e) {
					}
					enabledTabs[archiveSlot] = false;
					TextRenderer.consumeInput(false);
					archiveState = 0;
				} else if (操作 == 2) {
					archiveState = 0;
					TextRenderer.consumeInput(false);
				}

				if (isKeyHeld(65536)) {
					archiveState = 0;
				}
		}

	}

	public static void hideMenu() {
		loadState = 0;
		// gameFailed hides the HUD soft keys.
		gameFailed = true;
		screenState = 9;
	}

	private void drawLoadingScreen() {
		DrawUtil.clearScreen(graphics, 0);
		graphics.drawImage(images[1], 0, 0, 20);
		TextRenderer.drawTextCentered(graphics, "装载中....", -1, 267 + ((26 - Renderable.fontHeight) >> 1), 15597476, 6362880, 20);
		// Multiplying before dividing keeps precision. For example, step 8 gives 240 * 8 / 16 =
		// 120 px of the 240 px bar.
		int barWidth = 240 * loadStep / 16;
		graphics.setColor(16711680);
		graphics.drawLine(0, 319, 240, 319);
		graphics.setColor(16777215);
		graphics.drawLine(0, 319, barWidth, 319);
		switch(loadStep) {
		case 0:

			break;
		case 1:
			boxImage = null;
			arrowImage = null;
			bodyImage = null;
			lockImage = null;
			dialogImageA = null;
			dialogImageB = null;
			faceImageC = null;
			faceImageB = null;
			badgeImage = null;
			// The first gc runs after the small images are dropped, and the second after the
			// background is dropped.
			System.gc();
			backgroundImage = null;
			System.gc();
			break;
		case 2:
			break;
		case 3:
			loadAnimations();
			break;
		default:
			// Steps 4 to 14 do nothing, so the bar keeps advancing one step per frame.
			if(loadStep > 3 && loadStep <= 14) {
				break;
			}
			// From step 16 on, the method hands over to screen 4 and returns before the increment,
			// so loadStep stays where it is.
			if(loadStep != 15) {
				loadState = 1;
				screenState = 4;
				lastKey = 5;
				animFrame = 0;
				return;
			}

			for (int i = 0; i < cgImages.length; ++i) {
				try {
					// File names are 1-based, so cgImages[0] comes from /cg/cg1.png. An image that
					// fails to load stays null.
					cgImages[i] = Image.createImage("/cg/cg" + (i + 1) + ".png");
				} catch (Exception e) {
				}
			}
		}

		++loadStep;
	}

	private void initGame() {
		screenState = 9;
		cursor = 1;
		entryList = adminList;
		totalAdmins = 0;

		// Only indices 1 to length-3 count as entries, so with the seven values of adminList that
		// is indices 1 to 4. The last two values and index 0 are never counted or selected.
		for(int i=1;i<=entryList.length-3;i++) {
			if((entryList[i] & 0x20000) == 0) {
				totalAdmins++;
			}
		}

		// skip to the first entry without the 0x20000 flag
		if(totalAdmins > 0) {
			// This loop only runs when at least one entry lacks the 0x20000 flag; otherwise it
			// would wrap forever. The cursor wraps back to 1 after passing length-3.
			while((entryList[cursor] & 0x20000) != 0) {
				++cursor;
				if(cursor > entryList.length-3) {
					cursor = 1;
				}
			}
		}
		grade = 0;
		selectedEntry = -1;
		loadState = 0;
		audio.stop();
		releaseImages(false);
		try {

			// Images already present are kept. A load failure skips the remaining images and
			// leaves them null.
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

	public static void setBubbleDigits(int digits, int playerIndex) {
		// A negative value fills all four slots, which hides every bubble since only digits above
		// zero are drawn.
		if (digits < 0) {
			bubbleDigits[0] = digits;
			bubbleDigits[1] = digits;
			bubbleDigits[2] = digits;
			bubbleDigits[3] =  digits;
			ispoten = false;
		} else {
			bubblePlayerIdx = 0;
			// Digits are stored least significant first, so 1243 gives {3, 4, 2, 1}. The last slot
			// takes everything above the thousands, so it can exceed 9.
			bubbleDigits[0] =  digits % 10;
			bubbleDigits[1] =  digits / 10 % 10;
			bubbleDigits[2] =  digits / 100 % 10;
			bubbleDigits[3] =  digits / 1000;
			ispoten = true;
		}
	}

	private void drawHotkeyBubbles() {
		if (!ispoten ||  screenState != 7 || stageId == 610/*位于冰屋*/) {
			return;
		}
		// Positions carry 8 fractional bits, so shifting by 8 gives pixels before the camera
		// offset is removed.
		int bx = (players[bubblePlayerIdx].posX >> 8) - cameraX - 9;
		int by = (players[bubblePlayerIdx].posY >> 8) - cameraY - 18;
		int var4;
		int v;
		for (int d = 0; d < bubbleDigits.length; ++d) {
			if (bubbleDigits[d] > 0) {
				int x;
				int y;
				if (bubblePlayerIdx == 0) {
					// For player 0 the digit value picks the spot: 1 and 2 and 4 get their own
					// offsets, and any other value uses the default spot.
					switch (bubbleDigits[d]) {
						case 1:
							x = bx;
							y = by - 18 + players[0].size[1];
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
							y = by + players[0].size[1];
							break;
					}
				} else {
					x = bx;
					y = by + players[bubblePlayerIdx].size[1];
				}
				graphics.setClip(x, y, 18, 18);
				// The frame alternates every 3 calls. The second phase uses the image 18 px to the
				// left and the digit row 12 px higher.
				if (spoten_Frame % 6 < 3) {
					graphics.drawImage(clothImage, x, y - 24, 20);
					// Digit icons are 12 px wide and start at digit 1, so digit 3 reads from x 24.
					var4 = bubbleDigits[d] - 1;
					v = y + 3;
					int z = x + 3;
					graphics.setClip(z, v, 12, 12);
					graphics.drawImage(clothImage, z - var4 * 12, v, 20);
				} else {
					graphics.drawImage(clothImage, x - 18, y - 24, 20);
					var4 = bubbleDigits[d] - 1;
					v = y + 3;
					int z = x + 3;
					graphics.setClip(z, v, 12, 12);
					graphics.drawImage(clothImage, z - var4 * 12, v - 12, 20);
				}
			}
		}

		++spoten_Frame;
	}

	private void drawHud() {
		if (GameFlags.hudHidden) {
			return;
		}
		for(int i = 0; i < floatingTexts.length;++i) {
			if(floatingTexts[i][0] == 1) {
				graphics.setClip(0, 0, 240, 60);
				graphics.setColor(16777215);
				graphics.setFont(Renderable.font);
				graphics.drawString(floatingTextStrings[i], 240 - Renderable.font.stringWidth(floatingTextStrings[i]), floatingTexts[i][1], 20);
				// Lines rise 2 px per frame and are freed once above -20.
				floatingTexts[i][1] -= 2;
				if(floatingTexts[i][1] < -20) {
					floatingTexts[i][0] = 0;
				}
			}
		}
		if(popupValue >= 1) {
			DrawUtil.drawImageRegion(graphics, digitImages[1], 140, 33, 26, 29, 200, 0);
			// The tens digit is drawn only for values of 10 or more.
			if(popupValue / 10 > 0) {
				DrawUtil.drawDigit(graphics, digitImages[0], popupValue / 10, 120, 40, 15, 14, 1);
			}

			switch(popupFrame) {
			case 0:
			case 1:
				// The units digit is drawn with the larger digit image for the first two frames,
				// then with the smaller one.
				DrawUtil.drawDigit(graphics, digitImages[1], popupValue % 10, 120, 36, 20, 19, 0);
				++popupFrame;
				break;
			default:
				DrawUtil.drawDigit(graphics, digitImages[0], popupValue % 10, 120, 40, 15, 14, 0);
			}

			--popupTimer;
			// The popup clears only when the timer lands exactly on zero.
			if(popupTimer == 0) {
				popupValue = 0;
				popupActive = false;
			}
		}
		DrawUtil.drawImage(graphics, coolImage, 0, 0);
		DrawUtil.drawImageRegion(graphics, cool3Image, 29, 32, 18, 16, GameData.faceFrames[1] % 3 * 18, 0);
		//血
		DrawUtil.drawBox(graphics, 43, 13, 67 * GameData.hpCur / GameData.maxHp(), 6, 16375322, 16364836);
		//蓝
		DrawUtil.drawBox(graphics, 46, 23, 61 * GameData.mpCur / GameData.maxMp(), 6, 33254, 5022438);
		DrawUtil.drawBox(graphics, 54, 33, 47 * GameData.spCur / GameData.maxSp(), 6, 11927296, 11927296);

		if(!subMenuOpen && !exitRequested && !drawFrames) {
			DrawUtil.drawImageRegion(graphics, buttonImage2, 120, 299, 20, 20, 0, 11);
			DrawUtil.drawImageRegion(graphics, buttonImage2, 100, 299, 20, 20, 0, 11);
			if( GameData.hotkeyA >= 0) {
				// Icon column is the id minus 37 for ids of 37 and up, else minus 18. For example,
				// id 40 gives x 36 and id 20 gives x 24.
				DrawUtil.drawImageRegion(graphics, dialogImage, 104, 302, 12, 12,( GameData.hotkeyA - ( GameData.hotkeyA >= 37?37:18)) * 12, 0);
			}
			if( GameData.hotkeyB >= 0) {
				DrawUtil.drawImageRegion(graphics, dialogImage, 124, 302, 12, 12,( GameData.hotkeyB - ( GameData.hotkeyB >= 37?37:18)) * 12, 0);
			}
			DrawUtil.drawImageRegion(graphics, buttonImage2, 108, 309, 11, 11, 0, 0);
			DrawUtil.drawImageRegion(graphics, buttonImage2, 128, 309, 11, 11, 11, 0);
			// Hotkeys are ignored once hp reaches zero.
			if(isKeyHeld(262144) && GameData.hpCur > 0) {
				GameData.useItem(GameData.hotkeyA);
			} else if(isKeyHeld(524288) && GameData.hpCur > 0) {
				GameData.useItem(GameData.hotkeyB);
			}
			if(!gameFailed) {
				TextRenderer.drawSoftKeys(graphics, "菜单", "秘籍");
			}
			if(!menuBlocked && screenState == 7) {
				if(isKeyHeld(65536) && GameData.hpCur > 0) {
					TextRenderer.consumeInput(false);
					openGameMenu();
					screenState = 17;
					// Return so the rest of the HUD is not processed in the frame that opens the
					// menu.
					return;
				}
				if(isKeyHeld(32768)) {
					initGame();
				}
			}
		}
	}

	public static void addFloatingText(String text) {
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

	static void setView(int cpuState, int buyDialogState) {
		GameScreen.buyItemCpuState = cpuState;
		GameScreen.buyItemDialogState = buyDialogState;
	}

}
