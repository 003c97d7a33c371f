package main;
import framework.DrawUtil;
import framework.GameFlags;
import framework.KeyInput;
import framework.Renderable;
import framework.TextRenderer;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Renderable {
    private Image buttonIcon;
    private static Image coinIcon;
    private static Image panelImage;
    /**
     * This array is static, so it is shared by every GameScreen; indices 1, 2 and 9 are read here.
     */
    private static Image[] images = new Image[10];
    /**
     * The story reads indices 0 to 11, so this needs at least 12 entries while the story runs.
     */
    private Image[] cgImages;
    private String[] equipMenuItems;
    /**
     * The current story step is static, so it outlives a single instance. Any value without a
     * case, such as -1 or 15, falls to the default branch, which releases the story images.
     */
    static int animFrame = 0;
    /**
     * These are the heights of the six story columns; each index 0 to 5 is drawn.
     */
    private int[] stackHeights;
    /**
     * This is the index of the story column that is currently growing; it counts down and wraps
     * back to 5.
     */
    private int maxLevel;
    private int frameTick;
    private int exp;
    private int hp;
    // Projectile slots: kind, x, frame, frame tick, dx, dy, y
    private int[][] itemTable;
    private int animTick;
    private String[] options;
    private int menuState;
    private int bufferLen;
    private boolean equipOpen;
    private static String message;
    static int chapterIndex;

    /**
     * Skill menu: option list, skill info and learn confirmation
     */
    private void updateSkillMenu() {
        // images[2] is the backdrop for every state; cases 1 and 2 draw it again under their own
        // layers.
        DrawUtil.drawImage(BaseScreen.graphics, images[2], 0, 0);
        switch (menuState) {
            // Option list
            case 0:
                {
                    GameScreen screen = this;
                    screen.drawOptionList(equipMenuItems, screen.bufferLen, true, true);

                    // Check: Confirm
                    if (isKeyHeld(49184)) {
                        screen.menuState = 1;
                        // With exactly three entries, confirming index 0 enters stage 13 instead
                        // of opening the skill list. The state and selection are put back to 0
                        // first.
                        if (screen.equipMenuItems.length == 3 && screen.bufferLen == 0) {
                            screen.options = null;
                            screen.bufferLen = 0;
                            screen.menuState = 0;
                            TextRenderer.setActive(false);
                            screen.enterStage(13);
                            break;
                        }

                        // Open skill UI
                        screen.menuState = 1;
                        GameData.refreshSkills();
                        break;
                    }

                    // Check: Cancel exit
                    if (isKeyHeld(65536)) {
                        // The menu images are released before the level images are reloaded.
                        // Sprites are reset and the equip pose reapplied before control goes to
                        // screen 7.
                        screen.equipMenuItems = null;
                        screen.bufferLen = 0;
                        TextRenderer.setActive(false);
                        screen.releaseImages(false);
                        screen.loadLevelImages(BaseScreen.levelNo);

                        for (int slot = 0; slot < BaseScreen.sprites.length; slot++) {
                            BaseScreen.sprites[slot].reset();
                        }
                        applyEquipPose();

                        GameFlags.menuOpen = false;
                        BaseScreen.currentScreenNo = 7;
                        break;
                    }

                    // Check: Menu navigation - up
                    if (isKeyHeld(5140)) {
                        // Navigation covers indices 0 to length - 2, so the last entry is never
                        // selected here. Up from 0 wraps to length - 2, which is 1 with three
                        // entries.
                        screen.bufferLen--;
                        if (screen.bufferLen < 0) {
                            screen.bufferLen = screen.equipMenuItems.length - 2;
                            break;
                        }
                    } else if (isKeyHeld(10560)) {
                        // Menu navigation - down
                        screen.bufferLen++;
                        // Down past length - 2 wraps back to 0.
                        if (screen.bufferLen > screen.equipMenuItems.length - 2) {
                            screen.bufferLen = 0;
                        }
                    }
                    return;
                }

            // Skill options UI
            case 1:
                {
                    GameScreen screen = this;
                    DrawUtil.drawImage(BaseScreen.graphics, images[2], 0, 0);
                    DrawUtil.drawImage(BaseScreen.graphics, images[9], 0, 0);
                    DrawUtil.drawBox(BaseScreen.graphics, 80, 290, 78, 21, 0x6f6350, 0xdfac78);
                    DrawUtil.drawBox(BaseScreen.graphics, 82, 291, 74, 19, 0xdfac78, 0xfef1c9);
                    DrawUtil.drawImage(BaseScreen.graphics, screen.buttonIcon, 82, 292);
                    DrawUtil.drawNumber(BaseScreen.graphics, coinIcon, GameData.gold, 102, 297, 7, 7, 0);
                    TextRenderer.drawOutlinedText(BaseScreen.graphics, "技能信息", -1, 30 - Renderable.FONT_HEIGHT >> 1, 0xedffa4, 0x673753, 20);

                    TextRenderer.drawIconList(BaseScreen.graphics,
                            GameData.skillMenuItems,
                            null,
                            GameData.skillMenuIcons,
                            12, 56,
                            210, 4);

                    // Draw message bar
                    DrawUtil.drawBox(BaseScreen.graphics, 12, 198, 210, 68, 0x696554, 0xdeac7a);
                    DrawUtil.drawBox(BaseScreen.graphics, 14, 200, 206, 64, 0x927c6d, 0x7a635b);
                    TextRenderer.drawSoftKeys(BaseScreen.graphics, "学习", "返回");

                    // Check: A result message is showing
                    if (screen.equipOpen) {
                        // While a result message is up, only the panel is drawn and no keys are
                        // read.
                        screen.drawPanel(200, 2);
                        break;
                    }

                    // Show info of the selected skill
                    if (GameData.skillIds[TextRenderer.getSelection()] >= 0) {
                        TextRenderer.drawWrappedText(BaseScreen.graphics,
                                GameData.skillNames[GameData.skillIds[TextRenderer.getSelection()]]
                                        + GameData.getSkillDescription(GameData.skillIds[TextRenderer.getSelection()], true),
                                        0xedffa4, 16, 201, 206, 62);

                        // Pages turn on the 40 timer without any key press.
                        if (TextRenderer.hasNextPage() && KeyInput.timerElapsed(40)) {
                            TextRenderer.nextPage();
                        }
                    }

                    // Check: Cancel skill window
                    if (isKeyHeld(65536)) {
                        TextRenderer.setActive(false);
                        TextRenderer.resetSelection();
                        GameData.closeSkillMenu();

                        screen.menuState = 0;
                        break;
                    }

                    // Check: Select
                    if (isKeyHeld(49184)) {
                        // Check: Skill can still be upgraded
                        if (GameData.skillLevels[GameData.skillIds[TextRenderer.getSelection()]]
                                < GameData.maxSkillLevels[GameData.skillIds[TextRenderer.getSelection()]]) {
                            message = "学习此技能需:"
                                + GameData.getSkillCost(GameData.skillIds[TextRenderer.getSelection()])
                                    + "金币，并需人物等级达到"
                                    + GameData.getRequiredLevel(GameData.skillIds[TextRenderer.getSelection()])
                                    + "级。";
                            screen.menuState = 2;
                            // While showingMessage is set, case 2 shows only the requirement
                            // panel; the confirm box comes after it is cleared.
                            BaseScreen.showingMessage = true;
                        }
                        // Skill is at max level
                        else {
                            message = "此技能已升至满级。";
                            screen.equipOpen = true;
                        }

                        TextRenderer.setActive(false);
                        break;
                    }

                    // Check: Direction key navigation
                    if (isKeyHeld(1028)) {
                        TextRenderer.setActive(false);
                        TextRenderer.selectPrevious();
                        break;
                    }
                    if (isKeyHeld(2304)) {
                        TextRenderer.setActive(false);
                        TextRenderer.selectNext();
                    }
                    return;
                }

            // Confirm window
            case 2:
                {
                    GameScreen screen = this;
                    DrawUtil.drawImage(BaseScreen.graphics, images[2], 0, 0);
                    DrawUtil.drawImage(BaseScreen.graphics, images[9], 0, 0);
                    DrawUtil.drawBox(BaseScreen.graphics, 80, 290, 78, 21, 0x6f6350, 0xdfac78);
                    DrawUtil.drawBox(BaseScreen.graphics, 82, 291, 74, 19, 0xdfac78, 0xfef1c9);
                    DrawUtil.drawImage(BaseScreen.graphics, screen.buttonIcon, 82, 292);
                    DrawUtil.drawNumber(BaseScreen.graphics, coinIcon, GameData.gold, 102, 297, 7, 7, 0);
                    TextRenderer.drawOutlinedText(BaseScreen.graphics, "技能信息", -1, 30 - Renderable.FONT_HEIGHT >> 1, 0xedffa4, 0x673753, 20);

                    TextRenderer.drawIconList(BaseScreen.graphics,
                            GameData.skillMenuItems,
                            null,
                            GameData.skillMenuIcons,
                            12, 56,
                            210, 4);

                    // Draw message bar
                    DrawUtil.drawBox(BaseScreen.graphics, 12, 198, 210, 68, 0x696554, 0xdeac7a);
                    DrawUtil.drawBox(BaseScreen.graphics, 14, 200, 206, 64, 0x927c6d, 0x7a635b);

                    // Show the requirement message first
                    if (BaseScreen.showingMessage) {
                        screen.drawPanel(200, 4);
                        return;
                    }

                    // Ask for confirmation
                    int operationResult;
                    // A result of 1 is treated as yes and 2 as no. Any other value means no choice
                    // yet, and the state stays 2.
                    if ((operationResult = screen.drawConfirmBox("学习此技能？", "是", "否")) == 1) {
                        // Check: Enough gold and level
                        if (GameData.gold >= GameData.getSkillCost(GameData.skillIds[TextRenderer.getSelection()])
                                && GameData.playerLevel >= GameData.getRequiredLevel(GameData.skillIds[TextRenderer.getSelection()])) {
                            screen.equipOpen = true;
                            message = "学习成功";

                            // Subtract gold and upgrade the skill
                            GameData.gold -= GameData.getSkillCost(GameData.skillIds[TextRenderer.getSelection()]);
                            GameData.learnSkill(GameData.skillIds[TextRenderer.getSelection()]);

                            // Change quest state
                            if (GameData.getQuestState(14) == 2) {
                                GameData.setQuestState(14, 3);
                                chapterIndex = 0;
                            }

                            // The skills are refreshed after learning so case 1 shows the new
                            // state.
                            GameData.refreshSkills();
                        }
                        else {
                            screen.equipOpen = true;
                            message = "学习失败，不符合技能学习条件。";
                        }

                        // Both outcomes return to case 1 with equipOpen set, so the result message
                        // shows there before input is read again.
                        screen.menuState = 1;
                        TextRenderer.setActive(false);
                        return;
                    }
                    if (operationResult == 2) {
                        // Cancel
                        TextRenderer.setActive(false);
                        screen.menuState = 1;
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
     * @param data Scene setting
     */
    public final void loadStoryImage(int data) {
        // Images are released even when the value loads nothing new.
        releaseImages(false);

        try {
            switch (data) {
                case 1:
                case 2:
                case 3:
                case 4:
                    // panelImage is static and loaded only when null, so values 1 to 4 share one
                    // image and repeat calls reuse it.
                    if (panelImage == null) {
                        panelImage = Image.createImage("/story1.png");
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
        // Each call runs one step, chosen by animFrame. Most steps clear the screen first, so each
        // case must draw its whole frame.
        switch (animFrame) {
            case 0:
                // Draw background
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

                for (int i = 0; i < 6; i++) {
                    DrawUtil.drawRegion(BaseScreen.graphics,
                            cgImages[1],
                            41 + i * 30, 73, 20,
                            stackHeights[i],
                            i * 20, 0x00);
                }

                // The post-increment makes this true once frameTick has reached 3, so the current
                // column grows 20 pixels every 4th frame. A column counts as full once its height
                // passes 140; from 0 that takes eight steps, to 160.
                if (frameTick++ > 2) {
                    stackHeights[maxLevel] += 20;
                    frameTick = 0;

                    // Check: Switch to the next column
                    if (stackHeights[maxLevel] > 140) {
                        maxLevel--;
                        // Case 0 hands over to case 1 once maxLevel drops below 3. The remaining
                        // columns keep filling in case 1 while the picture fades in.
                        if (maxLevel < 3) {
                            animFrame = 1;
                        }
                    }
                }

                updateProjectiles();
                break;

            case 1:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

                animateBackground();
                if (DrawUtil.fade(BaseScreen.graphics, false, 0x00, 1)) {
                    animFrame = 2;
                }

                for (int i = 0; i < 6; i++) {
                    DrawUtil.drawRegion(BaseScreen.graphics,
                            cgImages[1],
                            41 + i * 30, 73, 20,
                            stackHeights[i],
                            i * 20, 0x00);
                }

                if (frameTick++ > 2) {
                    stackHeights[maxLevel] += 20;
                    frameTick = 0;

                    // Check: Switch to the next column
                    if (stackHeights[maxLevel] > 140) {
                        maxLevel--;
                        // After column 0 fills, all six heights restart from 0 with column 5. The
                        // stacking repeats until the fade in case 1 completes.
                        if (maxLevel < 0) {
                            maxLevel = 5;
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

            case 2:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

                animateBackground();

                for (int i = 0; i < 6; i++) {
                    DrawUtil.drawRegion(BaseScreen.graphics,
                            cgImages[1],
                            41 + i * 30, 73, 20,
                            stackHeights[i],
                            i * 20, 0x00);
                }

                if (frameTick++ > 2) {
                    stackHeights[maxLevel] += 20;
                    frameTick = 0;

                    // Check: Switch to the next column
                    if (stackHeights[maxLevel] > 140) {
                        maxLevel--;
                        // This is the same wrap, but the end of a full round moves on to case 3,
                        // which draws every column at a fixed height of 140.
                        if (maxLevel < 0) {
                            maxLevel = 5;
                            stackHeights[0] = 0;
                            stackHeights[1] = 0;
                            stackHeights[2] = 0;
                            stackHeights[3] = 0;
                            stackHeights[4] = 0;
                            stackHeights[5] = 0;

                            animFrame = 3;
                        }
                    }
                }

                updateProjectiles();
                break;

            case 3:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

                animateBackground();

                for (int i = 0; i < 6; i++) {
                    DrawUtil.drawRegion(BaseScreen.graphics,
                            cgImages[1],
                            41 + i * 30, 73, 20,
                            140,
                            i * 20, 0x00);
                }

                updateProjectiles();
                // hp is a frame counter here. The post-increment makes the test true from the 22nd
                // call on, and it stays true, so the fade-out is retried every frame until it
                // completes. The story then jumps straight to case 7, passing over cases 4 to 6.
                if (hp++ > 20) {
                    // Check: Fade completed
                    if (DrawUtil.fade(BaseScreen.graphics, true, 0x02, 1)) {
                        animFrame = 7;
                        hp = 0;

                        KeyInput.timerElapsed(0x00);
                        KeyInput.counterElapsed(0x00);
                    }
                }
                break;

            case 4:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);
                BaseScreen.graphics.setColor(0x0026c6);
                BaseScreen.graphics.fillRect(0, 73, 240, 63);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 153, 101, 70, 76, 0, 0);
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 152, 177, 93, 76, 142, 29);

                // Check: Fade completed
                if (DrawUtil.fade(BaseScreen.graphics, false, 0, 1)) {
                    animFrame = 5;
                    hp = 0;

                    animTick = 0;
                }

                break;

            case 5:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);
                BaseScreen.graphics.setColor(0x0026c6);
                BaseScreen.graphics.fillRect(0, 73, 240, 63);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 153 - animTick, 101, 70, 76, 0, 0);
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 152 - animTick, 177, 93, 76, 142, 29);

                // Over 100 frames both regions shift 100 pixels left, from 153 to 53. Case 6
                // starts its regions at 53, so the scroll continues without a jump.
                animTick++;
                if (animTick > 99) {
                    animTick = 0;

                    animFrame = 6;
                }
                break;

            case 6:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);
                BaseScreen.graphics.setColor(0x0026c6);
                BaseScreen.graphics.fillRect(0, 73, 240, 63);

                // The scroll continues left from where case 5 stopped and keeps going until the
                // fade-out finishes.
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 53 - animTick, 102, 70, 76, 71, 0);
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[5], 53 - animTick, 177, 93, 76, 142, 29);
                animTick++;

                // Check: Fade completed
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x02, 1)) {
                    animTick = 0;

                    animFrame = 7;
                }
                break;

            case 7:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

                // Left half and mirrored right half
                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[6], 0, 51, 121, 221, 0, 0);
                DrawUtil.drawRegionFlipped(BaseScreen.graphics, cgImages[6], 121, 51, 121, 221, 0, 0);

                DrawUtil.drawImage(BaseScreen.graphics, cgImages[7], 31, 113);

                if (DrawUtil.fade(BaseScreen.graphics, true, 0x02, 5)) {
                    animFrame = 8;
                }
                break;

            case 8:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[6], 0, 51, 121, 221, 0, 0);
                DrawUtil.drawRegionFlipped(BaseScreen.graphics, cgImages[6], 121, 51, 121, 221, 0, 0);

                // The case number doubles as the image index: cases 8, 9 and 10 draw cgImages[8],
                // [9] and [10], and animFrame++ moves to both the next case and the next image.
                // Renumbering these cases means moving the images too.
                DrawUtil.drawImage(BaseScreen.graphics, cgImages[animFrame], 43, 59);
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x00, 5)) {
                    animFrame++;
                }
                break;

            case 9:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[6], 0, 51, 121, 221, 0, 0);
                DrawUtil.drawRegionFlipped(BaseScreen.graphics, cgImages[6], 121, 51, 121, 221, 0, 0);

                DrawUtil.drawImage(BaseScreen.graphics, cgImages[animFrame], 0, 65);
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x00, 5)) {
                    animFrame++;
                }
                break;

            case 10:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

                DrawUtil.drawRegion(BaseScreen.graphics, cgImages[6], 0, 51, 121, 221, 0, 0);
                DrawUtil.drawRegionFlipped(BaseScreen.graphics, cgImages[6], 121, 51, 121, 221, 0, 0);

                DrawUtil.drawImage(BaseScreen.graphics, cgImages[animFrame], 0, 54);
                if (DrawUtil.fade(BaseScreen.graphics, true, 0x00, 5)) {
                    animFrame++;
                    animTick = 0;
                }
                break;

            case 11:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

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

                // Each of the poses 0 to 10 stays up for one counterElapsed(3) interval. After
                // pose 10, animTick is cleared for case 12.
                if (KeyInput.counterElapsed(3)) {
                    animTick++;
                    if (animTick > 10) {
                        animTick = 0;

                        // Advance to the next scene
                        animFrame = 12;
                    }
                }
                break;

            case 12:
                DrawUtil.clear(BaseScreen.graphics, 0x000000);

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

                if (KeyInput.counterElapsed(3)) {
                    animTick++;
                    // animTick 3 has no branch above, so one blank interval shows before case 13.
                    if (animTick > 3) {
                        animTick = 0;

                        // Advance to the next scene
                        animFrame = 13;
                    }
                }
                break;

            case 13:
                // White screen
                DrawUtil.clear(BaseScreen.graphics, 0xffffff);
                // Only one white frame is shown; the next call runs case 14.
                animFrame++;
                break;

            case 14:
                DrawUtil.drawImage(BaseScreen.graphics, images[1], 0, 0);
                if (DrawUtil.fade(BaseScreen.graphics, false, 0x00, 1)) {
                    animFrame++;
                }
                break;

            default:
                // Release the story images
                for (int i = 0; i < cgImages.length; i++) {
                    cgImages[i] = null;
                }
                System.gc();

                initSplash();
                break;
        }

        // The skip key label is drawn after every step, including the default branch.
        TextRenderer.drawSoftKeys(BaseScreen.graphics, null, "跳过");

        // Skip the story
        if (isKeyHeld(65536)) {
            // -1 matches no case, so the next call runs the default branch, which releases the
            // story images and calls initSplash.
            animFrame = -1;
        }
    }

    /**
     * Draws the animated background frames
     */
    private void animateBackground() {
        // Even and odd animTick alternate between cgImages[2] and [3] and between two regions of
        // cgImages[4]. animTick % 4 then picks one of four lower regions. animTick is also used as
        // a counter by cases 5, 6, 11 and 12.
        if (animTick % 2 == 0) {
            DrawUtil.drawImage(BaseScreen.graphics, cgImages[2], 0, 51);

            DrawUtil.drawRegion(BaseScreen.graphics, cgImages[4], 129, 110, 118, 69, 0, 0);
        }
        else {
            DrawUtil.drawImage(BaseScreen.graphics, cgImages[3], 0, 51);

            DrawUtil.drawRegion(BaseScreen.graphics, cgImages[4], 129, 110, 120, 69, 118, 0);
        }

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
        if (exp++ >= 3) {
            animTick += 1;
            exp = 0x00;
        }
    }

    /**
     * Fills the first slot whose kind is 0; when every slot is in use, the projectile is dropped.
     * kind must be non-zero, since 0 marks a free slot. The second argument is stored in column 1.
     */
    private void spawnProjectile(int kind, int y) {
        for (int slot = 0; slot < itemTable.length; slot++) {
            if (itemTable[slot][0] == 0) {
                itemTable[slot][0] = kind;
                itemTable[slot][1] = y;
                itemTable[slot][2] = 0;
                itemTable[slot][3] = 0;

                // Kind 1 starts 120 lower in column 1 (for example, 96 becomes -24) and moves 3
                // and 2 per frame. Other kinds move 2 and 4.
                if (kind == 1) {
                    itemTable[slot][1] -= 120;
                    itemTable[slot][4] = 3;
                    itemTable[slot][5] = 2;
                }
                else {
                    itemTable[slot][4] = 2;
                    itemTable[slot][5] = 4;
                }

                itemTable[slot][6] = 0;
                break;
            }
        }
    }

    /**
     * Spawns, moves and draws the story projectiles in one pass. It is called from story cases 0
     * to 3.
     */
    private void updateProjectiles() {
            // Two separate timers each spawn one projectile of each kind at a random multiple of
            // 48.
            if (KeyInput.timerElapsed(30)) {
                    spawnProjectile(1, KeyInput.random(5) * 48);
                    spawnProjectile(2, KeyInput.random(5) * 48);
            }
            if (KeyInput.counterElapsed(40)) {
                    spawnProjectile(1, KeyInput.random(5) * 48);
                    spawnProjectile(2, KeyInput.random(5) * 48);
            }

            for (int p = 0; p < itemTable.length; p++) {
                    if (itemTable[p][0] > 0) {
                            // Move while on screen
                            if (itemTable[p][1] <= 240 && itemTable[p][6] <= 320) {
                                    itemTable[p][1] += itemTable[p][4];
                                    itemTable[p][6] += itemTable[p][5];
                            }
                            // Release the slot
                            else {
                                    itemTable[p][0] = 0;
                            }
                    }
            }

            // Drawing runs after movement, so a slot freed this frame is not drawn.
            for (int p = 0; p < itemTable.length; p++) {
                    if (itemTable[p][0] != 0) {
                            // Draw
                            if (itemTable[p][0] == 2) {
                                    switch (itemTable[p][2]) {
                                    case 0:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            10, 6, 0, 22);
                                            break;
                                    case 1:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            14, 6, 10, 22);
                                            break;
                                    case 2:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            10, 5, 24, 22);
                                            break;
                                    case 3:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            5, 2, 36, 22);
                                            break;
                                    }

                                    // Cyclic animation
                                    if (itemTable[p][3]++ > 5) {
                                            itemTable[p][2]++;
                                            itemTable[p][3] = 0;

                                            if (itemTable[p][2] > 3) {
                                                    itemTable[p][2] = 0;
                                            }
                                    }
                            }
                            else {
                                    switch (itemTable[p][2]) {
                                    case 0:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            30, 9, 0, 0);
                                            break;
                                    case 1:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            26, 19, 30, 0);
                                            break;
                                    case 2:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1] + 10, itemTable[p][6] - 10,
                                                            12, 28, 56, 0);
                                            break;
                                    case 3:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            31, 15, 68, 0);
                                            break;
                                    case 4:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            29, 7, 99, 0);
                                            break;
                                    case 5:
                                            DrawUtil.drawRegion(BaseScreen.graphics,
                                                            cgImages[0],
                                                            itemTable[p][1], itemTable[p][6],
                                                            24, 23, 128, 0);
                                            break;
                                    }

                                    // Cyclic animation
                                    if (itemTable[p][3]++ > 5) {
                                            itemTable[p][2]++;
                                            itemTable[p][3] = 0;

                                            if (itemTable[p][2] > 5) {
                                                    itemTable[p][2] = 0;
                                            }
                                    }
                            }
                    }
            }
    }
}
