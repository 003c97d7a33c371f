package framework;

import java.util.Random;

/** Two frame timers (A and B) counted per call, and the random numbers of the game. */
public class FrameTimers {
   private static int timerA;
   private static int timerB;
   private static final Random RANDOM = new Random();

   /** Timer B: true on every n-th call; n 0 resets it. */
   public static boolean timerBElapsed(int n) {
      if (n <= 0) {
         timerB = 0;
         return false;
      }
      if (++timerB >= n) {
         timerB = 0;
         return true;
      }
      return false;
   }

   /** Timer A: true on every n-th call; n 0 resets it. */
   public static boolean timerAElapsed(int n) {
      if (n <= 0) {
         timerA = 0;
         return false;
      }
      if (++timerA >= n) {
         timerA = 0;
         return true;
      }
      return false;
   }

   /** 0..n-1. */
   public static int random(int n) {
      return n > 0 ? (RANDOM.nextInt() >>> 1) % n : 0;
   }

   /** Sets both timers to s (0 restarts their counts). */
   public static void setTimers(int s) {
      timerA = s;
      timerB = s;
   }
}
