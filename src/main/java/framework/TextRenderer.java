package framework;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.util.Vector;

/**
 * Text on the 240x320 screen: outlined one-line text, soft-key labels, a typed text box that
 * pages through long text, a list with a cursor, the scrolling help/about page and the message
 * queue of screen state 16.
 */
public class TextRenderer implements Renderable {
   /** Characters the text box reveals per frame. */
   private static final int TYPE_SPEED = 2;

   /** Height of a list row; rows are drawn as 24 px bars. */
   private static final int ROW_HEIGHT = 26;

   // The text box: the text it lays out, its lines, lines a page, the page and the characters of
   // it shown so far.
   private static String boxText;
   private static int boxWidth;
   private static String[] boxLines;
   private static int pageLines;
   private static int page;
   private static int shown;

   // The list: cursor row, first visible row and the length of the list drawn last.
   private static int cursor;
   private static int listTop;
   private static int listLength;

   // The help/about page: its text, lines, first visible line and last possible first line.
   private static String scrollText;
   private static String[] scrollLines;
   private static int scrollTop;
   private static int scrollMax;

   // The state-16 message queue.
   private static String[] messages;
   private static int messageIndex;

   /** Breaks text into lines no wider than w; a newline always ends a line. */
   private static String[] wrap(String text, int w) {
      Vector lines = new Vector();
      StringBuffer line = new StringBuffer();
      int lineWidth = 0;
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         if (c == '\r') {
            continue;
         }
         if (c == '\n') {
            lines.addElement(line.toString());
            line.setLength(0);
            lineWidth = 0;
            continue;
         }
         int cw = font.charWidth(c);
         if (lineWidth + cw > w && line.length() > 0) {
            lines.addElement(line.toString());
            line.setLength(0);
            lineWidth = 0;
         }
         line.append(c);
         lineWidth += cw;
      }
      if (line.length() > 0) {
         lines.addElement(line.toString());
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /** Characters on the current page of the text box. */
   private static int pageChars() {
      int n = 0;
      for (int i = page * pageLines; i < boxLines.length && i < (page + 1) * pageLines; i++) {
         n += boxLines[i].length();
      }
      return n;
   }

   /** Turns the text box to its next page; false when the current page is the last. */
   public static boolean turnPage() {
      if (boxLines == null || (page + 1) * pageLines >= boxLines.length) {
         return false;
      }
      page++;
      shown = 0;
      return true;
   }

   /**
    * Draws rows rows of a list from labels, scrolled so that the cursor row shows, the cursor row
    * highlighted. values, when given, is an int[] beside labels: a value above 0 is shown at the
    * right end of its row. Callers move the cursor with cursorDown/cursorUp.
    */
   public static void drawList(Graphics g, String[] labels, Object unused, int[] values, int x, int y, int w, int rows) {
      if (labels == null) {
         return;
      }
      listLength = labels.length;
      if (cursor >= listLength) {
         cursor = listLength > 0 ? listLength - 1 : 0;
      }
      if (cursor < listTop) {
         listTop = cursor;
      } else if (cursor >= listTop + rows) {
         listTop = cursor - rows + 1;
      }
      if (listTop > listLength - rows) {
         listTop = Math.max(0, listLength - rows);
      }
      for (int i = 0; i < rows && listTop + i < listLength; i++) {
         int row = listTop + i;
         int ry = y + i * ROW_HEIGHT;
         int ty = ry + (24 - fontHeight >> 1);
         if (row == cursor) {
            DrawUtil.drawBorderedBox(g, x, ry, w, 24, 0xf98e08, 0x942b14);
            drawOutlinedString(g, labels[row], x + 8, ty, 0xffffff, 0x410000, Graphics.TOP | Graphics.LEFT);
         } else {
            DrawUtil.drawBorderedBox(g, x, ry, w, 24, 0x927c6d, 0x7a635b);
            drawOutlinedString(g, labels[row], x + 8, ty, 0xedffa4, 0x410000, Graphics.TOP | Graphics.LEFT);
         }
         if (values != null && row < values.length && values[row] > 0) {
            drawOutlinedString(g, String.valueOf(values[row]), x + w - 8, ty, 0xedffa4, 0x410000,
                  Graphics.TOP | Graphics.RIGHT);
         }
      }
   }

   /** Fills the state-16 message queue; each string is a message shown in a box of its own. */
   public static void setMessages(String[] pages) {
      messages = pages;
      messageIndex = 0;
      resetTextBox(false);
   }

   /**
    * Shows the queued messages one by one, typed out: confirm shows the rest of a page, then the
    * next page or message. True once all are read (or skipped), which empties the queue.
    */
   public static boolean drawMessages(Graphics g) {
      if (messages == null || messageIndex >= messages.length) {
         messages = null;
         return true;
      }
      int h = 3 * fontHeight + 16;
      int y = 320 - h >> 1;
      DrawUtil.drawBorderedBox(g, -1, y, 224, h, 0xffb001, 0xf98e08);
      DrawUtil.drawBorderedBox(g, -1, y + 2, 220, h - 4, 0xf98e08, 0x8e4629);
      drawPagedText(g, messages[messageIndex], 0xffffff, 20, y + 8, 200, h - 16);
      drawSoftKeys(g, null, "跳过");
      if ((main.GameCanvas.keysPressed & 49184) != 0) {
         if (!isPageComplete()) {
            showWholePage();
         } else if (!turnPage()) {
            resetTextBox(false);
            if (++messageIndex >= messages.length) {
               messages = null;
               return true;
            }
         }
      }
      return false;
   }

   /**
    * The help/about page: black, both backgrounds, then the text from y down, each line centred
    * on x, scrolled by scrollUp/scrollDown, with marks while there is more above or below.
    */
   public static void drawScrollText(Graphics g, String text, int x, int y, Image bg1, Image bg2) {
      DrawUtil.paintScreen(g, 0);
      DrawUtil.drawImage(g, bg1, 0, 0);
      DrawUtil.drawImage(g, bg2, 0, 0);
      drawSoftKeys(g, null, "返回");
      if (text == null) {
         return;
      }
      if (text != scrollText) {
         scrollText = text;
         scrollLines = wrap(scrollText, 208);
      }
      int visible = (320 - 36 - y) / fontHeight;
      scrollMax = Math.max(0, scrollLines.length - visible);
      if (scrollTop > scrollMax) {
         scrollTop = scrollMax;
      }
      for (int i = 0; i < visible && scrollTop + i < scrollLines.length; i++) {
         drawOutlinedString(g, scrollLines[scrollTop + i], x, y + i * fontHeight, 0xedffa4, 0x673753,
               Graphics.TOP | Graphics.HCENTER);
      }
      g.setColor(0xedffa4);
      if (scrollTop > 0) {
         g.fillTriangle(x, y - 9, x - 5, y - 3, x + 5, y - 3);
      }
      if (scrollTop < scrollMax) {
         int by = y + visible * fontHeight + 3;
         g.fillTriangle(x, by + 6, x - 5, by, x + 5, by);
      }
   }

   /** Soft-key labels at the bottom corners; null draws none on that side. */
   public static void drawSoftKeys(Graphics g, String left, String right) {
      if (left != null) {
         drawOutlinedString(g, left, 3, 318, 0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT);
      }
      if (right != null) {
         drawOutlinedString(g, right, 237, 318, 0xffffff, 0, Graphics.BOTTOM | Graphics.RIGHT);
      }
   }

   /** One line of text with a one-pixel outline; x -1 centres it, anchor 0 means top-left. */
   public static void drawOutlinedString(Graphics g, String s, int x, int y, int color, int outline, int anchor) {
      if (s == null) {
         return;
      }
      if (anchor == 0) {
         anchor = Graphics.TOP | Graphics.LEFT;
      }
      if (x == -1) {
         x = 120;
         anchor = anchor & ~(Graphics.LEFT | Graphics.RIGHT) | Graphics.HCENTER;
      }
      g.setFont(font);
      g.setColor(outline);
      for (int dx = -1; dx <= 1; dx++) {
         for (int dy = -1; dy <= 1; dy++) {
            if (dx != 0 || dy != 0) {
               g.drawString(s, x + dx, y + dy, anchor);
            }
         }
      }
      g.setColor(color);
      g.drawString(s, x, y, anchor);
   }

   /**
    * Text wrapped to w and paged by h, typed out a few characters a frame. New text (or a reset
    * by resetTextBox) starts at its first page; turnPage turns pages.
    */
   public static void drawPagedText(Graphics g, String s, int color, int x, int y, int w, int h) {
      if (s == null) {
         return;
      }
      if (boxLines == null || w != boxWidth || !s.equals(boxText)) {
         boxText = s;
         boxWidth = w;
         boxLines = wrap(s, w);
         pageLines = Math.max(1, h / fontHeight);
         page = 0;
         shown = 0;
      }
      shown = Math.min(pageChars(), shown + TYPE_SPEED);
      g.setFont(font);
      g.setColor(color);
      int left = shown;
      for (int i = 0; i < pageLines && left > 0; i++) {
         int line = page * pageLines + i;
         if (line >= boxLines.length) {
            break;
         }
         String text = boxLines[line];
         g.drawString(left < text.length() ? text.substring(0, left) : text, x, y + i * fontHeight,
               Graphics.TOP | Graphics.LEFT);
         left -= text.length();
      }
   }
   public static int getListCursor() {
      return cursor;
   }

   /** True once the current page of the text box is fully shown. */
   public static boolean isPageComplete() {
      return boxLines != null && shown >= pageChars();
   }
   public static void resetListCursor() {
      cursor = 0;
      listTop = 0;
   }
   public static void resetScroll() {
      scrollTop = 0;
   }
   public static void scrollDown() {
      if (scrollTop < scrollMax) {
         scrollTop++;
      }
   }
   public static void scrollUp() {
      if (scrollTop > 0) {
         scrollTop--;
      }
   }

   /** Cursor one row down, wrapping to the top. */
   public static void cursorDown() {
      if (listLength > 0) {
         cursor = (cursor + 1) % listLength;
      }
   }

   /** Cursor one row up, wrapping to the bottom. */
   public static void cursorUp() {
      if (listLength > 0) {
         cursor = (cursor + listLength - 1) % listLength;
      }
   }

   /** Resets the text box: the next drawPagedText types its text again from the first page. */
   public static void resetTextBox(boolean b) {
      boxText = null;
      boxLines = null;
      page = 0;
      shown = 0;
   }

   /** Shows the whole current page of the text box at once. */
   public static void showWholePage() {
      if (boxLines != null) {
         shown = pageChars();
      }
   }

   /** Skips the rest of the state-16 messages: the next drawMessages returns true. */
   public static void skipMessage() {
      if (messages != null) {
         messageIndex = messages.length;
      }
      resetTextBox(false);
   }
}
