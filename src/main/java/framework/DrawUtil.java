package framework;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.InputStream;

public class DrawUtil {
   public static void clear(Graphics g, int color) {}
   public static void clearScreen(Graphics g, int color) { clear(g, color); }
   public static void fillScreen(Graphics g, int color) { clear(g, color); }
   public static void setColor(Graphics g, int color) { clear(g, color); }
   public static void drawBox(Graphics g, int x, int y, int w, int h, int border, int fill) {}
   public static void drawBar(Graphics g, int x, int y, int w, int h, int border, int fill) { drawBox(g, x, y, w, h, border, fill); }
   public static void drawFrame(Graphics g, int x, int y, int w, int h, int border, int fill) { drawBox(g, x, y, w, h, border, fill); }
   public static void drawFramedBox(Graphics g, int x, int y, int w, int h, int border, int fill) { drawBox(g, x, y, w, h, border, fill); }
   public static void drawImage(Graphics g, Image img, int x, int y) {}
   public static void drawIcon(Graphics g, Image img, int x, int y) { drawImage(g, img, x, y); }
   public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int dw, int dh, int align) {}
   public static void drawCountIcon(Graphics g, Image digits, int value, int x, int y, int dw, int dh, int align) { drawNumber(g, digits, value, x, y, dw, dh, align); }
   public static void drawDigit(Graphics g, Image digits, int value, int x, int y, int dw, int dh, int align) { drawNumber(g, digits, value, x, y, dw, dh, align); }
   public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {}
   public static void drawClip(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) { drawRegion(g, img, x, y, w, h, srcX, srcY); }
   public static void drawIconPart(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) { drawRegion(g, img, x, y, w, h, srcX, srcY); }
   public static void drawImageRegion(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) { drawRegion(g, img, x, y, w, h, srcX, srcY); }
   public static void drawSprite(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) { drawRegion(g, img, x, y, w, h, srcX, srcY); }
   public static void drawRegionFlipped(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {}
   public static void drawClipMirrored(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) { drawRegionFlipped(g, img, x, y, w, h, srcX, srcY); }
   public static boolean fade(Graphics g, boolean out, int mode, int speed) { return false;}
   public static boolean slideIn(Graphics g, boolean out, int mode, int speed) { return fade(g, out, mode, speed); }
   public static void fillRect(Graphics g, int x, int y, int w, int h) {}
   public static void resetClip(Graphics g) {}
   public static void finishFrame(Graphics g) { resetClip(g); }
   public static void setClip(Graphics g, int x, int y, int w, int h) {}
}
