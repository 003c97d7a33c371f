package main;

/** The level behind a cutscene. */
public class Stage {
   /**
    * Cutscenes 1 and 3 end here: play carries on in the level they showed, whose pictures the
    * cutscene reloads next.
    */
   public static void resumePlay() {
      GameCanvas.state = 7;
   }
}
