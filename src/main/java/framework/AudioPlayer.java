package framework;

public class AudioPlayer {
   public static void play(String name, boolean loop, int n) {}
   public static void start(int id) {}
   public static void stop() {}
}
