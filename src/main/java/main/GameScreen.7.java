package main;
import javax.microedition.lcdui.Image;
import framework.DrawUtil;
import framework.GameFlags;
import framework.KeyInput;
import framework.Renderable;
import framework.TextRenderer;

/**
 * Screen for the shop, equipment and crafting menus. Each update method draws its panel and then
 * handles at most one key branch per call.
 */
public final class GameScreen extends BaseScreen implements Renderable{
    private Image buttonIcon;
    private static Image coinIcon;
    private static Image arrowIcon;
    private String[] hintTexts;

    private String[] equipMenuItems;
    private int menuState;
    private int bufferLen;

    private String[] categoryNames;
    private int categoryIndex;

    private byte colorIndex;
    private int priceIndex;
    private int craftStep;
    private static String message;
    static int chapterIndex;

    /**
     * In a 3-entry list, cursor 0 opens state 1. In longer lists, cursor 0 leaves to stage 15 when
     * coming from stage 101, or to stage 17 otherwise. Cursor 1 opens state 1 and other cursors
     * open state 2.
     */
    private void updateMainMenu2() {
            drawOptionList(this.hintTexts, this.bufferLen, true, true);
            if (isKeyHeld(49184)) {
                if (this.hintTexts.length == 3) {
                    if (this.bufferLen == 0) {
                        this.menuState = 1;
                        GameData.playSound(13);
                    } else if (this.bufferLen == 2) {
                        this.bufferLen = 0;
                        this.hintTexts = null;
                        this.menuState = 0;
                        TextRenderer.setPanelOpen(false);
                        if (stage == 101) {
                            enterStage(15);
                        } else {
                            enterStage(17);
                        }
                    } else {
                        this.menuState = 2;
                        GameData.playSound(14);
                    }
                } else if (this.bufferLen == 1) {
                    this.menuState = 1;
                    GameData.playSound(13);
                } else if (this.bufferLen == 0) {
                    this.bufferLen = 0;
                    this.hintTexts = null;
                    this.menuState = 0;
                    TextRenderer.setPanelOpen(false);
                    if (stage == 101) {
                        enterStage(15);
                    } else {
                        enterStage(17);
                    }
                } else {
                    this.menuState = 2;
                    GameData.playSound(14);
                }
                TextRenderer.setPanelOpen(false);
            } else if (isKeyHeld(65536)) {
                this.bufferLen = 0;
                this.hintTexts = null;
                TextRenderer.setPanelOpen(false);
                // Menu images are released and the level's images loaded before every renderable
                // reloads. Only then is input unlocked and screen state 7 resumed.
                releaseImages(false);
                loadLevelImages(stage);
                for (int index = 0; index < renderables.length; index++) {
                    renderables[index].reload();
                }
                applyEquipPose();
                GameFlags.inputLocked = false;
                screenState = 7;
            } else if (isKeyHeld(5140)) {
                this.bufferLen--;
                if (this.bufferLen < 0) {
                    // Entry 0 is never selected, so the cursor wraps over 0 to length-2 and stands
                    // for entry cursor+1. With 3 entries it only moves between 0 and 1.
                    this.bufferLen = this.hintTexts.length - 2;
                }
            } else if (isKeyHeld(10560)) {
                this.bufferLen++;
                if (this.bufferLen > this.hintTexts.length - 2) {
                    this.bufferLen = 0;
                }
            }
        }

