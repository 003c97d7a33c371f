package main;

public class SceneManager {
   /** The story event the map's "event ID X" lines start when the hero reaches x X, in order. */
   private static int[] triggers;
   /** Index of the next trigger of the map. */
   private static int nextTrigger;
   /** The event waiting for its next step (-1 none): a fade (2-4, 71) or the fall of a boss (7). */
   private static int waiting = -1;
   /** The NPC the hero spoke to this frame: he stood at it and pressed up. */
   private static Actor talkTo;
   /** The greeting (story dialog 13-17) of each kind of shop NPC of map 101, by kind 1-5. */
   private static final int[] GREETINGS = {0, 16, 13, 14, 17, 15};

   /** Reads the map's story triggers ("event ID X" lines of /mapN.bin). */
   public static void loadEvents(int mapId) {
      String[] lines = framework.ResourceLoader.loadTable("/map" + mapId + ".bin");
      int n = 0;
      int[] found = new int[lines.length * 2];
      for (int i = 0; i < lines.length; i++) {
         if (lines[i].startsWith("event")) {
            int[] v = numbers(lines[i]);
            found[n++] = v[0];
            found[n++] = v[1];
         }
      }
      triggers = new int[n];
      System.arraycopy(found, 0, triggers, 0, n);
      nextTrigger = 0;
      waiting = -1;
      talkTo = null;
   }
   /**
    * Reads "/mapN.bin": the tile grid into GameFlags and the actors into
    * GameCanvas.actors, the hero first, his weapon second, then the others in file order.
    */
   public static void loadMapData(int mapId) {
      String[] lines = framework.ResourceLoader.loadTable("/map" + mapId + ".bin");
      java.util.Vector list = new java.util.Vector();
      Actor hero = new Actor(0, 0, 0, 0, 0);
      list.addElement(hero);
      list.addElement(new Actor(4, 0, 0, 0, 0));
      for (int i = 0; i < lines.length; i++) {
         String line = lines[i].trim();
         if (line.length() == 0 || line.charAt(0) == '#') {
            continue;
         }
         int[] n = numbers(line);
         if (line.startsWith("size")) {
            framework.GameFlags.mapWidth = n[0];
            framework.GameFlags.mapHeight = n[1];
            framework.GameFlags.tiles = new int[n[1]][];
            for (int row = 0; row < n[1]; row++) {
               framework.GameFlags.tiles[row] = numbers(lines[++i]);
            }
         } else if (line.startsWith("hero")) {
            hero.x = n[0] << 8;
            hero.y = n[1] << 8;
         } else if (line.startsWith("npc")) {
            list.addElement(new Actor(1, n[0], n[1], n[2], n[3]));
         } else if (line.startsWith("enemy")) {
            list.addElement(new Actor(2, n[0], 0, n[1], n[2]));
         } else if (line.startsWith("exit")) {
            list.addElement(new Actor(3, 0, 0, n[0], n[1]));
         }
      }
      GameCanvas.actors = new Actor[list.size()];
      list.copyInto(GameCanvas.actors);
   }

   /** The integers of one line, in order. */
   private static int[] numbers(String line) {
      int[] n = new int[line.length()];
      int count = 0;
      int value = -1;
      for (int i = 0; i <= line.length(); i++) {
         char c = i < line.length() ? line.charAt(i) : ' ';
         if (c >= '0' && c <= '9') {
            value = (value < 0 ? 0 : value * 10) + c - '0';
         } else if (value >= 0) {
            n[count++] = value;
            value = -1;
         }
      }
      int[] result = new int[count];
      System.arraycopy(n, 0, result, 0, count);
      return result;
   }
   /**
    * The story: 1 opens map 1 with cutscene 1; 2, 3 and 4 fade the level out for cutscenes 2-4;
    * 5, 6 and 7 are the bosses of maps 306, 1101 and 1104 (the last one's fall ends the game);
    * 8 and 9 (GameData.sceneIds) are the message screens after cutscene 4 and at the end.
    */
   public static void startEvent(int id) {
      switch (id) {
      case 1:
         cutscene(1);
         break;
      case 2:
      case 3:
      case 4:
         waiting = id;
         GameScreen.fadeOutPending = true;
         break;
      case 5:
         GameScreen.startDialog(22, 0);
         break;
      case 6:
         GameScreen.startDialog(25, 0);
         break;
      case 7:
         GameScreen.startDialog(28, 0);
         waiting = 7;
         break;
      case 8:
         messages(new String[] {"七星道人的绝技击中了智空，智空也以毕生功力重创了七星道人。",
               "七星道人负伤遁走，智空倒在五行阵中，人事不省。",
               "少林弟子悟缘奉方丈之命下山接应，在潜龙谷口找到了奄奄一息的师叔，将他背回了少林寺。"});
         waiting = 8;
         break;
      case 9:
         GameCanvas.returnToMenu = false;
         messages(new String[] {"慕容通天倒在了魔教大殿之中，潜龙谷的阴谋终于真相大白。",
               "悟缘回到少林，智空也已醒来。武林重归安宁。", "（全剧终）"});
         break;
      default:
         break;
      }
   }

   /** Enters map id: 2 after cutscene 2. */
   public static void startScene(int id) {
      GameCanvas.mapId = id;
      GameCanvas.stageReady = true;
      GameCanvas.state = 2;
   }

