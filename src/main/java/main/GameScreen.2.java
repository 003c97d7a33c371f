package main;

import framework.Renderable;
import framework.TileLoader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Holds the image caches as fields, most of them static, where null means "not loaded". The
 * loaders fill only null slots and releaseImages clears them. A static image therefore stays in
 * memory across GameScreen instances until it is released.
 */
public final class GameScreen extends GameCanvas implements Renderable {
    public static Image[] heroImages = new Image[5];
    private Image cursorImage, bgImage, coolImage, buttonImage, cool3Image, dialogImage, buttonImage2, head1Image, buttonIcon,
            buttonImage3;
    private Image[] buttonImages = new Image[3];
    public static Image eatImage, attackProImage, bulletImage;
    private static Image coinIcon;
    public static Image[] arrowImages = new Image[2];
    private static Image[] digitImages = new Image[2];
    public static Image numFlashImage;
    private static Image menuIcons, arrowIcon, slotIcons;
    public static Image boardImage;
    private static Image bossBloodImage;
    public static Image[] npcImages = new Image[7];
    public static Image doorImage, ceoImage;
    private static Image panelImage;
    public static Image[] enemyImages = new Image[10];
    private static Image[] images = new Image[10];
    private static Image bottomBarImage;
    public static Image diciImage, duanqiaoImage, expImage, futaiImage, faceImage, armorImage, bossImage, hatImage, clothImage;
    private static Image[] bobImages = new Image[3];
    public static Image ballImage;

    /**
     * Loads every image the given level code needs. Each load is guarded by a null check, so
     * calling this again, for the same or another level, reuses what is already cached. The outer
     * catch means the first failing createImage ends the method. Everything loaded before that
     * point stays loaded, and everything after it stays null. Level codes with no case load only
     * the shared images and tiles.
     */
    private void loadLevelImages(int levelCode) {
        try {
            if (bottomBarImage == null)
                bottomBarImage = Image.createImage("/dalog.png");
            if (ceoImage == null)
                ceoImage = Image.createImage("/ceo.png");

            if (dialogImage == null)
                dialogImage = Image.createImage("/res.png");

            if (eatImage == null)
                eatImage = Image.createImage("/eat.png");
            if (buttonImage2 == null)
                buttonImage2 = Image.createImage("/key.png");
            if (buttonImages[0] == null)
                buttonImages[0] = Image.createImage("/line1.png");
            if (buttonImages[1] == null)
                buttonImages[1] = Image.createImage("/line2.png");
            if (buttonImages[2] == null)
                buttonImages[2] = Image.createImage("/line3.png");
            // The variant is chosen by stage, but only while coolImage is null. After one variant
            // is loaded it stays until releaseImages clears it, even if stage changes.
            if (stage == 1 || stage == 2) {
                if (coolImage == null)
                    coolImage = Image.createImage("/cool0.png");
            } else {
                if (coolImage == null)
                    coolImage = Image.createImage("/cool.png");
            }
            if (cool3Image == null)
                cool3Image = Image.createImage("/cool3.png");
            if (buttonImage3 == null)
                buttonImage3 = Image.createImage("/win.png");

            if (heroImages[0] == null)
                heroImages[0] = Image.createImage("/zhujiao1.png");
            // These three are cleared and the heap is collected before the equipment switch below.
            // Because of that, the null checks there always reload them for the current value of
            // equipped[1], instead of keeping the picture from the previous equipment. Freeing
            // first also keeps the old and new images from being held at the same time.
            heroImages[1] = null;
            heroImages[4] = null;
            bulletImage = null;
            System.gc();
            // A failure while loading the equipment images is caught here, so the remaining shared
            // images and the tiles are still loaded.
            try {
                // Values are grouped in threes: 0/3/6, 1/4/7 and 2/5/8 each pick one hero image
                // set and one pair of sprites. Any other value matches no case, so heroImages[1],
                // heroImages[4] and bulletImage stay null after the clearing above.
                switch (GameData2.equipped[1]) {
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
                    // bulletImage is loaded only for the 2/5/8 group. For the other groups it
                    // stays null because it was cleared just above.
                    if (bulletImage == null)
                        bulletImage = Image.createImage("/Bullet.png");
                    sprites[20].loadImage();
                    sprites[39].loadImage();
                    break;
                }
                }
            } catch (Exception exception) {
            }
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
            if (clothImage == null) {
                clothImage = Image.createImage("/keyhelp.png");
            }

            // The tile set depends only on the hundreds of stage. For example, stage 305 gives 305
            // / 100 + 1 = 4, so "/level4_tile.png" and "/level4_0_tile.png" are loaded. Stages 1
            // and 2 both give level 1.
            TileLoader.load(new StringBuffer().append("/level")
                    .append(stage / 100 + 1).append("_tile.png").toString(),
                    new StringBuffer().append("/level").append(stage / 100 + 1)
                            .append("_0_tile.png").toString(), null);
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                break;

            // bossImage is set only when null. Cases 2, 306, 1101 and 1104 each pick a different
            // boss picture, so a new one takes effect only after releaseImages has cleared the old
            // one.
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                if (hatImage == null) {
                    hatImage = Image.createImage("/shibei.png");
                }
                break;
            }

