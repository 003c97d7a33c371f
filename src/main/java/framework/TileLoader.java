package framework;

import javax.microedition.lcdui.Image;

/** Holds the level's two tile sheets, "/levelN_tile.png" (drawn by GameFlags.drawMap) and "/levelN_0_tile.png". */
public class TileLoader {
   public static Image tiles;
   public static Image tiles0;

   public static void load(String tilesPath, String tiles0Path, Object third) {
      try {
         tiles = Image.createImage(tilesPath);
         tiles0 = Image.createImage(tiles0Path);
      } catch (Exception e) {
      }
   }

   public static void release() {
      tiles = null;
      tiles0 = null;
   }
}