   /**
    * Called in play before the actors move, after a fadeOutPending fade and when cutscene 4 ends: runs
    * the step an event waits for, then the tasks' goals, the map's triggers and the talk key.
    */
   public static void updateEvents() {
      if (waiting >= 2 && waiting <= 4) {
         cutscene(waiting);
         waiting = -1;
         return;
      }
      if (waiting == 71) {
         waiting = -1;
         GameCanvas.returnToMenu = true;
         return;
      }
      if (waiting == 8) {
         // The last page of cutscene 4: the main game starts from the prologue's end, and
         // loadGameData follows.
         waiting = -1;
         for (int i = 0; i < GameScreen.greetingsDone.length; i++) {
            GameScreen.greetingsDone[i] = false;
         }
         startScene(101);
         return;
      }
      boolean cleared = cleared();
      if (waiting == 7 && cleared) {
         waiting = 71;
         GameScreen.fadeOutPending = true;
         return;
      }
      for (int t = 0; t * GameData.TASK_SIZE < GameData.questFlags.length; t++) {
         if (GameData.getTaskState(t) == 2 && GameData.taskField(t, 11) == GameCanvas.mapId && cleared) {
            GameData.setTaskState(t, 3);
            GameScreen.bannerFrames = 0;
         }
      }
      Actor hero = GameCanvas.actors[0];
      if (nextTrigger < triggers.length
            && (hero.x >> 8 >= triggers[nextTrigger + 1] || triggers[nextTrigger] == 4 && cleared)) {
         nextTrigger += 2;
         startEvent(triggers[nextTrigger - 2]);
         return;
      }
      // Up beside an NPC talks to it instead of jumping.
      if ((GameCanvas.keysPressed & 1028) != 0) {
         for (int i = 2; i < GameCanvas.actors.length; i++) {
            Actor a = GameCanvas.actors[i];
            if (a.kind == 1 && Math.abs(a.x - hero.x) < 16 << 8 && Math.abs(a.y - hero.y) < 24 << 8) {
               talkTo = a;
               GameCanvas.keysPressed &= ~1028;
               break;
            }
         }
      }
   }

   /**
    * The NPCs' scripts, after the actors have moved: the NPC spoken to opens its screen, with the
    * quest entry while its task waits to be accepted or handed in, or talks; an option chosen on
    * an option NPC's list takes effect.
    */
   public static void updateScripts() {
      if (GameScreen.optionChosen) {
         GameScreen.optionChosen = false;
         int id = GameScreen.pendingId;
         GameScreen.pendingId = -1;
         if (OptionList.optionKind(id) == 1) {
            GameScreen.startDialog(OptionList.optionArg(id), 0);
         } else {
            startScene(OptionList.optionArg(id));
         }
         return;
      }
      if (talkTo == null) {
         return;
      }
      Actor npc = talkTo;
      talkTo = null;
      GameScreen screen = cMIDlet.canvas;
      int id = npc.id;
      if (npc.type == 0) {
         // A talk NPC hands out and takes back the tasks of its chain, else it just talks.
         while (GameData.getTaskState(id) == 4 && GameData.hasNextTask(id)) {
            id = GameData.getNextTask(id);
         }
         if (GameData.getTaskState(id) == 1) {
            GameScreen.startDialog(id, 1);
         } else if (GameData.getTaskState(id) == 3) {
            GameScreen.startDialog(id, 2);
         } else if (GameData.getStoryDialog(npc.id) != null) {
            GameScreen.startDialog(npc.id, 0);
         }
         return;
      }
      if (npc.type == 6) {
         screen.openOptionList(id);
         return;
      }
      // While the first task is on, each shop NPC of map 101 first greets the hero once.
      int greeting = GREETINGS[npc.type];
      if (GameCanvas.mapId == 101 && GameData.getTaskState(0) == 2 && !GameScreen.greetingsDone[greeting - 13]) {
         GameScreen.greetingsDone[greeting - 13] = true;
         GameScreen.startDialog(greeting, 0);
         return;
      }
      boolean quest = GameData.getTaskState(id) == 1 || GameData.getTaskState(id) == 3;
      switch (npc.type) {
      case 1:
         screen.openItemMenu(quest);
         break;
      case 2:
         screen.openEquipMenu(quest);
         break;
      case 3:
         screen.showSkillMenu(quest);
         break;
      case 4:
         screen.showSaveMenu(quest);
         break;
      default:
         screen.showLaneMenu(quest);
         break;
      }
   }

   /** Shows cutscene n (state 4) with its picture. */
   private static void cutscene(int n) {
      cMIDlet.canvas.loadStoryImage(n);
      GameScreen.cutsceneNumber = n;
      GameScreen.storyStep = 0;
      GameCanvas.state = 4;
   }

   /** Shows the story's messages (state 16); the caller sets nextState. */
   private static void messages(String[] pages) {
      framework.TextRenderer.setMessages(pages);
      GameCanvas.state = 16;
   }

   /** True when no enemy of the map stands. */
   private static boolean cleared() {
      for (int i = 2; i < GameCanvas.actors.length; i++) {
         if (GameCanvas.actors[i].kind == 2 && GameCanvas.actors[i].hp > 0) {
            return false;
         }
      }
      return true;
   }
}