            // Levels 1002 and 1003 use the same image set.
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }

            case 302: {
                if (enemyImages[0] == null)
                    enemyImages[0] = Image.createImage("/enemy1.png");
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
                }
                break;
            }
            case 901: {
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (hatImage == null) {
                    hatImage = Image.createImage("/shibei.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (armorImage == null) {
                    armorImage = Image.createImage("/qiangci.png");
                }
                break;
            }
            case 101: {
                // Loads npc1.png to npc6.png into slots 0 to 5. The last slot (npc7.png) is loaded
                // only by level 301.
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (armorImage == null) {
                    armorImage = Image.createImage("/qiangci.png");
                }
                if (futaiImage == null) {
                    futaiImage = Image.createImage("/futai.png");
                }
                break;
            }

            case 301: {
                if (enemyImages[0] == null)
                    enemyImages[0] = Image.createImage("/enemy1.png");
                if (npcImages[6] == null) {
                    npcImages[6] = Image.createImage("/npc7.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (armorImage == null) {
                    armorImage = Image.createImage("/qiangci.png");
                }
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }

                break;
            }

            // Levels 303 and 305 use the same image set.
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                break;
            }

            // Levels 501 and 502 use the same image set.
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
                }
                if (armorImage == null) {
                    armorImage = Image.createImage("/qiangci.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
                }
                if (armorImage == null) {
                    armorImage = Image.createImage("/qiangci.png");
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
                if (armorImage == null) {
                    armorImage = Image.createImage("/qiangci.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
                }
                if (duanqiaoImage == null) {
                    duanqiaoImage = Image.createImage("/duanqiao.png");
                }
                if (hatImage == null) {
                    hatImage = Image.createImage("/shibei.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (doorImage == null) {
                    doorImage = Image.createImage("/door.png");
                }
                if (diciImage == null)
                    diciImage = Image.createImage("/dici.png");
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                if (hatImage == null) {
                    hatImage = Image.createImage("/shibei.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (enemyImages[4] == null) {
                    enemyImages[4] = Image.createImage("/enemy5.png");
                }
                if (boardImage == null) {
                    boardImage = Image.createImage("/contrlLR.png");
                }
                if (hatImage == null) {
                    hatImage = Image.createImage("/shibei.png");
                }
                break;
            }

            // Levels 1005, 1006 and 1007 use the same image set.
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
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
                if (expImage == null) {
                    expImage = Image.createImage("/feibiao.png");
                }
                if (faceImage == null) {
                    faceImage = Image.createImage("/jiguanqiang.png");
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
     * duanqiaoImage, hatImage and ballImage, stay loaded and will not be reloaded. With bool true
     * the resource manager releases everything it holds. Otherwise only each sprite's image
     * reference is dropped.
     */
    private void releaseImages(boolean bool) {
        heroImages[0] = null;
        heroImages[1] = null;
        heroImages[2] = null;
        heroImages[3] = null;
        heroImages[4] = null;
        bobImages[0] = null;
        bobImages[1] = null;
        bobImages[2] = null;

        buttonImages[0] = null;
        buttonImages[1] = null;
        buttonImages[2] = null;
        buttonImage3 = null;
        doorImage = null;
        boardImage = null;
        futaiImage = null;
        diciImage = null;
        armorImage = null;
        expImage = null;
        faceImage = null;
        arrowImages[0] = null;
        arrowImages[1] = null;
        digitImages[0] = null;
        digitImages[1] = null;
        coolImage = null;
        buttonImage = null;
        coolImage = null;
        dialogImage = null;
        head1Image = null;
        buttonIcon = null;
        ceoImage = null;
        arrowIcon = null;

        bossBloodImage = null;
        for (int i = 0; i < npcImages.length; i++)
            npcImages[i] = null;
        for (int i = 0; i < enemyImages.length; i++)
            enemyImages[i] = null;
        bossImage = null;
        panelImage = null;
        cursorImage = null;
        bgImage = null;
        coinIcon = null;
        for (int i = 0; i < images.length; i++)
            images[i] = null;
        bottomBarImage = null;
        clothImage = null;
        menuIcons = null;
        slotIcons = null;
        dialogImage = null;
        buttonImage2 = null;
        attackProImage = null;
        numFlashImage = null;

        if (bool) {
            resourceManager.releaseAll();
        } else {
            // Every entry of sprites must be non-null here, or this loop throws.
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].image = null;
            }
        }

        // Releases what TileLoader.load took in loadLevelImages. This runs before the collection
        // below, so the tiles can be reclaimed in the same pass.
        TileLoader.release();
        System.gc();
    }

    /**
     * Loads one image into the images cache. It returns false on any exception, including an index
     * outside 0 to 9, and in that case images[index] keeps its previous value.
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
     * Main game loop. It runs until runState becomes 0, then shuts down GameData3 and destroys the
     * MIDlet, in that order. With runState 1 on entry, loadImages2 runs once before the first
     * frame.
     */
    public final void runLoop() {
        Thread.yield();
        if (runState == 1)
            loadImages2();

        while (runState != 0) {
            Thread.yield();
            // While paused the loop only yields. The timer does not count down and nothing is
            // repainted.
            if (!paused) {
                // Counts down once per unpaused frame and stops at 0.
                if (timer > 0)
                    timer--;
                // The frame time is taken before painting, so the paint time counts toward the 75
                // ms. For example, a 30 ms paint leaves about 45 ms of waiting.
                frameStartTime = System.currentTimeMillis();
                ((Canvas) cMIDlet.canvas).repaint();
                ((Canvas) cMIDlet.canvas).serviceRepaints();
                // wait out the rest of a 75 ms frame
                if (!fastMode) {
                    // serviceRepaints blocks until the pending paint has finished, so this wait
                    // starts only after the frame is drawn. The wait yields rather than sleeps,
                    // and it also ends as soon as elapsed is zero or negative, for example when
                    // the clock steps back.
                    long elapsed;
                    do {
                        Thread.yield();
                    } while ((elapsed = System.currentTimeMillis() - frameStartTime) < 75L && elapsed > 0L);
                }
            }
        }

        // Shutdown runs only after the loop has ended, so no frame is drawn during or after it.
        GameData3.shutdown();
        cMIDlet.instance.destroyApp(true);
    }

}
