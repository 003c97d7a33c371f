package framework;

import javax.microedition.lcdui.Font;

/** Font and layout constants of the 240x320 screen the game lays out. */
public interface Renderable {
   Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   int fontHeight = font.getHeight();
   int FONT_HEIGHT = fontHeight;
   int lineHeight = fontHeight;
   int charWidth = font.charWidth('\u4e00');
}
