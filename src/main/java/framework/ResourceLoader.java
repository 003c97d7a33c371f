/*
 * Reads data files from the class path and parses them. load reads a whole resource into a UTF-8
 * string; loadTable splits that text into lines, loadDialogTable groups those lines into dialogs
 * at blank lines, and loadInts pulls signed integers out of the text. readBytes and readShort read
 * straight from a stream, ignore I/O errors and return what they got.
 */
package framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the game's data files from the class path. The text files are UTF-8: one entry a line,
 * and in the dialog table one page a line with a blank line after each dialog.
 */
public class ResourceLoader {
   public static String load(String path) {
      InputStream in = ResourceLoader.class.getResourceAsStream(path);
      if (in == null) {
         return null;
      }
      try {
         byte[] buffer = new byte[1024];
         java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
         int n;
         // Reads until read returns 0 or -1; the whole resource is kept in memory before it is
         // decoded as UTF-8.
         while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
         }
         in.close();
         return new String(out.toByteArray(), "UTF-8");
      } catch (IOException e) {
         return null;
      }
   }

   public static String[][] loadDialogTable(String path) {
      String[] lines = loadTable(path);
      Vector dialogs = new Vector();
      Vector pages = new Vector();
      // Runs one step past the end so the last dialog is saved even without a blank line after it;
      // each blank line closes a dialog, so two blank lines in a row, or a final one, add an empty
      // dialog.
      for (int i = 0; i <= lines.length; i++) {
         if (i == lines.length || lines[i].length() == 0) {
            String[] dialog = new String[pages.size()];
            pages.copyInto(dialog);
            dialogs.addElement(dialog);
            pages.removeAllElements();
         } else {
            pages.addElement(lines[i]);
         }
      }
      String[][] table = new String[dialogs.size()][];
      dialogs.copyInto(table);
      return table;
   }

   public static int[] loadInts(String path) {
      String text = load(path).trim();
      Vector values = new Vector();
      int start = -1;
      for (int i = 0; i <= text.length(); i++) {
         // A space placed after the end closes a number that ends the text. For example, "12, -3"
         // gives {12, -3}.
         char c = i < text.length() ? text.charAt(i) : ' ';
         boolean digit = c == '-' || (c >= '0' && c <= '9');
         if (digit && start < 0) {
            start = i;
         } else if (!digit && start >= 0) {
            values.addElement(text.substring(start, i));
            start = -1;
         }
      }
      int[] result = new int[values.size()];
      for (int i = 0; i < result.length; i++) {
         result[i] = Integer.parseInt((String) values.elementAt(i));
      }
      return result;
   }

   public static String[] loadTable(String path) {
      String text = load(path);
      Vector lines = new Vector();
      int start = 0;
      for (int i = 0; i <= text.length(); i++) {
         if (i == text.length() || text.charAt(i) == '\n') {
            String line = text.substring(start, i);
            if (line.endsWith("\r")) {
               line = line.substring(0, line.length() - 1);
            }
            // Text after the last newline is kept only when it is not empty, so "a\r\nb\n" gives
            // two lines, "a" and "b".
            if (i < text.length() || line.length() > 0) {
               lines.addElement(line);
            }
            start = i + 1;
         }
      }
      String[] table = new String[lines.size()];
      lines.copyInto(table);
      return table;
   }

   public static String[] loadTextTable(String path) {
      return loadTable(path);
   }

   public static int readBytes(InputStream in, byte[] dst, int off, int len) {
      int done = 0;
      try {
         // Loops because read may return fewer bytes than asked for; it stops at end of stream or
         // on an error and returns the count read, which may be less than len.
         while (done < len) {
            int n = in.read(dst, off + done, len - done);
            if (n < 0) {
               break;
            }
            done += n;
         }
      } catch (IOException e) {
      }
      return done;
   }

   public static int readShort(InputStream in) {
      try {
         // Big-endian unsigned 16 bits: bytes 0x01 0x02 give 258.
         return (in.read() & 0xff) << 8 | in.read() & 0xff;
      } catch (IOException e) {
         return 0;
      }
   }
}
