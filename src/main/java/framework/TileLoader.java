package framework;

import javax.microedition.lcdui.Image;

/** Holds the level's two tile sheets, "/levelN_tile.png" (drawn by GameFlags.drawMap) and "/levelN_0_tile.png". */
public class TileLoader {
   public static Image tiles;
   public static Image tiles0;

   public static void load(String tiles, String tiles0, Object third) {
      try {
         TileLoader.tiles = Image.createImage(tiles);
         TileLoader.tiles0 = Image.createImage(tiles0);
      } catch (Exception e) {
      }
   }

   public static void release() {
      tiles = null;
      tiles0 = null;
   }
}
