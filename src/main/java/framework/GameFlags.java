package framework;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameFlags {
   /** The level's tile grid, [row][column]: 0 air, k >= 1 tile k-1 of the tile sheet (solid). */
   public static int[][] tiles;
   /** Width and height of the grid in 16-pixel tiles. */
   public static int mapWidth;
   public static int mapHeight;

   /** Draws the tiles the camera sees over a plain sky. */
   public static void drawMap(int cameraX, int cameraY, Graphics g) {
      g.setClip(0, 0, 240, 320);
      g.setColor(0x203048);
      g.fillRect(0, 0, 240, 320);
      Image sheet = TileLoader.tiles;
      if (sheet == null || tiles == null) {
         return;
      }
      int perRow = sheet.getWidth() >> 4;
      for (int row = Math.max(0, cameraY >> 4); row < mapHeight && (row << 4) < cameraY + 320; row++) {
         for (int col = Math.max(0, cameraX >> 4); col < mapWidth && (col << 4) < cameraX + 240; col++) {
            int t = tiles[row][col] - 1;
            if (t >= 0) {
               g.drawRegion(sheet, (t % perRow) << 4, (t / perRow) << 4, 16, 16, Sprite.TRANS_NONE, (col << 4) - cameraX, (row << 4) - cameraY,
                     Graphics.TOP | Graphics.LEFT);
            }
         }
      }
   }

   /** True when pixel (x, y) is in a solid tile; beside and below the map count as solid. */
   public static boolean solid(int x, int y) {
      if (x < 0 || y >= mapHeight << 4 || (x >> 4) >= mapWidth) {
         return true;
      }
      return y >= 0 && tiles[y >> 4][x >> 4] > 0;
   }

   public static boolean hudHidden;
   public static boolean useOptionList;
}
