package main;

import engine.DrawUtil;
import engine.GameFlags;
import engine.Renderable;
import engine.ResourceLoader;
import engine.TextRenderer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas implements Renderable {
   private static Image[] splashImages = new Image[10];
   private static Image bbox;
   public static boolean inputLocked = false;
   private static boolean pendingSave = false;
   private int transitionState;
   private int curtainWidth;
   private String recordStoreName;
   private static int seed = 0;
   private String[] laneMenuItems;
   private String[] saveMenuItems;
   private String[] skillMenuItems;
   static int eventCounter;
   /**
    * Saved as five booleans, in index order.
    */
   public static boolean[] chapterDone = {false, false, false, false, false};
   /**
    * One byte per map node, saved and restored as signed bytes, so each timer stays within
    * -128..127.
    */
   static byte[] mapNodeTimers = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   private int menuOffset;
   private int selectedIndex;

   // Vertical bars grow (direction 1) or shrink; transitionState is set once they are done.
   private void drawCurtain(int unused, int direction) {
      GameCanvas.graphics.setColor(0);
      DrawUtil.setClip(GameCanvas.graphics, 0, 0, 240, 320);
      if (direction == 1) {
         ++this.curtainWidth;
         // Drawn widths run from 1 to 16. The call that passes either limit sets the state and
         // draws nothing. Fifteen columns 16 pixels apart cover the 240-pixel width, so width 16
         // fills the screen.
         if (this.curtainWidth > 16) {
            this.transitionState = 7;
            return;
         }
      } else {
         --this.curtainWidth;
         if (this.curtainWidth < 0) {
            this.transitionState = 8;
            return;
         }
      }

      for(int column = 0; column < 15; ++column) {
         GameCanvas.graphics.fillRect(column << 4, 0, this.curtainWidth, 320);
      }

   }

   public static void onResume() {
      // updateState clears both of these flags again.
      Sound.stop();
      GameCanvas.resumePending = true;
      GameCanvas.redrawPending = true;
   }

   public final void updateState() {
      GameCanvas.redrawPending = false;
      GameCanvas.resumePending = false;
      // State 7 rebuilds the game and moves to stage 2. State 17 restarts looping music only when
      // sound is on, with level 101 using the menu tune.
      if (GameCanvas.gameState == 7) {
         this.initGame();
         setStage(2);
      } else if (GameCanvas.gameState == 17 && GameCanvas.soundEnabled) {
         if (GameCanvas.currentLevel == 101) {
            Sound.play("menu", true, 1);
         } else {
            Sound.play("gate", true, 1);
         }
      }

   }

   // Maps a key code to its bit in the key masks.
   public static int keyToMask(int keyCode) {
      switch (keyCode) {
         case -7:
            return 65536;
         case -6:
            return 32768;
         case -5:
            // Each negative code maps to its own bit plus the bit of a digit key. So -5 and '5'
            // both match mask 32, -4 pairs with '6', -3 with '4', -2 with '8' and -1 with '2'.
            return 16416;
         case -4:
            return 8256;
         case -3:
            return 4112;
         case -2:
            return 2304;
         case -1:
            return 1028;
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
         case 41:
         case 43:
         case 44:
         case 45:
         case 46:
         case 47:
         default:
            return 0;
         // Codes 35 and 42 are '#' and '*', and 48 to 57 are '0' to '9', with one bit per digit.
         case 35:
            return 524288;
         case 42:
            return 262144;
         case 48:
            return 1;
         case 49:
            return 2;
         case 50:
            return 4;
         case 51:
            return 8;
         case 52:
            return 16;
         case 53:
            return 32;
         case 54:
            return 64;
         case 55:
            return 128;
         case 56:
            return 256;
         case 57:
            return 512;
      }
   }

   public static boolean isKeyPressed(int mask) {
      return (GameCanvas.keysPressed & mask) != 0;
   }

   /**
    * Every direction and key check returns false while health is negative, input is suspended or
    * inputLocked is set. A true argument tests keysPressed and false tests keysHeld.
    */
   static boolean isFire(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 16416) != 0 : false;
   }

   static boolean isDown(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 2304) != 0 : false;
   }

   static boolean isUp(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 1028) != 0 : false;
   }

   static boolean isLeft(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 4112) != 0 : false;
   }

   static boolean isRight(boolean pressed) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((pressed ? GameCanvas.keysPressed : GameCanvas.keysHeld) & 8256) != 0 : false;
   }

   // Note the reversed choice of masks compared to the other checks.
   static boolean isHorizontal(boolean held) {
      // 12368 is the union of the left and right masks.
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? ((held ? GameCanvas.keysHeld : GameCanvas.keysPressed) & 12368) != 0 : false;
   }

   /**
    * The argument is ignored. Keys 1, 3, 7 and 9 test keysHeld, while isKey0 tests keysPressed.
    */
   static boolean isKey1(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysHeld & 2) != 0 : false;
   }

   static boolean isKey3(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysHeld & 8) != 0 : false;
   }

   static boolean isKey7(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysHeld & 128) != 0 : false;
   }

   static boolean isKey9(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysHeld & 512) != 0 : false;
   }

   static boolean isKey0(boolean unused) {
      return Player.health >= 0 && !GameCanvas.inputSuspended && !inputLocked ? (GameCanvas.keysPressed & 1) != 0 : false;
   }

   private static void loadBoxImages() {
      try {
         bbox = Image.createImage("/bbox.png");
         // bbox is reloaded on every call. The splash image is loaded only if its slot is empty,
         // and a failed bbox load skips it.
         if (splashImages[1] == null) {
            loadImage(1, "/splash1.png");
         }
      } catch (Exception ignored) {
      }

   }

   // The save layout must match the read order in loadGame.
   private void saveGame(int slot) {
      byte[] data = null;

      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeInt(GameCanvas.currentLevel);
         out.writeInt(Player.experience);
         out.writeInt(Player.health);
         out.writeInt(Player.mana);
         out.writeInt(Player.money);

         for(int i = 0; i < Player.stats.length; ++i) {
            out.writeInt(Player.stats[i]);
         }

         for(int i = 0; i < mapNodeTimers.length; ++i) {
            out.writeByte(mapNodeTimers[i]);
         }

         for(int i = 0; i < Player.itemCounts.length; ++i) {
            out.writeByte(Player.itemCounts[i]);
         }

         // Only the first four of every eight equipment entries are stored, and loadGame restores
         // just those four. The other four keep their current values.
         for(int i = 0; i < Player.equipment.length; i += 8) {
            out.writeInt(Player.equipment[i]);
            out.writeInt(Player.equipment[i + 1]);
            out.writeInt(Player.equipment[i + 2]);
            out.writeInt(Player.equipment[i + 3]);
         }

         out.writeInt(Player.skillPoints);

         for(int i = 0; i < Player.skillLevels.length; ++i) {
            out.writeInt(Player.skillLevels[i]);
         }

         out.writeByte(Player.weaponType);
         out.writeInt(GameCanvas.actors[0].x);
         out.writeInt(GameCanvas.actors[0].y);
         out.writeInt(Player.mapX);
         out.writeInt(Player.mapY);
         out.writeInt(Player.questStep);
         out.writeInt(eventCounter);

         for(int i = 0; i < Player.questFlags.length; ++i) {
            out.writeInt(Player.questFlags[i]);
         }

         for(int i = 0; i < chapterDone.length; ++i) {
            out.writeBoolean(chapterDone[i]);
         }

         out.writeInt(Player.killCount);
         out.writeInt(Player.deathCount);
         out.writeInt(Player.playTime);
         data = buffer.toByteArray();
         buffer.close();
         out.close();
      } catch (Exception ignored) {
      }

      // If building the record threw, data is still null. Then data.length throws here and nothing
      // is stored.
      try {
         RecordStore store;
         // The store name is recordStoreName followed by the slot number. An existing save is
         // always overwritten as record 1.
         if ((store = RecordStore.openRecordStore(String.valueOf(this.recordStoreName) + slot, true)).getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception ignored) {
      }
   }

   private boolean hasSave(int slot) {
      RecordStore store = null;

      try {
         // Opening with create set to true makes an empty store for an unused slot, and that slot
         // then reports no save.
         store = RecordStore.openRecordStore(String.valueOf(this.recordStoreName) + slot, true);
         if (store.getNumRecords() > 0) {
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
      } catch (Exception ignored) {
      }

      return false;
   }

   private boolean loadGame(int slot) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(String.valueOf(this.recordStoreName) + slot, true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream buffer = new ByteArrayInputStream(record);
            DataInputStream in;
            // Fields are assigned as they are read. A short or damaged record throws partway
            // through, leaves the earlier fields overwritten, and returns false.
            GameCanvas.currentLevel = (in = new DataInputStream(buffer)).readInt();
            Player.experience = in.readInt();
            Player.health = in.readInt();
            Player.mana = in.readInt();
            Player.money = in.readInt();

            for(int i = 0; i < Player.stats.length; ++i) {
               Player.stats[i] = in.readInt();
            }

            for(int i = 0; i < mapNodeTimers.length; ++i) {
               mapNodeTimers[i] = in.readByte();
            }

            for(int i = 0; i < Player.itemCounts.length; ++i) {
               Player.itemCounts[i] = in.readByte();
            }

            for(int i = 0; i < Player.equipment.length; i += 8) {
               Player.equipment[i] = in.readInt();
               Player.equipment[i + 1] = in.readInt();
               Player.equipment[i + 2] = in.readInt();
               Player.equipment[i + 3] = in.readInt();
            }

            Player.skillPoints = in.readInt();

            for(int i = 0; i < Player.skillLevels.length; ++i) {
               Player.skillLevels[i] = in.readInt();
            }

            Player.weaponType = in.readByte();
            // The stored actor position is skipped.
            in.readInt();
            in.readInt();
            Player.mapX = in.readInt();
            Player.mapY = in.readInt();
            Player.questStep = in.readInt();
            eventCounter = in.readInt();

            int i;
            for(i = 0; i < Player.questFlags.length; ++i) {
               Player.questFlags[i] = in.readInt();
            }

            for(i = 0; i < chapterDone.length; ++i) {
               chapterDone[i] = in.readBoolean();
            }

            Player.killCount = in.readInt();
            Player.deathCount = in.readInt();
            Player.playTime = in.readInt();
            buffer.close();
            in.close();
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
      } catch (Exception ignored) {
      }

      return false;
   }

   static int readByte(InputStream in) {
      try {
         return in.read();
      } catch (Exception e) {
         // Returns -1 at the end of the stream as well as on any read error.
         return -1;
      }
   }

   // Reads an unsigned big-endian 16-bit value.
   static final int readShort(byte[] data, int offset) {
      int high;
      // Java bytes are signed, so each half is lifted into 0..255 before combining. For example,
      // bytes 0x01 and 0xFF give 256 + (-1) + 256 = 511.
      if ((high = data[offset++]) < 0) {
         high += 256;
      }

      int value = (high << 8) + data[offset];
      if (data[offset] < 0) {
         value += 256;
      }

      return value;
   }

   private int loadAnimations() {
      try {
         InputStream in = this.getClass().getResourceAsStream("/a.bin");
         int count = ResourceLoader.readShort(in);
         // The total starts at 2 for the leading count. Each animation adds 4 for its id and
         // module count, 2 for each later count, and whatever readBytes reports.
         int total = 2;
         GameCanvas.animations = new Animation[count];

         for(int index = 0; index < count; ++index) {
            Animation anim = new Animation();
            GameCanvas.animations[index] = anim;
            anim.id = ResourceLoader.readShort(in);
            int moduleCount = ResourceLoader.readShort(in);
            anim.modules = new byte[moduleCount << 2];
            int size = 4 + ResourceLoader.readBytes(in, anim.modules, 0, moduleCount << 2);
            int frameCount = ResourceLoader.readShort(in);
            size += 2;
            anim.frameRects = new byte[frameCount << 3];
            anim.frames = new byte[frameCount][];

            for(int frame = 0; frame < frameCount; ++frame) {
               // The first byte of each frame header is read and discarded.
               readByte(in);
               int partCount = readByte(in);
               size += 2;
               anim.frames[frame] = new byte[partCount << 2];
               size += ResourceLoader.readBytes(in, anim.frames[frame], 0, partCount << 2);
               size += ResourceLoader.readBytes(in, anim.frameRects, frame << 3, 8);
            }

            int actionCount = ResourceLoader.readShort(in);
            size += 2;
            anim.actionLengths = new byte[actionCount];
            anim.actions = new byte[actionCount][];
            anim.actionFlags = new byte[actionCount];
            anim.actionParams = new short[actionCount << 2];

            for(int action = 0; action < actionCount; ++action) {
               int blockSize = readByte(in);
               int stepCount = readByte(in);
               size += 2;
               anim.actionLengths[action] = (byte)stepCount;
               anim.actions[action] = new byte[stepCount << 1];
               size += ResourceLoader.readBytes(in, anim.actions[action], 0, stepCount << 1);
               anim.actionFlags[action] = (byte)readByte(in);
               ++size;
               // The block size counts the step-count byte, the steps, the flag byte and the
               // params. So blockSize 8 with stepCount 2 gives (8 - 1 - 4 - 1) / 2 = 1 param. Each
               // action has room for four params in actionParams.
               int paramCount = (blockSize - 1 - (stepCount << 1) - 1) / 2;

               for(int param = 0; param < paramCount; ++param) {
                  anim.actionParams[(action << 2) + param] = (short)ResourceLoader.readShort(in);
                  size += 2;
               }
            }

            total += size;
         }

         in.close();
         return total;
      } catch (Exception e) {
         System.out.println("Anim_err");
         return 0;
      }
   }

   public static void initSeed(int value) {
      // The seed is set only once. Passing 0 leaves it unset, so a later call can still set it.
      if (seed == 0) {
         seed = value;
      }

   }

   public final void showMainMenu(boolean withQuest) {
      if (withQuest) {
         this.laneMenuItems = new String[]{"木人巷管事", "   任务   ", "进入木人巷"};
      } else {
         this.laneMenuItems = new String[]{"木人巷管事", "进入木人巷"};
      }

      // Opening a menu resets its scroll offset and switches to the option list. States 27, 26 and
      // 25 select the lane, store and skill menus.
      TextRenderer.clearLabelContent(false);
      prepareMenu();
      this.menuOffset = 0;
      GameFlags.useOptionList = true;
      GameCanvas.gameState = 27;
   }

   private void updateMainMenu() {
      this.drawMenu(this.laneMenuItems, this.selectedIndex, true, true);
      // 49184 covers -6, -5 and '5', and 65536 is -7 alone. 5140 covers -1, '2', -3 and '4'. 10560
      // covers -2, '8', -4 and '6'.
      if (isKeyPressed(49184)) {
         // Only the three-item menu offers the quest, and only at selection 0.
         if (this.laneMenuItems.length == 3 && this.selectedIndex == 0) {
            TextRenderer.clearLabelContent(false);
            openQuest(14);
         } else {
            Sound.start(701);
         }
      } else if (isKeyPressed(65536)) {
         // Leaving reloads the level images and resets every animation, then sets state 7, which
         // updateState turns into initGame.
         this.laneMenuItems = null;
         this.selectedIndex = 0;
         TextRenderer.clearLabelContent(false);
         releaseImages(false);
         loadLevelImages(GameCanvas.currentLevel);

         for(int i = 0; i < GameCanvas.animations.length; ++i) {
            GameCanvas.animations[i].reset();
         }

         applyEquipPose();
         GameFlags.useOptionList = false;
         GameCanvas.gameState = 7;
      } else if (isKeyPressed(5140)) {
         --this.selectedIndex;
         if (this.selectedIndex < 0) {
            // The selection ranges from 0 to length - 2 and wraps at both ends, so with two items
            // it stays at 0.
            this.selectedIndex = this.laneMenuItems.length - 2;
         }
      } else if (isKeyPressed(10560)) {
         ++this.selectedIndex;
         if (this.selectedIndex > this.laneMenuItems.length - 2) {
            this.selectedIndex = 0;
         }
      }

   }

   public final void showStoreMenu(boolean withQuest) {
      if (withQuest) {
         this.saveMenuItems = new String[]{"游戏存储NPC", "   任务   ", "存储游戏"};
      } else {
         this.saveMenuItems = new String[]{"游戏存储NPC", "存储游戏"};
      }

      TextRenderer.clearLabelContent(false);
      prepareMenu();
      this.menuOffset = 0;
      GameFlags.useOptionList = true;
      GameCanvas.gameState = 26;
   }

   private void updateStoreMenu() {
      this.drawMenu(this.saveMenuItems, this.selectedIndex, true, true);
      if (isKeyPressed(49184)) {
         if (this.saveMenuItems.length == 3 && this.selectedIndex == 0) {
            TextRenderer.clearLabelContent(false);
            openQuest(16);
         } else {
            // Saving only raises pendingSave here. Apart from that, the path back to state 7 is
            // the same as cancelling.
            pendingSave = true;
            this.saveMenuItems = null;
            this.selectedIndex = 0;
            TextRenderer.clearLabelContent(false);
            releaseImages(false);
            loadLevelImages(GameCanvas.currentLevel);

            for(int i = 0; i < GameCanvas.animations.length; ++i) {
               GameCanvas.animations[i].reset();
            }

            applyEquipPose();
            GameFlags.useOptionList = false;
            GameCanvas.gameState = 7;
         }
      } else if (isKeyPressed(65536)) {
         this.saveMenuItems = null;
         this.selectedIndex = 0;
         TextRenderer.clearLabelContent(false);
         releaseImages(false);
         loadLevelImages(GameCanvas.currentLevel);

         for(int i = 0; i < GameCanvas.animations.length; ++i) {
            GameCanvas.animations[i].reset();
         }

         applyEquipPose();
         GameFlags.useOptionList = false;
         GameCanvas.gameState = 7;
      } else if (isKeyPressed(5140)) {
         --this.selectedIndex;
         if (this.selectedIndex < 0) {
            // Same wrap rule as the main menu: 0 to length - 2.
            this.selectedIndex = this.saveMenuItems.length - 2;
         }
      } else if (isKeyPressed(10560)) {
         ++this.selectedIndex;
         if (this.selectedIndex > this.saveMenuItems.length - 2) {
            this.selectedIndex = 0;
         }
      }

   }

   public final void showSkillMenu(boolean withQuest) {
      if (withQuest) {
         this.skillMenuItems = new String[]{"技能NPC", "   任务   ", "学习技能"};
      } else {
         this.skillMenuItems = new String[]{"技能NPC", "学习技能"};
      }

      TextRenderer.clearLabelContent(false);
      prepareMenu();
      this.menuOffset = 0;
      GameFlags.useOptionList = true;
      GameCanvas.gameState = 25;
   }
}
