package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One sprite of "/a.bin". modules: x, y, w, h in the picture; frames: parts of module, dx, dy,
 * flags; frameRects: body box and attack box (dx, dy, w, h each, from the feet); actions: steps of
 * frame and duration, actionFlags 1 = loops. The id names the picture: 0-4 heroImages, 10-19
 * enemyImages, 20-26 npcImages, 30 bossImage, anything else none.
 */
public class Animation {
   public byte[] actionFlags;
   public byte[] actionLengths;
   public short[] actionParams;
   public byte[][] actions;
   public byte[] frameRects;
   public byte[][] frames;
   public int id;
   public Image image;

   /** Takes the picture this sprite draws with from the images the level has loaded. */
   public void loadImage() {
      if (id < 5) {
         image = GameScreen.heroImages[id];
      } else if (id >= 10 && id < 20) {
         image = GameScreen.enemyImages[id - 10];
      } else if (id >= 20 && id < 27) {
         image = GameScreen.npcImages[id - 20];
      } else if (id == 30) {
         image = GameScreen.bossImage;
      } else {
         image = null;
      }
   }

   public byte[] modules;

   public void reload() {
      loadImage();
   }

   /** The frame shown at step `step` of action `action`. */
   int frameAt(int action, int step) {
      return actions[action][step << 1];
   }

   /** Frames step `step` of action `action` lasts. */
   int duration(int action, int step) {
      return actions[action][(step << 1) + 1];
   }

   /** Draws a frame with its feet at (x, y), mirrored when dir < 0; a block without a picture. */
   void draw(Graphics g, int frame, int x, int y, int dir) {
      byte[] parts = frames[frame];
      if (image == null) {
         int r = frame << 3;
         g.setColor(0xffff00);
         g.drawRect(dir < 0 ? x - frameRects[r] - frameRects[r + 2] : x + frameRects[r], y + frameRects[r + 1],
               frameRects[r + 2] - 1, frameRects[r + 3] - 1);
         return;
      }
      for (int i = 0; i < parts.length; i += 4) {
         int m = parts[i] << 2;
         int w = modules[m + 2] & 0xff;
         int h = modules[m + 3] & 0xff;
         g.drawRegion(image, modules[m] & 0xff, modules[m + 1] & 0xff, w, h, dir < 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
               dir < 0 ? x - parts[i + 1] - w : x + parts[i + 1], y + parts[i + 2], Graphics.TOP | Graphics.LEFT);
      }
   }
}
