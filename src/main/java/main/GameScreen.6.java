package main;

import framework.AudioPlayer;
import framework.DrawUtil;
import framework.GameFlags;
import framework.KeyInput;
import framework.Renderable;
import framework.TextRenderer;
import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Draws and steps the intro and ending scenes, the party option menu, the map node selector and
 * the queued message box, all on the shared GameCanvas.screen.
 */
public final class GameScreen extends GameCanvas implements Renderable {

    private static Image[] images = new Image[10];
    private static Image panelImage;
    private static Image menuIcons;
    private Image cursorImage;
    private Image bgImage;
    private AudioPlayer audio = new AudioPlayer();

    static int animFrame = 0;
    static int eventCounter;
    // One entry per map node: 0 means selectable, values 2..9 count down while a flash is drawn
    static byte[] mapNodeTimers = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static boolean exitRequested = false;

    private int[] itemIds;
    private int[] itemPrices;
    private int blinkFrame;
    private int animTick;
    private int bufferLen;

    /**
     * Cutscene played one step per animFrame value from 0 to 13; text steps wait for the confirm
     * key and TextRenderer.isDone() before moving on.
     */
    private void updateIntro() {
        DrawUtil.fillScreen(GameCanvas.screen, 0);

        switch (animFrame) {
            case 0:
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32, 100, 176, 73, 192, 17 - animTick);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 64, 95 + animTick, 30, 23, 328, 442);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 98, 83 + animTick, 16, 19, 374, 362);
                GameCanvas.screen.setColor(0x0);
                GameCanvas.screen.fillRect(32, 83, 240, 17);

                if (KeyInput.isPressed(3)) {
                    animTick++;
                    // 18 steps of animTick (0..17) scroll the panels one pixel each before step 1.
                    if (animTick > 17) {
                        animFrame = 1;
                        animTick = 0;
                    }
                }
                break;

            case 1:
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32, 100, 176, 73, 192, 0);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 64, 112, 30, 23, 328, 442);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 98, 100, 16, 19, 374, 362);
                TextRenderer.drawText(GameCanvas.screen, "伤者：大师……小心！这里很危险，那个人的武功很……很邪门！很厉害！",
                    0xFFFFFF, 32, 184, 176, 80);
                if (isKeyHeld(49184) && TextRenderer.isDone()) {
                    animFrame = 2;
                }
                break;

            case 2:
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32, 100, 176, 73, 192, 0);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 64, 111, 32, 22, 358, 441);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 98, 100, 16, 19, 374, 362);

                if (KeyInput.isPressed(3)) {
                    animFrame = 3;
                }
                break;

            case 3:
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32, 100, 176, 73, 192, 0);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 64, 111, 32, 22, 358, 441);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 98, 100, 16, 19, 374, 362);
                TextRenderer.drawText(GameCanvas.screen, "智空：小施主！小施主！你振作一点！到底是谁对你下的毒手？",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyHeld(49184) && TextRenderer.isDone()) {
                    animFrame = 4;
                }
                break;

            case 4:
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32, 100, 176, 73, 192, 0);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 64, 111, 32, 22, 358, 441);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 97, 100, 19, 22, 307, 441);

                if (DrawUtil.slideIn(GameCanvas.screen, true, 2, 1)) {
                    animFrame++;
                }
                break;

            case 5:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 48, 100, 87, 73, 176, 236);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 76, 129, 53, 13, 0, 452);

                if (DrawUtil.slideIn(GameCanvas.screen, false, 0, 1)) {
                    animFrame++;
                }
                break;

            case 6:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32 + animTick + 16, 100, 87, 73, 176, 236);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32 + animTick + 16 + 28, 129, 53, 13, 0, 452);
                TextRenderer.drawText(GameCanvas.screen, "智空：阿弥陀佛！真是罪孽！这数十人就这样命丧潜龙谷了！",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyHeld(49184) && TextRenderer.isDone()) {
                    animFrame = 7;
                }
                break;

            case 7:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32 + animTick + 16, 100, 87, 73, 176, 236);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32 + animTick + 16 + 28, 129, 53, 13, 0, 452);

                if (KeyInput.isPressed(3)) {
                    animTick++;
                    // 42 steps here move the figures 42 px right before step 8.
                    if (animTick > 41) {
                        animFrame = 8;
                        animTick = 0;
                    }
                }
                break;

            case 8:
                GameCanvas.screen.setColor(0xFFFFFF);
                GameCanvas.screen.drawLine(32, 136, 208, 136);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 165, 109, 23, 25, 368, 65);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 89, 100, 87, 73, 176, 236);

                if (KeyInput.isPressed('\b')) {
                    animFrame = 9;
                }
                break;

            case 9:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 79, 114, 81, 59, 307, 382);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 89, 100, 87, 73, 176, 236);

                if (KeyInput.isPressed(3)) {
                    animFrame = 10;
                }
                break;

            case 10:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 79 - animTick, 114, 81, 59, 307, 382);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 89 + animTick, 100, 87, 73, 176, 236);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 117 + animTick, 129, 53, 13, 54, 452);
                TextRenderer.drawText(GameCanvas.screen, "七星道人：被人这么轻易的站在背后，少林高僧也不过如此。",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyHeld(49184) && TextRenderer.isDone()) {
                    animFrame = 11;
                    // Only this transition deactivates the renderer and clears key state.
                    TextRenderer.setActive(false);
                    KeyInput.setState(0);
                }
                break;

            case 11:
                GameCanvas.screen.setColor(0x1038);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 66, 100, 118, 73, 263, 236);
                TextRenderer.drawText(GameCanvas.screen, "七星道人：哟！看来和尚你动了恻隐之心了？不过我劝你还是想想你自己吧！今天没有一个人能活着离开这五行阵。",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyHeld(49184)) {
                    if (TextRenderer.isDone()) {
                        animFrame = 12;
                        animTick = 0;
                    }
                    break;
                } else if (animTick % 2 == 0) {
                    DrawUtil.drawRegion(GameCanvas.screen, panelImage, 127, 133, 21, 11, 108, 453);
                }

                if (KeyInput.isPressed(3)) {
                    animTick++;
                }
                break;

            case 12:
                GameCanvas.screen.setColor(0x4F0000);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 58, 100, 153, 73, 176, 163);
                TextRenderer.drawText(GameCanvas.screen, "智空：是你杀了他？！你到底是何人？为何要残害这许多人命？难道你不怕因果报应么？",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyHeld(49184) && TextRenderer.isDone()) {
                    animFrame = 13;
                }
                break;

            case 13:
                GameCanvas.screen.setColor(0x4F0000);
                GameCanvas.screen.fillRect(0, 100, 240, 73);
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 66, 100, 118, 73, 263, 236);
                TextRenderer.drawText(GameCanvas.screen, "七星道人：你一个就要死的人，问那么多干什么？就让道爷把你这最后一条漏网之鱼也收了，到也干脆的很。",
                    0xFFFFFF, 32, 184, 176, 80);

                if (isKeyHeld(49184)) {
                    if (TextRenderer.isDone()) {
                        // animFrame stays 13 after the stage loads; unlike the ending, this path
                        // does not reset it to 0.
                        Stage.reset();
                        animTick = 0;
                        releaseImages(false);
                        loadLevelImages(GameCanvas.nextStage);

                        for (int i = 0; i < GameCanvas.sprites.length; i++) {
                            GameCanvas.sprites[i].update();
                        }

                        applyEquipPose();
                    }
                    break;
                } else if (animTick % 2 == 0) {
                    DrawUtil.drawRegion(GameCanvas.screen, panelImage, 127, 133, 21, 11, 108, 453);
                }

                if (KeyInput.isPressed(3)) {
                    animTick++;
                }
                break;
        }

        DrawUtil.finishFrame(GameCanvas.screen);

        // Drawn last so it covers everything outside the 176x208 window at (32,56) on the 240x320
        // screen, hiding panels slid past its edges.
        GameCanvas.screen.setColor(0);
        GameCanvas.screen.fillRect(0, 0, 240, 56);
        GameCanvas.screen.fillRect(0, 264, 240, 56);
        GameCanvas.screen.fillRect(0, 0, 32, 320);
        GameCanvas.screen.fillRect(208, 0, 32, 320);
    }

    private void updateEnding() {
        DrawUtil.fillScreen(GameCanvas.screen, 0);

        switch (animFrame) {
            case 0:
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32, 100, 176, 73, 16, 0);
                if (DrawUtil.slideIn(GameCanvas.screen, false, 0, 1)) {
                    animFrame++;
                }
                break;

            case 1:
                DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32, 100, 176, 73, 16, 0);
                animFrame++;
                break;

            // Every value from 2 upward lands here; confirming sets 151, which the check below
            // turns into a stage load on the same frame.
            default:
                if (animFrame <= 50) {
                    DrawUtil.drawRegion(GameCanvas.screen, panelImage, 32, 100, 176, 73, 16, animTick);

                    // animTick stops at 11, capping how far the source region scrolls.
                    if (KeyInput.isPressed(5) && animTick < 11) {
                        animTick++;
                    }

                    TextRenderer.drawText(GameCanvas.screen, "智空：这……这究竟发生了什么？为何如此之多的尸体？到底是谁残害我武林同道？", 
                        0xFFFFFF, 32, 184, 176, 80);

                    if (isKeyHeld(49184) && TextRenderer.isDone()) {
                        animFrame = 151;
                    }
                } else if (animFrame > 50) {
                    GameCanvas.screen.setColor(0x1038);
                    GameCanvas.screen.fillRect(0, 100, 240, 73);
                    DrawUtil.drawRegion(GameCanvas.screen, panelImage, 53 + animTick, 100, 154, 73, 176, 90);

                    if (KeyInput.isPressed(5) && animTick < 23) {
                        animTick++;
                    }

                    TextRenderer.drawText(GameCanvas.screen, "智空：目前看来，这批进入潜龙谷的人，幸存下来的不多了，这潜龙谷传说确实是一个阴谋，我一定要找到真凶，还武林一个清白！", 
                        0xFFFFFF, 32, 184, 176, 80);

                    if (isKeyHeld(49184) && TextRenderer.isDone()) {
                        animFrame = 151;
                    }
                }
                break;
        }

        DrawUtil.finishFrame(GameCanvas.screen);

        GameCanvas.screen.setColor(0);
        GameCanvas.screen.fillRect(0, 0, 240, 56);
        GameCanvas.screen.fillRect(0, 264, 240, 56);
        GameCanvas.screen.fillRect(0, 0, 32, 320);
        GameCanvas.screen.fillRect(208, 0, 32, 320);

        // Any value over 150 resets animTick and animFrame to 0 before loading the next stage.
        if (animFrame > 150) {
            animTick = 0;
            TextRenderer.setActive(false);
            animFrame = 0;
            Stage.reset();
            releaseImages(false);
            loadLevelImages(GameCanvas.nextStage);

            for (int i = 0; i < GameCanvas.sprites.length; i++) {
                GameCanvas.sprites[i].update();
            }

            applyEquipPose();
        }
    }

    public final void openOptionList(int optionSet) {
        OptionList.loadOptions(optionSet);
        loadImages();
        GameFlags.active = true;
        GameCanvas.state = 24;
    }

    private void updatePartyMenu() {
        DrawUtil.drawImage(GameCanvas.screen, images[2], 0, 0);
        addOptionList(OptionList.optionLabels, bufferLen, true, true);
        // Entry 0 of the option arrays is skipped; bufferLen picks among entries 1..length-1,
        // which is why every lookup adds 1.
        for (int i = 1; i < OptionList.optionLabels.length; i++) {
            int centerOffset = (240 - Renderable.font.stringWidth(OptionList.optionLabels[i])) >> 1;
            // Rows are 26 px apart and the block is centred on the 320 px screen: with 4 options
            // (length 5) the top is (320-104)/2 = 108 and the first icon sits at 112.
            int iconY = (i - 1) * 26 + 4 + ((320 - (OptionList.optionLabels.length - 1) * 26) >> 1);
            int iconX = centerOffset - 28;
            // The icon strip holds 12 px cells, so kind 1 reads from x 0 and kind 3 from x 24.
            DrawUtil.drawRegion(GameCanvas.screen, menuIcons, iconX, iconY, 12, 17, 12 * (OptionList.optionKind(OptionList.optionIds[i]) - 1), 0);
        }

        if (isKeyHeld(49184)) {
            // Only kinds 1 and 3 react to confirm; both record pendingId and leave, while any
            // other kind keeps the menu open.
            boolean recruitSelected = OptionList.optionKind(OptionList.optionIds[bufferLen + 1]) == 1;
            boolean dismissSelected = !recruitSelected && OptionList.optionKind(OptionList.optionIds[bufferLen + 1]) == 3;

            if (recruitSelected) {
                pendingId = OptionList.optionIds[bufferLen + 1];
                needsRedraw = true;
                bufferLen = 0;
                TextRenderer.setActive(false);
                OptionList.clearOptions();
                releaseImages(false);
                loadLevelImages(GameCanvas.nextStage);

                for (int i = 0; i < GameCanvas.sprites.length; i++) {
                    GameCanvas.sprites[i].update();
                }

                applyEquipPose();
                GameFlags.active = false;
                GameCanvas.state = 7;
            } else if (dismissSelected) {
                pendingId = OptionList.optionIds[bufferLen + 1];
                needsRedraw = true;
                bufferLen = 0;
                TextRenderer.setActive(false);
                OptionList.clearOptions();
                releaseImages(false);
                loadLevelImages(GameCanvas.nextStage);

                for (int i = 0; i < GameCanvas.sprites.length; i++) {
                    GameCanvas.sprites[i].update();
                }

                applyEquipPose();
                GameFlags.active = false;
                GameCanvas.state = 7;
            }
        } else if (isKeyHeld(65536)) {
            bufferLen = 0;
            TextRenderer.setActive(false);
            OptionList.clearOptions();
            releaseImages(false);
            loadLevelImages(GameCanvas.nextStage);

            for (int i = 0; i < GameCanvas.sprites.length; i++) {
                GameCanvas.sprites[i].update();
            }

            applyEquipPose();
            GameFlags.active = false;
            GameCanvas.state = 7;
        } else if (isKeyHeld(5140)) {
            bufferLen--;
            // Selection wraps at both ends within 0..length-2.
            if (bufferLen < 0) {
                bufferLen = OptionList.optionLabels.length - 2;
            }
        } else if (isKeyHeld(10560)) {
            bufferLen++;
            if (bufferLen > OptionList.optionLabels.length - 2) {
                bufferLen = 0;
            }
        }
    }

    public final void loadResources() {
        releaseImages(true);
        audio.stop();

        try {
            // If a load throws, the exception is dropped, the field keeps its earlier value and
            // the state still becomes 22.
            cursorImage = Image.createImage("/mapworld.png");
            bgImage = Image.createImage("/selectmap.png");
        } catch (IOException e) {
            // ignore
        }

        GameFlags.active = true;
        GameCanvas.state = 22;
    }

    private void updateMapScreen() {
        DrawUtil.drawImage(GameCanvas.screen, cursorImage, 0, 0);
        TextRenderer.drawShadowText(GameCanvas.screen, "地图", -1, (30 - Renderable.fontHeight) >> 1, 15597476, 6764371, 20);

        for (int i = 0; i < mapNodeTimers.length; i++) {
            if (mapNodeTimers[i] == 0) {
                // itemPrices holds two ints per node, x at 2*i and y at 2*i+1, so node 3 reads
                // itemPrices[6] and [7]; it needs twice as many entries as mapNodeTimers.
                DrawUtil.drawRegion(GameCanvas.screen, bgImage, itemPrices[i << 1], itemPrices[(i << 1) + 1], 10, 11, 64, 22);
            }

            if (mapNodeTimers[i] > 0) {
                switch (mapNodeTimers[i]) {
                    // Flash frames mirror around the middle: 8 and 3 use the first sprite, 7 and 4
                    // the second, 6 and 5 the third.
                    case 3:
                    case 8:
                        // The 21x21 flash drawn at -5 sits roughly centred on the 10x11 node,
                        // whose centre is at x+5.
                        DrawUtil.drawRegion(GameCanvas.screen, bgImage, itemPrices[i << 1] - 5, itemPrices[(i << 1) + 1] - 5, 21, 21, 0, 22);
                        break;

                    case 4:
                    case 7:
                        DrawUtil.drawRegion(GameCanvas.screen, bgImage, itemPrices[i << 1] - 5, itemPrices[(i << 1) + 1] - 5, 21, 21, 21, 22);
                        break;

                    case 5:
                    case 6:
                        DrawUtil.drawRegion(GameCanvas.screen, bgImage, itemPrices[i << 1] - 5, itemPrices[(i << 1) + 1] - 5, 21, 21, 42, 22);
                        break;
                }

                // Timers from 9 down to 2 drop by one per frame and jump from 2 straight to 0, so
                // a timer set to 9 flashes for 8 frames; 1 or anything above 9 is never changed
                // and keeps the node unselectable.
                if (mapNodeTimers[i] > 1 && mapNodeTimers[i] <= 9) {
                    mapNodeTimers[i]--;
                    if (mapNodeTimers[i] == 1) {
                        mapNodeTimers[i] = 0;
                    }
                }
            }
        }

        if (KeyInput.isPressed(5)) {
            blinkFrame++;
        }

        if (blinkFrame == 0) {
            // Both cursor sizes are centred on the node: 34 wide at -12 and 40 wide at -15 both
            // put the centre at x+5.
            DrawUtil.drawRegion(GameCanvas.screen, bgImage, itemPrices[eventCounter << 1] - 12, itemPrices[(eventCounter << 1) + 1] - 12, 34, 35, 103, 3);
        } else {
            DrawUtil.drawRegion(GameCanvas.screen, bgImage, itemPrices[eventCounter << 1] - 15, itemPrices[(eventCounter << 1) + 1] - 15, 40, 41, 140, 0);
        }

        // Reduced after drawing, so a count of 2 still draws the large cursor once before wrapping
        // to 0.
        blinkFrame %= 2;
        DrawUtil.drawRegion(GameCanvas.screen, bgImage, 71, 282, 103, 22, 0, 0);
        TextRenderer.drawLabel(GameCanvas.screen, "确定", null);
        TextRenderer.drawShadowText(GameCanvas.screen, zoneNames[eventCounter], -1, 282 + ((22 - Renderable.fontHeight) >> 1), 16777165, 4923904, 20);

        if (isKeyHeld(49184)) {
            // A node holding any nonzero timer cannot be entered.
            if (mapNodeTimers[eventCounter] == 0) {
                // itemIds and zoneNames are indexed by node like mapNodeTimers and need the same
                // 31 entries.
                GameCanvas.nextStage = itemIds[eventCounter];
                mapNodeTimers[eventCounter] = 0;
                GameCanvas.stageReady = true;
                GameCanvas.state = 2;
            }
        } else if (isKeyHeld(4112)) {
            // nodes are laid out in rows; the first node of each row blocks moving left
            if (eventCounter != 0 && eventCounter != 1 && eventCounter != 6 && eventCounter != 10 && eventCounter != 14 && eventCounter != 17 && eventCounter != 26) {
                eventCounter--;
            }
        } else if (isKeyHeld(8256)) {
            // Right stops at the last node of each row, mirroring the left check.
            if (eventCounter != 0 && eventCounter != 5 && eventCounter != 9 && eventCounter != 13 && eventCounter != 16 && eventCounter != 25 && eventCounter != 30) {
                eventCounter++;
            }
        } else if (isKeyHeld(1028)) {
            // Rows are 0, 1-5, 6-9, 10-13, 14-16, 17-25 and 26-30; this key jumps to the first
            // node of the next row, and the last row wraps to node 0.
            if (eventCounter == 0) {
                eventCounter = 1;
            } else if (eventCounter >= 1 && eventCounter <= 5) {
                eventCounter = 6;
            } else if (eventCounter >= 6 && eventCounter <= 9) {
                eventCounter = 10;
            } else if (eventCounter >= 10 && eventCounter <= 13) {
                eventCounter = 14;
            } else if (eventCounter >= 14 && eventCounter <= 16) {
                eventCounter = 17;
            } else if (eventCounter >= 17 && eventCounter <= 25) {
                eventCounter = 26;
            } else if (eventCounter >= 26 && eventCounter <= 30) {
                eventCounter = 0;
            }
        } else if (isKeyHeld(2304)) {
            // The reverse jump lands on the first node of the previous row; node 0 wraps to 26.
            if (eventCounter == 0) {
                eventCounter = 26;
            } else if (eventCounter >= 1 && eventCounter <= 5) {
                eventCounter = 0;
            } else if (eventCounter >= 6 && eventCounter <= 9) {
                eventCounter = 1;
            } else if (eventCounter >= 10 && eventCounter <= 13) {
                eventCounter = 6;
            } else if (eventCounter >= 14 && eventCounter <= 16) {
                eventCounter = 10;
            } else if (eventCounter >= 17 && eventCounter <= 25) {
                eventCounter = 14;
            } else if (eventCounter >= 26 && eventCounter <= 30) {
                eventCounter = 17;
            }
        }
    }

    /**
     * Shows only the first queued message; the rest wait until it is removed.
     */
    private static void updateMessageBox() {
        for (int i = 0; i < cachedStrings.length; i++) {
            if (cachedStrings[i] != null) {
                int boxX = 0;
                int boxY = 145;
                int boxWidth = 240;
                int boxHeight = 30;
                int index = i;

                DrawUtil.drawBar(GameCanvas.screen, boxX, boxY, boxWidth, boxHeight, 16756737, 16354824);
                DrawUtil.drawBar(GameCanvas.screen, boxX + 3, boxY + 3, boxWidth - 6, boxHeight - 6, 16354824, 9324073);
                // Height rounds 24 px down to whole lines, e.g. fontHeight 11 gives 22; x works
                // out to (6 + charWidth)/2.
                TextRenderer.drawText(GameCanvas.screen, cachedStrings[index], 0xFFFFFF, (240 - (238 - Renderable.charWidth) + 4) >> 1, boxY + 5 + ((20 - Renderable.fontHeight) >> 1), 240 - Renderable.charWidth, Renderable.fontHeight * (24 / Renderable.fontHeight));

                if (isKeyHeld(49184)) {
                    // While the renderer is active, confirm drops this message and deactivates the
                    // renderer unless isFinished() is true; while inactive, confirm only calls
                    // advance().
                    if (TextRenderer.isActive()) {
                        if (TextRenderer.isFinished()) {
                            return;
                        }

                        TextRenderer.setActive(false);
                        cachedStrings[index] = null;
                        return;
                    }

                    TextRenderer.advance();
                    return;
                }

                return;
            }
        }

        // Reached only when every slot is empty, so exitRequested stays set while any message is
        // queued.
        exitRequested = false;
    }

    private static String[] cachedStrings = new String[] { null, null, null, null, null, null, null, null, null, null };
    private String[] hintTexts;

    /**
     * Fills the first free slot of ten; when all are taken the message is dropped with no error.
     */
    public static void addMessage(String message) {
        for (int i = 0; i < cachedStrings.length; i++) {
            if (cachedStrings[i] == null) {
                cachedStrings[i] = message;
                exitRequested = true;
                return;
            }
        }
    }

    public final void openItemMenu(boolean isStoryMode) {
        if (isStoryMode) {
            // Story mode inserts a task entry at index 1, shifting the buy and sell entries down
            // by one.
            hintTexts = new String[] { "道具NPC", "   任务   ", "道具购买", "道具卖出" };
        } else {
            hintTexts = new String[] { "道具NPC", "道具购买", "道具卖出" };
        }

        TextRenderer.setActive(false);
        loadImages();
        GameFlags.active = true;
        GameCanvas.state = 19;
    }

    static boolean needsRedraw = false;
    static int pendingId = -1;
}
