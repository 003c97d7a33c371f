package main;

public class InputState {
   public static void drawAll() {}
   public void load() {}
   public static void reset(int n) {}
   public void update(boolean active) {}

   public void releaseAll() {
   }
}