        /**
         * Buy panel when menuState is 1, sell panel otherwise. craftStep 0 browses the list, 1
         * shows the quantity box and 2 asks for confirmation.
         */
        private void updateShopPanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            // (30 - lineHeight) >> 1 centers the title in a 30-pixel band; a lineHeight of 16
            // gives y = 7.
            TextRenderer.drawText(graphics, this.hintTexts[this.bufferLen + 1], -1, (30 - Renderable.lineHeight) >> 1, 15597476, 6764371, 20);
            DrawUtil.drawBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawIcon(graphics, this.buttonIcon, 82, 292);
            DrawUtil.drawCountIcon(graphics, coinIcon, GameData.gold, 102, 297, 7, 7, 0);
            TextRenderer.drawItemList(graphics, GameData.itemNames, null, GameData.itemDescriptions, 12, 56, 214, 6);
            // A pending result message takes the whole frame; drawPanel shows it and no key is
            // handled here.
            if (BaseScreen.actionDone) {
                drawPanel(164, 3);
            } else if (this.craftStep == 1) {
                int index = 0;
                DrawUtil.drawBox(graphics, 32, 130, 176, 60, 6907220, 15580812);
                DrawUtil.drawBox(graphics, 34, 132, 172, 56, 15580812, 16707534);
                graphics.setColor(13549230);
                graphics.fillRect(36, 138, 64, 20);
                graphics.fillRect(101, 138, 101, 20);
                DrawUtil.drawIconPart(graphics, arrowIcon, 146, 129, 11, 11, 22, 0);
                DrawUtil.drawIconPart(graphics, arrowIcon, 146, 155, 11, 11, 33, 0);
                TextRenderer.drawText(graphics, "数量", 36 + ((64 - Renderable.font.stringWidth("数量")) >> 1), 138 + ((20 - Renderable.lineHeight) >> 1), 15597476, 7366729, 20);
                // Centers the quantity in the 101-pixel cell: a 24-pixel string starts at 101 + 38
                // = 139.
                TextRenderer.drawText(graphics, String.valueOf(this.priceIndex), 101 + ((101 - Renderable.font.stringWidth(String.valueOf(this.priceIndex))) >> 1), 138 + ((20 - Renderable.lineHeight) >> 1), 15597476, 6895186, 20);
                if (this.menuState == 1) {
                    // The total matches what confirmation charges or pays: full stat 8 per unit
                    // when buying, a quarter of it when selling.
                    TextRenderer.drawText(graphics, new StringBuffer().append("总计").append(GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false) * this.priceIndex).append("金币").toString(), -1, 168, 15597476, 6895186, 20);
                } else {
                    TextRenderer.drawText(graphics, new StringBuffer().append("总计").append((GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false) / 4) * this.priceIndex).append("金币").toString(), -1, 168, 15597476, 6895186, 20);
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.setPanelOpen(false);
                    this.craftStep = 0;
                } else if (isKeyHeld(49184)) {
                    TextRenderer.setPanelOpen(false);
                    this.craftStep = 2;
                } else if (isKeyHeld(6416)) {
                    // Quantity never drops below 1. Buying has no upper bound, while selling stops
                    // at the item's stat 6.
                    if (this.priceIndex > 1) {
                        this.priceIndex--;
                    }
                } else if (isKeyHeld(9284)) {
                    if (this.menuState == 1) {
                        this.priceIndex++;
                    } else if (this.priceIndex < GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 6, false)) {
                        this.priceIndex++;
                    }
                }
            } else if (this.craftStep == 2) {
                int index = 0;
                int choice;
                if (this.menuState == 1) {
                    choice = drawConfirmBox(new StringBuffer().append("确定购买").append(GameData.itemNames[TextRenderer.getCursor()]).append("吗？").toString(), "确定", "取消");
                } else {
                    choice = drawConfirmBox(new StringBuffer().append("确定出售").append(GameData.itemNames[TextRenderer.getCursor()]).append("吗？").toString(), "确定", "取消");
                }
                if (choice == 1) {
                    if (this.menuState == 1) {
                        if (GameData.gold >= GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false) * this.priceIndex) {
                            message = new StringBuffer().append(GameData.itemNames[TextRenderer.getCursor()]).append("购买成功。").toString();
                            GameData.addItem(GameData.bagItems[TextRenderer.getCursor()], this.priceIndex);
                            // Gold was compared against the same product on line 146, so the
                            // deduction never takes gold below 0. A price of 30 and quantity 3
                            // cost 90.
                            GameData.gold -= GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false) * this.priceIndex;
                        } else {
                            message = "购买失败，金钱不足。";
                        }
                    } else {
                        message = new StringBuffer().append(GameData.itemNames[TextRenderer.getCursor()]).append("出售成功。").toString();
                        GameData.addItem(GameData.bagItems[TextRenderer.getCursor()], -this.priceIndex);
                        // These checks run after addItem, so they see the reduced stat 6. An
                        // equipped weapon or armor that reaches 0 is unequipped by setting its
                        // slot to -1.
                        if (GameData.bagItems[TextRenderer.getCursor()] == GameData.weaponSlot && GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 6, false) == 0) {
                            GameData.weaponSlot = -1;
                        }
                        if (GameData.bagItems[TextRenderer.getCursor()] == GameData.armorSlot && GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 6, false) == 0) {
                            GameData.armorSlot = -1;
                        }
                        // A quarter of stat 8 is rounded down before multiplying: price 30 and
                        // quantity 3 pay 7 * 3 = 21, not 22.
                        GameData.addGold((GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false) / 4) * this.priceIndex);
                        GameData.refreshStats();
                        GameData.playSound(14);
                    }
                    TextRenderer.setPanelOpen(false);
                    BaseScreen.actionDone = true;
                    this.craftStep = 0;
                } else if (choice == 2) {
                    this.craftStep = 0;
                }
            } else {
                DrawUtil.drawBox(graphics, 12, 212, 214, 68, 6907220, 14593146);
                DrawUtil.drawBox(graphics, 14, 214, 210, 64, 9600109, 8020827);
                TextRenderer.drawWrappedText(graphics, GameData.describeItem(GameData.bagItems[TextRenderer.getCursor()], false), 15597476, 16, 215, 206, 62);
                // While the list cursor is active, KeyInput code 20 confirms the selection.
                if (TextRenderer.isCursorActive() && KeyInput.isPressed(20)) {
                    TextRenderer.confirmSelection();
                }
                if (isKeyHeld(65536)) {
                    this.priceIndex = 0;
                    this.menuState = 0;
                    TextRenderer.resetCursor();
                    GameData.refreshStats();
                } else if (isKeyHeld(49184)) {
                    // The quantity box always opens at 1.
                    this.priceIndex = 1;
                    // In sell mode, an entry whose bagItems value is 0 or less does not open the
                    // quantity box.
                    if (this.menuState == 2 && GameData.bagItems[TextRenderer.getCursor()] <= 0) {
                        return;
                    } else {
                        this.craftStep = 1;
                    }
                } else if (isKeyHeld(1028)) {
                    TextRenderer.setPanelOpen(false);
                    TextRenderer.moveUp();
                } else if (isKeyHeld(2304)) {
                    TextRenderer.setPanelOpen(false);
                    TextRenderer.moveDown();
                }
            }
        }

        public final void openEquipMenu(boolean withTask) {
            if (withTask) {
                // Entry 0 is never reached by the cursor. The selectable entries start at index 1,
                // and the buy and sell panels show entry cursor+1 as their title.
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
            TextRenderer.setPanelOpen(false);
            loadImages();
            // Input stays locked until the back branch of updateEquipMenu clears it.
            GameFlags.inputLocked = true;
            screenState = 20;
        }

        private void updateEquipMenu() {
            drawOptionList(this.equipMenuItems, this.bufferLen, true, true);
            if (isKeyHeld(49184)) {
                if (this.equipMenuItems.length == 5) {
                    // With 5 entries the cursor maps to 101..104, and cursor 3 goes straight to
                    // state 4. The 6-entry branches below give the same codes to the same entries,
                    // one cursor step higher, because the task entry comes first.
                    this.menuState = (this.bufferLen + 1) + 100;
                    if (this.menuState == 104) {
                        GameData.playSound(15);
                        this.menuState = 4;
                    }
                } else if (this.bufferLen == 0) {
                    this.equipMenuItems = null;
                    this.bufferLen = 0;
                    this.menuState = 0;
                    TextRenderer.setPanelOpen(false);
                    enterStage(12);
                } else if (this.bufferLen == 1) {
                    this.menuState = 101;
                } else if (this.bufferLen == 2) {
                    this.menuState = 102;
                } else if (this.bufferLen == 3) {
                    this.menuState = 103;
                } else if (this.bufferLen == 4) {
                    GameData.playSound(15);
                    this.menuState = 4;
                }
            } else if (isKeyHeld(65536)) {
                this.equipMenuItems = null;
                this.bufferLen = 0;
                TextRenderer.setPanelOpen(false);
                releaseImages(false);
                loadLevelImages(stage);
                for (int index = 0; index < renderables.length; index++) {
                    renderables[index].reload();
                }
                applyEquipPose();
                GameFlags.inputLocked = false;
                screenState = 7;
            } else if (isKeyHeld(5140)) {
                this.bufferLen--;
                if (this.bufferLen < 0) {
                    this.bufferLen = this.equipMenuItems.length - 2;
                }
            } else if (isKeyHeld(10560)) {
                this.bufferLen++;
                if (this.bufferLen > this.equipMenuItems.length - 2) {
                    this.bufferLen = 0;
                }
            }
        }

        // Turns the pending 10x menu state into the chosen panel's state
        private void dispatchEquipAction() {
            if (this.equipMenuItems.length == 5) {
                if (this.bufferLen == 1) {
                    GameData.playSound(12);
                    this.menuState -= 100;
                    TextRenderer.setPanelOpen(false);
                } else if (this.bufferLen == 0 || this.bufferLen == 2) {
                    GameData.playSound(9);
                    this.menuState -= 100;
                    TextRenderer.setPanelOpen(false);
                }
            } else if (this.bufferLen == 2) {
                GameData.playSound(12);
                this.menuState -= 100;
                TextRenderer.setPanelOpen(false);
            } else if (this.bufferLen == 1 || this.bufferLen == 3) {
                GameData.playSound(9);
                this.menuState -= 100;
                TextRenderer.setPanelOpen(false);
            }
        }

        /**
         * Upgrade panel. craftStep 0 shows the item, 1 asks for confirmation and applies the
         * result, and 2 marks a refused upgrade.
         */
        private void updateUpgradePanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            TextRenderer.drawText(graphics, GameData.itemNames[TextRenderer.getCursor()], -1, 5 + ((20 - Renderable.lineHeight) >> 1), 15597476, 6362880, 20);
            DrawUtil.drawBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawIcon(graphics, this.buttonIcon, 82, 292);
            DrawUtil.drawCountIcon(graphics, coinIcon, GameData.gold, 102, 297, 7, 7, 0);
            // While a result message is shown, the rest of the panel is skipped, including the
            // craftStep handling.
            if (BaseScreen.actionDone) {
                drawPanel(200, 2);
                return;
            }
            if (this.craftStep == 1) {
                int choice;
                if ((choice = drawConfirmBox(new StringBuffer().append("确定升级").append(GameData.itemNames[TextRenderer.getCursor()]).append("吗？").toString(), "确定", "取消")) != 1) {
                    if (choice == 2) {
                        this.craftStep = 0;
                    }
                    return;
                } else if (GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 6, true) >= 10) {
                    message = "此物品已是满级无法提升。";
                    this.craftStep = 0;
                } else if (GameData.gold >= GameData.getUpgradeCost(GameData.bagItems[TextRenderer.getCursor()]) && GameData.hasMaterial(33) && GameData.hasMaterial(34)) {
                    // Gold is taken before tryUpgrade, so it is spent whether the upgrade succeeds
                    // or the item drops a level.
                    GameData.gold -= GameData.getUpgradeCost(GameData.bagItems[TextRenderer.getCursor()]);
                    GameData.addMaterial(33, 1);
                    GameData.addMaterial(34, 1);
                    if (GameData.tryUpgrade(GameData.bagItems[TextRenderer.getCursor()])) {
                        message = new StringBuffer().append(GameData.itemNames[TextRenderer.getCursor()]).append("升级成功。").toString();
                        GameData.upgradeItem(GameData.bagItems[TextRenderer.getCursor()]);
                        // Flag 9 moves from 2 to 3 only on a successful upgrade, and chapterIndex
                        // is reset with it.
                        if (GameData.getFlag(9) == 2) {
                            GameData.setFlag(9, 3);
                            chapterIndex = 0;
                        }
                    } else {
                        message = "升级失败,运气不佳，物品品质下降1级。";
                        GameData.downgradeItem(GameData.bagItems[TextRenderer.getCursor()]);
                    }
                    this.craftStep = 0;
                } else {
                    message = "升级失败，金钱或材料不足。";
                    // Because line 304 returns early while the message is up, craftStep 2 survives
                    // until the message is dismissed. The next call then resets it to 0.
                    this.craftStep = 2;
                }
                TextRenderer.setPanelOpen(false);
                BaseScreen.actionDone = true;
            } else if (this.craftStep == 2) {
                this.craftStep = 0;
            } else {
                // Capped items show only their description. Others also list the two materials,
                // the gold cost and the warning that failure drops a level.
                if (GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 6, true) >= 10) {
                    DrawUtil.drawBox(graphics, 12, 46, 214, 214, 6907220, 14593146);
                    DrawUtil.drawBox(graphics, 14, 48, 210, 210, 9600109, 8020827);
                    TextRenderer.drawWrappedText(graphics, GameData.describeItem(GameData.bagItems[TextRenderer.getCursor()], false), 15597476, 16, 49, 206, 208);
                } else {
                    DrawUtil.drawBox(graphics, 12, 46, 214, 214, 6907220, 14593146);
                    DrawUtil.drawBox(graphics, 14, 48, 210, 210, 9600109, 8020827);
                    TextRenderer.drawWrappedText(graphics, new StringBuffer().append(GameData.describeItem(GameData.bagItems[TextRenderer.getCursor()], true)).append("\n装备升级条件\n").append(GameData.materialNames[33]).append("：").append(GameData.getStat(33, 6, false)).append("/1\n").append(GameData.materialNames[34]).append("：").append(GameData.getStat(34, 6, false)).append("/1\n").append("金币：").append(GameData.getUpgradeCost(GameData.bagItems[TextRenderer.getCursor()])).append("\n注意：装备升级非百分之百成功，如果升级失败，装备等级会下降一级。").toString(), 15597476, 16, 49, 206, 208);
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.setPanelOpen(false);
                    // Back steps menuState down by 10 when in screen state 20, otherwise
                    // colorIndex.
                    if (BaseScreen.screenState == 20) {
                        this.menuState -= 10;
                    } else {
                        this.colorIndex -= 10;
                    }
                } else if (isKeyHeld(49184)) {
                    if (TextRenderer.isCursorActive()) {
                        // With an active cursor, confirm first goes to confirmSelection. Only when
                        // that returns false and the item is below the cap does the confirmation
                        // box open.
                        if (!TextRenderer.confirmSelection() && GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 6, true) < 10) {
                            TextRenderer.setPanelOpen(false);
                            this.craftStep = 1;
                        }
                    } else {
                        TextRenderer.beginSelection();
                    }
                }
            }
        }

        /**
         * Buys one unit per confirmation at the full stat 8 price, with no quantity step.
         */
        private void updateBuyPanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            TextRenderer.drawText(graphics, this.equipMenuItems[this.bufferLen + 1], -1, (30 - Renderable.lineHeight) >> 1, 15597476, 6764371, 20);
            DrawUtil.drawBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawIcon(graphics, this.buttonIcon, 82, 292);
            DrawUtil.drawCountIcon(graphics, coinIcon, GameData.gold, 102, 297, 7, 7, 0);
            if (BaseScreen.actionDone) {
                drawPanel(200, 2);
                // drawPanel can clear actionDone. When it does within this same call, the panel
                // closes and menuState steps back by 10.
                if (!BaseScreen.actionDone) {
                    TextRenderer.setPanelOpen(false);
                    this.menuState -= 10;
                }
            } else {
                int choice;
                if ((choice = drawConfirmBox(new StringBuffer().append(GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false)).append("金币购买").append(GameData.materialNames[GameData.bagItems[TextRenderer.getCursor()]]).append("?").toString(), "确定", "取消")) == 1) {
                    if (GameData.gold >= GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false)) {
                        GameData.gold -= GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false);
                        GameData.addItem(GameData.bagItems[TextRenderer.getCursor()], 1);
                        message = "购买成功。";
                    } else {
                        message = "购买失败，金钱不足。";
                    }
                    BaseScreen.actionDone = true;
                    TextRenderer.setPanelOpen(false);
                } else if (choice == 2) {
                    TextRenderer.setPanelOpen(false);
                    this.menuState -= 10;
                }
            }
        }

        /**
         * Sells one unit per confirmation.
         */
        private void updateSellPanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            TextRenderer.drawText(graphics, this.equipMenuItems[this.bufferLen + 1], -1, (30 - Renderable.lineHeight) >> 1, 15597476, 6764371, 20);
            DrawUtil.drawBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawIcon(graphics, this.buttonIcon, 82, 292);
            DrawUtil.drawCountIcon(graphics, coinIcon, GameData.gold, 102, 297, 7, 7, 0);
            if (BaseScreen.actionDone) {
                drawPanel(164, 2);
                if (!BaseScreen.actionDone) {
                    TextRenderer.setPanelOpen(false);
                    this.menuState -= 10;
                }
            } else {
                int choice;
                // The offered price is half of stat 8, rounded down: 25 sells for 12. Line 429
                // pays the same amount.
                if ((choice = drawConfirmBox(new StringBuffer().append((GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false) / 2)).append("金币卖掉").append(GameData.materialNames[GameData.bagItems[TextRenderer.getCursor()]]).append("?").toString(), "确定", "取消")) == 1) {
                    // The item in inUseItems[1] and any item whose stat 8 is 0 are refused with a
                    // message. A completed sale steps back by 10 at once and shows no message
                    // panel.
                    if (GameData.bagItems[TextRenderer.getCursor()] == GameData.inUseItems[1]) {
                        message = "正在使用物品不可出售。";
                        TextRenderer.setPanelOpen(false);
                        BaseScreen.actionDone = true;
                    } else if (GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false) == 0) {
                        message = "此物品不可出售。";
                        TextRenderer.setPanelOpen(false);
                        BaseScreen.actionDone = true;
                    } else {
                        GameData.addGold(GameData.getStat(GameData.bagItems[TextRenderer.getCursor()], 8, false) / 2);
                        GameData.removeItem(GameData.bagItems[TextRenderer.getCursor()]);
                        TextRenderer.setPanelOpen(false);
                        this.menuState -= 10;
                        GameData.refreshStats();
                        GameData.playSound(9);
                    }
                } else if (choice == 2) {
                    TextRenderer.setPanelOpen(false);
                    this.menuState -= 10;
                }
            }
        }

        /**
         * Back clears the cursor and quantity before the level images and renderables are
         * reloaded.
         */
        private void updateCraftMenu() {
            drawOptionList(this.categoryNames, this.categoryIndex, true, true);
            if (isKeyHeld(65536)) {
                this.bufferLen = 0;
                this.priceIndex = 0;
                TextRenderer.resetCursor();
                TextRenderer.setPanelOpen(false);
                releaseImages(false);
                loadLevelImages(stage);
                for (int index = 0; index < renderables.length; index++) {
                    renderables[index].reload();
                }
                applyEquipPose();
                screenState = 7;
            } else if (isKeyHeld(49184)) {
                // menuState becomes the category cursor plus 1. Categories 1 and 4 also call
                // openShop and openCraftMenu.
                this.menuState = this.categoryIndex + 1;
                switch (this.categoryIndex) {
                    case 1:
                        GameData.openShop();
                        break;
                    case 4:
                        GameData.openCraftMenu();
                }
            } else if (isKeyHeld(1028)) {
                this.categoryIndex--;
                if (this.categoryIndex < 0) {
                    // Same wrap as the other lists: the cursor runs 0 to length-2.
                    this.categoryIndex = this.categoryNames.length - 2;
                }
            } else if (isKeyHeld(2304)) {
                this.categoryIndex++;
                if (this.categoryIndex > this.categoryNames.length - 2) {
                    this.categoryIndex = 0;
                }
            }
        }

        /**
         * Crafting list. Back returns to menuState 0, and confirm moves to state 14 with craftStep
         * 1.
         */
        private void updateCraftPanel() {
            TextRenderer.drawSoftKeys(graphics, "确定", "返回");
            TextRenderer.drawText(graphics, "合成", -1, 5 + ((20 - Renderable.lineHeight) >> 1), 15597476, 6362880, 20);
            DrawUtil.drawBox(graphics, 80, 290, 78, 21, 7299920, 14658680);
            DrawUtil.drawBox(graphics, 82, 291, 74, 19, 14658680, 16708041);
            DrawUtil.drawIcon(graphics, this.buttonIcon, 82, 292);
            DrawUtil.drawCountIcon(graphics, coinIcon, GameData.gold, 102, 297, 7, 7, 0);
            TextRenderer.drawItemList(graphics, GameData.itemNames, null, null, 12, 46, 214, 6);
            DrawUtil.drawBox(graphics, 12, 222, 214, 68, 6907220, 14593146);
            DrawUtil.drawBox(graphics, 14, 224, 210, 64, 9600109, 8020827);
            if (BaseScreen.actionDone) {
                drawPanel(200, 2);
            } else {
                TextRenderer.drawWrappedText(graphics, GameData.describeItem(GameData.bagItems[TextRenderer.getCursor()], false), 15597476, 16, 225, 206, 62);
                if (TextRenderer.isCursorActive() && KeyInput.isPressed(20)) {
                    TextRenderer.confirmSelection();
                }
                if (isKeyHeld(65536)) {
                    GameData.refreshStats();
                    TextRenderer.setPanelOpen(false);
                    TextRenderer.resetCursor();
                    this.menuState = 0;
                } else if (isKeyHeld(49184)) {
                    this.menuState = 14;
                    this.craftStep = 1;
                    TextRenderer.setPanelOpen(false);
                } else if (isKeyHeld(1028)) {
                    TextRenderer.setPanelOpen(false);
                    TextRenderer.moveUp();
                } else if (isKeyHeld(2304)) {
                    TextRenderer.setPanelOpen(false);
                    TextRenderer.moveDown();
                }
            }
        }
}
