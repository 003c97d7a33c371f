package framework;

public class KeyInput {
   public static boolean counterElapsed(int n) { return false;}
   public static boolean isElapsed(int n) { return counterElapsed(n); }
   public static boolean pressedNow(int n) { return counterElapsed(n); }
   public static boolean isPressed(int n) { return false;}
   public static boolean every(int n) { return isPressed(n); }
   public static boolean isDue(int n) { return isPressed(n); }
   public static boolean isJustPressed(int n) { return isPressed(n); }
   public static boolean tapped(int n) { return isPressed(n); }
   public static boolean timerElapsed(int n) { return isPressed(n); }
   public static int random(int n) { return 0;}
   public static void setState(int s) {}
}
