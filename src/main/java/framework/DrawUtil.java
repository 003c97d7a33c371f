package framework;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Drawing helpers for the 240x320 screen. */
public class DrawUtil {
   /** Fills the whole 240x320 screen with one colour, which stays the current colour. */
   public static void paintScreen(Graphics g, int color) {
      g.setColor(color);
      g.fillRect(0, 0, 240, 320);
   }

   /** A filled box with a one-pixel border; x -1 centres it on the screen. */
   public static void drawBorderedBox(Graphics g, int x, int y, int w, int h, int border, int fill) {
      if (x == -1) {
         x = 240 - w >> 1;
      }
      g.setColor(fill);
      g.fillRect(x, y, w, h);
      g.setColor(border);
      g.drawRect(x, y, w - 1, h - 1);
   }
   public static void drawImage(Graphics g, Image img, int x, int y) {
      if (img != null) {
         g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
      }
   }

   /**
    * Draws value with a strip of the digits 0-9 side by side, each dw x dh. align 0 starts at x,
    * 1 ends at x, 2 centres on x.
    */
   public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int dw, int dh, int align) {
      String s = String.valueOf(value);
      int width = s.length() * dw;
      if (align == 1) {
         x -= width;
      } else if (align == 2) {
         x -= width >> 1;
      }
      for (int i = 0; i < s.length(); i++) {
         int d = s.charAt(i) - '0';
         if (d >= 0 && d <= 9) {
            drawRegion(g, digits, x + i * dw, y, dw, dh, d * dw, 0);
         }
      }
   }

   /**
    * Draws the w x h cell at (srcX, srcY) of a sheet at (x, y): the whole sheet is drawn through a
    * clip, so a cell partly or wholly outside the sheet draws what there is and never throws.
    */
   public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {
      if (img == null) {
         return;
      }
      int cx = g.getClipX();
      int cy = g.getClipY();
      int cw = g.getClipWidth();
      int ch = g.getClipHeight();
      g.clipRect(x, y, w, h);
      g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
      g.setClip(cx, cy, cw, ch);
   }

   /** Like drawRegion, mirrored left to right; the cell is cut down to the part inside the sheet. */
   public static void drawRegionFlipped(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {
      if (img == null || srcX < 0 || srcY < 0) {
         return;
      }
      int cw = Math.min(w, img.getWidth() - srcX);
      int ch = Math.min(h, img.getHeight() - srcY);
      if (cw <= 0 || ch <= 0) {
         return;
      }
      // The missing right part of a cut cell would be the left part once mirrored.
      g.drawRegion(img, srcX, srcY, cw, ch, Sprite.TRANS_MIRROR, x + w - cw, y,
            Graphics.TOP | Graphics.LEFT);
   }
   private static final int FADE_STEPS = 10;
   private static int fadeStep;
   private static int fadeKey = -1;
   private static long fadeLastCall;
   private static int[] fadeRows;

   /**
    * One frame of a fade over the whole screen, to be called every frame until it returns true.
    * out true darkens the picture (fade-out), false uncovers it (fade-in); mode 2 fades through
    * white, any other mode through black; each of the ten steps lasts speed frames. A fade that
    * changes kind or was left for a while starts again from its first step.
    */
   public static boolean fade(Graphics g, boolean out, int mode, int speed) {
      int key = (out ? 1 : 0) | (mode == 2 ? 2 : 0);
      long now = System.currentTimeMillis();
      if (key != fadeKey || now - fadeLastCall > 500) {
         fadeKey = key;
         fadeStep = 0;
      }
      fadeLastCall = now;
      if (speed < 1) {
         speed = 1;
      }
      int step = fadeStep / speed;
      boolean done = step >= FADE_STEPS;
      if (done) {
         step = FADE_STEPS;
         fadeKey = -1;
      } else {
         fadeStep++;
      }
      int alpha = 255 * (out ? step : FADE_STEPS - step) / FADE_STEPS;
      if (alpha > 0) {
         int color = (mode == 2 ? 0xffffff : 0) | alpha << 24;
         if (fadeRows == null) {
            fadeRows = new int[240 * 16];
         }
         for (int i = 0; i < fadeRows.length; i++) {
            fadeRows[i] = color;
         }
         // A translucent image rather than drawRGB, whose alpha MicroEmulator ignores.
         Image band = Image.createRGBImage(fadeRows, 240, 16, true);
         int cx = g.getClipX();
         int cy = g.getClipY();
         int cw = g.getClipWidth();
         int ch = g.getClipHeight();
         g.setClip(0, 0, 240, 320);
         for (int y = 0; y < 320; y += 16) {
            g.drawImage(band, 0, y, Graphics.TOP | Graphics.LEFT);
         }
         g.setClip(cx, cy, cw, ch);
      }
      return done;
   }

   /** Fills a rectangle in the current colour. */
   public static void fillRect(Graphics g, int x, int y, int w, int h) {
      g.fillRect(x, y, w, h);
   }
   public static void resetClip(Graphics g) {
      g.setClip(0, 0, 240, 320);
   }
   public static void setClip(Graphics g, int x, int y, int w, int h) {
      g.setClip(x, y, w, h);
   }
}
