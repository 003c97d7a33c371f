package framework;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.InputStream;

public class TextRenderer {
   public static boolean confirmSelection() { return false;}
   public static boolean advanceTyping() { return confirmSelection(); }
   public static boolean clearSelect() { return confirmSelection(); }
   public static boolean nextPage() { return confirmSelection(); }
   public static void drawList(Graphics g, String[] labels, Object unused, Object values, int x, int y, int w, int rows) {}
   public static void drawDialog(Graphics g, String[] labels, Object unused, Object values, int x, int y, int w, int rows) { drawList(g, labels, unused, values, x, y, w, rows); }
   public static void drawIconList(Graphics g, String[] labels, Object unused, Object values, int x, int y, int w, int rows) { drawList(g, labels, unused, values, x, y, w, rows); }
   public static void drawItemList(Graphics g, String[] labels, Object unused, Object values, int x, int y, int w, int rows) { drawList(g, labels, unused, values, x, y, w, rows); }
   public static boolean drawMessages(Graphics g) { return false;}
   public static void drawScrollText(Graphics g, Object text, int x, int y, Image bg1, Image bg2) {}
   public static void drawSoftKeys(Graphics g, String left, String right) {}
   public static void drawLabel(Graphics g, String left, String right) { drawSoftKeys(g, left, right); }
   public static void drawText(Graphics g, String s, int x, int y, int color, int outline, int anchor) {}
   public static void drawOutlined(Graphics g, String s, int x, int y, int color, int outline, int anchor) { drawText(g, s, x, y, color, outline, anchor); }
   public static void drawOutlinedAt(Graphics g, String s, int x, int y, int color, int outline, int anchor) { drawText(g, s, x, y, color, outline, anchor); }
   public static void drawOutlinedText(Graphics g, String s, int x, int y, int color, int outline, int anchor) { drawText(g, s, x, y, color, outline, anchor); }
   public static void drawShadowText(Graphics g, String s, int x, int y, int color, int outline, int anchor) { drawText(g, s, x, y, color, outline, anchor); }
   public static void drawTextCentered(Graphics g, String s, int x, int y, int color, int outline, int anchor) { drawText(g, s, x, y, color, outline, anchor); }
   public static void drawTextShadow(Graphics g, String s, int x, int y, int color, int outline, int anchor) { drawText(g, s, x, y, color, outline, anchor); }
   public static void drawTextBox(Graphics g, String s, int color, int x, int y, int w, int h) {}
   public static void drawWrapped(Graphics g, String s, int color, int x, int y, int w, int h) { drawTextBox(g, s, color, x, y, w, h); }
   public static void drawWrappedText(Graphics g, String s, int color, int x, int y, int w, int h) { drawTextBox(g, s, color, x, y, w, h); }
   public static int getCursor() { return 0;}
   public static int getSelectedIndex() { return getCursor(); }
   public static int getSelection() { return getCursor(); }
   public static int selectedIndex() { return getCursor(); }
   public static boolean isCursorActive() { return false;}
   public static boolean canUse() { return isCursorActive(); }
   public static boolean hasNextPage() { return isCursorActive(); }
   public static boolean isActive() { return isCursorActive(); }
   public static boolean isPageShown() { return isCursorActive(); }
   public static boolean isSelectPressed() { return isCursorActive(); }
   public static boolean isTyping() { return isCursorActive(); }
   public static boolean isDone() { return false;}
   public static boolean isFinished() { return isDone(); }
   public static boolean isTypingDone() { return isDone(); }
   public static void resetCursor() {}
   public static void clearSelection() { resetCursor(); }
   public static void resetSelection() { resetCursor(); }
   public static void resetScroll() {}
   public static void scrollDown() {}
   public static void scrollUp() {}
   public static void selectNext() {}
   public static void moveDown() { selectNext(); }
   public static void selectPrevious() {}
   public static void moveUp() { selectPrevious(); }
   public static void setPanelOpen(boolean b) {}
   public static void clearLabelContent(boolean b) { setPanelOpen(b); }
   public static void consumeInput(boolean b) { setPanelOpen(b); }
   public static void reset(boolean b) { setPanelOpen(b); }
   public static void setActive(boolean b) { setPanelOpen(b); }
   public static void setHold(boolean b) { setPanelOpen(b); }
   public static void setTyping(boolean b) { setPanelOpen(b); }
   public static void showNotEnough() {}
   public static void advance() { showNotEnough(); }
   public static void beginSelection() { showNotEnough(); }
   public static void showAll() { showNotEnough(); }
   public static void skipMessage() {}
}
