package main;

public class Actor {
   public int action;
   public int frame;
   public static void setFrame(int action, int frame) {}
   public int[] size;
   public int x;
   public int y;
}
