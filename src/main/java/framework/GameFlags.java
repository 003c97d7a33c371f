package framework;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.InputStream;

public class GameFlags {
   public static void drawMap(int cameraX, int cameraY, Graphics g) {}
   public static boolean hudHidden;
   public static boolean useOptionList;
}
