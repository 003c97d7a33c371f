package main;

public class Stage {
   public static void reset() {}
}
