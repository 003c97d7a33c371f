package framework;

public class TileLoader {
   public static void load(String tiles, String tiles0, Object third) {}
   public static void release() {}
}
