package main;

public class SceneManager {
   public static void loadEvents(int mapId) {}
   public static void loadMapData(int mapId) {}
   public static void startEvent(int id) {}
   public static void startScene(int id) {}
   public static void updateEvents() {}
   public static void updateScripts() {}
}
