package main;

import engine.DrawUtil;
import engine.KeyInput;
import engine.Renderable;
import engine.TextRenderer;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Renderable{
   private Image buttonImage;
   private Image buttonIcon;
   private Image attrImage;
   private static Image coinIcon;
   private static Image[] images=new Image[10];
   private int menuState;
   private int priceIndex;
   private int craftStep;
   private int[] pendingCounts;
   private int cursorIndex2;
   private int cursorFrame;
   private String[] equipTypeNames;
   private static String message;
   /**
    * The craft flow is driven by craftStep. Step 0 picks the route, steps 1 and 2 show the
    * material or gold cost, steps 3 and 4 ask for confirmation, and steps 5 and 6 lead back to
    * menu state 4.
    */
   private void drawCraftMenu(){
      TextRenderer.drawSoftKeys(graphics,"确定","返回");
      // Centres the item name in the 20-pixel strip that starts at y 5.
      TextRenderer.drawText(graphics,GameData.itemNames[TextRenderer.selectedIndex()],-1,5+(20-lineHeight>>1),15597476,6362880,20);
      DrawUtil.drawBox(graphics,12,76,214,144,6907220,14593146);
      DrawUtil.drawBox(graphics,14,78,210,140,9600109,8020827);
      DrawUtil.drawBox(graphics,80,290,78,21,7299920,14658680);
      DrawUtil.drawBox(graphics,82,291,74,19,14658680,16708041);
      DrawUtil.drawImage(graphics,buttonIcon,82,292);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.gold,102,297,7,7,0);
      if(messageShown){
         drawPanel(200,2);
      }else{
         int slot;
         if(craftStep==1){
            // 材料信息展示。
            TextRenderer.drawWrapped(graphics,GameData.formatValue(GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],7,false))+"金币："+GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],8,false),15597476,16,79,206,138);
            // Back leaves the info step without crafting and returns to menu state 4.
            if(isKeyHeld(65536)){
               TextRenderer.setHold(false);
               menuState=4;
               craftStep=0;
               return;
            }
            if(isKeyHeld(49184)){
               // Confirm moves on to step 3 only when the selection is usable and confirmSelection
               // returns false.
               if(!TextRenderer.canUse()){
                  TextRenderer.showNotEnough();
                  return;
               }
               if(!TextRenderer.confirmSelection()){
                  TextRenderer.setHold(false);
                  craftStep=3;
                  return;
               }
            }
         }else if(craftStep==2){
            // 金币信息展示。
            TextRenderer.drawWrapped(graphics,"合成需要"+GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],8,false)+"金币。",15597476,16,79,206,138);
            if(isKeyHeld(65536)){
               TextRenderer.setHold(false);
               menuState=4;
               craftStep=0;
               return;
            }
            if(isKeyHeld(49184)){
               if(!TextRenderer.canUse()){
                  TextRenderer.showNotEnough();
                  return;
               }
               if(!TextRenderer.confirmSelection()){
                  TextRenderer.setHold(false);
                  craftStep=4;
                  return;
               }
            }
         }else if(craftStep==3){
            // 材料耗尽合成。
            int choice;
            if((choice=drawConfirmBox("合成"+GameData.itemNames[TextRenderer.selectedIndex()]+"？","确定","取消"))==1){
               // Both the material and the gold cost are checked before anything is taken, so a
               // failed craft leaves items and gold untouched. Stat 7 is the material id and stat
               // 8 the gold price.
               if(GameData.hasMaterials(GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],7,false))&&GameData.gold>=GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],8,false)){
                  message=GameData.itemNames[TextRenderer.selectedIndex()]+"合成成功。";
                  GameData.addItem(GameData.equipIds[TextRenderer.selectedIndex()],1);
                  GameData.consumeItem(GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],7,false));
                  GameData.gold-=GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],8,false);
                  slot=1;
                  // The loop starts at 1 because index 0 of equipped is not an equipment slot;
                  // equipment type n is stored at equipped[n+1].
                  for(;slot<GameData.equipped.length;++slot){
                     if(!GameData.isEquipped(GameData.equipped[slot])){
                        GameData.equipped[slot]-=3;
                     }
                  }
               }else{
                  message="合成失败，材料不足。";
               }
               TextRenderer.setHold(false);
               messageShown=true;
               craftStep=6;
               return;
            }
            if(choice==2){
               craftStep=0;
               TextRenderer.setHold(false);
               menuState=4;
               return;
            }
         }else if(craftStep==4){
            // 金币耗尽合成。
            int choice;
            if((choice=drawConfirmBox("合成"+GameData.itemNames[TextRenderer.selectedIndex()]+"？","确定","取消"))==1){
               // The gold route checks gold only, and no material is consumed.
               if(GameData.gold>=GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],8,false)){
                  GameData.gold-=GameData.itemStat(GameData.equipIds[TextRenderer.selectedIndex()],8,false);
                  message=GameData.itemNames[TextRenderer.selectedIndex()]+"合成成功。";
                  GameData.addItem(GameData.equipIds[TextRenderer.selectedIndex()],1);
                  slot=1;
                  for(;slot<GameData.equipped.length;++slot){
                     if(!GameData.isEquipped(GameData.equipped[slot])){
                        GameData.equipped[slot]=-1;
                     }
                  }
                  craftStep=6;
               }else{
                  message="合成失败，金币不足。";
                  // A gold failure passes through step 5 and then step 6 before returning to menu
                  // state 4, while a success goes straight to step 6.
                  craftStep=5;
               }
               TextRenderer.setHold(false);
               messageShown=true;
               return;
            }
            if(choice==2){
               craftStep=0;
               TextRenderer.setHold(false);
               menuState=4;
               return;
            }
         }else{
            // Steps 5 and 6 run only while the message panel is not shown, and each advances by
            // one step per frame.
            if(craftStep==5){
               craftStep=6;
               TextRenderer.setHold(false);
               return;
            }
            if(craftStep==6){
               craftStep=0;
               TextRenderer.setHold(false);
               menuState=4;
               return;
            }
            int choice;
            if((choice=drawConfirmBox("请选择合成方式","材料","金币"))==1){
               craftStep=1;
               TextRenderer.setHold(false);
               return;
            }
            if(choice==2){
               craftStep=2;
               TextRenderer.setHold(false);
            }
         }
      }
   }
   private void drawCharacterInfo(){
      DrawUtil.drawImage(graphics,images[2],0,0);
      DrawUtil.drawImage(graphics,images[9],0,0);
      // This parses as (30-lineHeight)>>1, which centres the text in the 30-pixel title bar; a
      // lineHeight of 16 gives y 7.
      TextRenderer.drawText(graphics,"人物信息",-1,30-lineHeight>>1,15597476,6764371,20);

      int idx;
      for(idx=0;idx<2;++idx){
         DrawUtil.drawBox(graphics,71,83+idx*25,92,18,0,1595488);
         DrawUtil.drawBox(graphics,73,85+idx*25,88,14,16777215,1595488);
      }
      DrawUtil.drawBox(graphics,71,212,92,18,0,1595488);
      DrawUtil.drawBox(graphics,73,214,88,14,16777215,1595488);
      DrawUtil.drawBox(graphics,71,58,55,18,0,1595488);
      DrawUtil.drawBox(graphics,73,60,51,14,16777215,1595488);
      DrawUtil.drawBox(graphics,71,133,55,18,0,1595488);
      DrawUtil.drawBox(graphics,73,135,51,14,16777215,1595488);
      DrawUtil.drawBox(graphics,71,160,55,18,0,1595488);
      DrawUtil.drawBox(graphics,73,162,51,14,16777215,1595488);
      DrawUtil.drawBox(graphics,71,187,55,18,0,1595488);
      DrawUtil.drawBox(graphics,73,189,51,14,16777215,1595488);
      DrawUtil.drawSprite(graphics,attrImage,29,240,37,13,0,0);
      DrawUtil.drawBox(graphics,71,237,55,18,0,1595488);
      DrawUtil.drawBox(graphics,73,239,51,14,16777215,1595488);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.herbs,99,243,7,7,2);

      for(idx=0;idx<4;++idx){
         DrawUtil.drawSprite(graphics,attrImage,171,87+idx*25,11,11,0,13);
         DrawUtil.drawSprite(graphics,attrImage,187,87+idx*25,11,11,11,13);
      }
      for(idx=0;idx<4;++idx){
         // Add buttons light up when a herb is available; remove buttons light up when that row
         // has something pending.
         if(GameData.herbs>0){
            DrawUtil.drawSprite(graphics,attrImage,171,87+idx*25,11,11,0,24);
         }
         if(pendingCounts[idx]>0){
            DrawUtil.drawSprite(graphics,attrImage,187,87+idx*25,11,11,11,24);
         }
      }

      DrawUtil.drawSprite(graphics,buttonImage,29,265,25,13,0,117);
      DrawUtil.drawBox(graphics,71,262,92,18,0,1595488);
      DrawUtil.drawBox(graphics,73,264,88,14,16777215,1595488);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.gold,116,267,7,7,2);
      DrawUtil.drawSprite(graphics,buttonImage,29,86,25,13,0,0);
      // The base points and the derived value sit on either side of a glyph cut from coinIcon at x
      // 70.
      DrawUtil.drawNumber(graphics,coinIcon,GameData.attackPoints,114,89,7,7,1);
      DrawUtil.drawSprite(graphics,coinIcon,114,89,7,7,70,0);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.attackValue(),121,89,7,7,0);
      DrawUtil.drawSprite(graphics,buttonImage,29,111,25,13,0,13);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.defensePoints,114,114,7,7,1);
      DrawUtil.drawSprite(graphics,coinIcon,114,114,7,7,70,0);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.defenseValue(),121,114,7,7,0);
      DrawUtil.drawSprite(graphics,buttonImage,29,215,25,13,0,104);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.speedPoints,114,218,7,7,1);
      DrawUtil.drawSprite(graphics,coinIcon,114,218,7,7,70,0);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.speedValue(),121,218,7,7,0);
      DrawUtil.drawSprite(graphics,buttonImage,29,60,25,13,0,26);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.hpPoints,92,63,7,7,0);
      DrawUtil.drawSprite(graphics,buttonImage,29,134,25,13,0,52);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.magicValue(),99,138,7,7,2);
      DrawUtil.drawSprite(graphics,buttonImage,29,161,25,13,0,65);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.luckValue(),99,165,7,7,2);
      DrawUtil.drawSprite(graphics,buttonImage,29,188,25,13,0,78);
      DrawUtil.drawNumber(graphics,coinIcon,GameData.critValue(),99,192,7,7,2);

      TextRenderer.drawSoftKeys(graphics,null,"返回");
      // The confirm soft key appears only when something is pending.
      if(pendingCounts[0]>0||pendingCounts[1]>0||pendingCounts[2]>0||pendingCounts[3]>0){
         TextRenderer.drawSoftKeys(graphics,"确定",null);
      }

      // The cursor and adjustments are active only while there is a herb to spend or something
      // pending.
      if(GameData.herbs>0||pendingCounts[0]>0||pendingCounts[1]>0||pendingCounts[2]>0||pendingCounts[3]>0){
         // The cursor walks a grid of 2 columns by 4 rows, so cursorIndex2 runs from 0 to 7. Even
         // values sit on the add button at x 169 and odd values on the remove button at x 185. For
         // example, 5 gives row 2, x 185, y 135. The sprite column 22+cursorFrame*15 cycles
         // through 22, 37 and 52.
         DrawUtil.drawSprite(graphics,attrImage,169+(cursorIndex2%2<<4),85+cursorIndex2/2*25,15,15,22+cursorFrame*15,13);
         if(KeyInput.pressedNow(3)){
            ++cursorFrame;
            cursorFrame%=3;
         }
         if(isKeyHeld(1028)){
            if(cursorIndex2>=2){
               cursorIndex2-=2;
            }
         }else if(isKeyHeld(2304)){
            if(cursorIndex2<6){
               cursorIndex2+=2;
            }
         }else if(isKeyHeld(4112)){
            if(cursorIndex2%2==1){
               --cursorIndex2;
            }
         }else if(isKeyHeld(8256)){
            if(cursorIndex2%2==0){
               ++cursorIndex2;
            }
         }else if(isKeyHeld(16416)){
            // Each press moves one herb between GameData.herbs and the row's pending count, so
            // herbs plus all pending counts stays constant.
            if(cursorIndex2%2==0){
               if(GameData.herbs>0){
                  ++pendingCounts[cursorIndex2/2];
                  --GameData.herbs;
               }
            }else if(pendingCounts[cursorIndex2/2]>0){
               --pendingCounts[cursorIndex2/2];
               ++GameData.herbs;
            }
         }
      }

      // Backing out refunds every pending herb. Confirming commits them to GameData.stock and
      // stays on this screen.
      if(isKeyHeld(65536)){
         menuState=0;
         for(idx=0;idx<pendingCounts.length;++idx){
            GameData.herbs+=pendingCounts[idx];
            pendingCounts[idx]=0;
         }
      }else if(isKeyHeld(32768)){
         for(idx=0;idx<pendingCounts.length;++idx){
            GameData.stock[idx]+=pendingCounts[idx];
            pendingCounts[idx]=0;
         }
      }
   }
   private void drawEquipment(){
      DrawUtil.drawImage(graphics,images[2],0,0);
      DrawUtil.drawImage(graphics,images[9],0,0);
      TextRenderer.drawSoftKeys(graphics,"确定","返回");
      TextRenderer.drawText(graphics,"装备",-1,30-lineHeight>>1,15597476,6764371,20);
      DrawUtil.drawBox(graphics,12,46,214,24,7299920,14658680);
      graphics.setColor(16708041);
      graphics.fillRect(15,48,82,20);
      graphics.fillRect(99,48,124,20);
      TextRenderer.drawText(graphics,equipTypeNames[priceIndex],58,46+(24-lineHeight>>1),15597476,6764371,17);
      // Equipment type priceIndex is stored at equipped[priceIndex+1], and a negative value means
      // nothing is equipped.
      TextRenderer.drawText(graphics,GameData.equipped[priceIndex+1]<0?"未装备":GameData.equipNames[GameData.equipped[priceIndex+1]],161,46+(24-lineHeight>>1),15597476,7085131,17);
      TextRenderer.drawList(graphics,GameData.itemNames,null,null,12,71,214,5);
      DrawUtil.drawBox(graphics,12,222,214,68,6907220,14593146);
      DrawUtil.drawBox(graphics,14,224,210,64,9600109,8020827);
      if(messageShown){
         drawPanel(200,2);
      }else{
         TextRenderer.drawWrapped(graphics,GameData.describeItem(GameData.equipIds[TextRenderer.selectedIndex()],false),15597476,16,225,208,62);
         if(TextRenderer.canUse()&&KeyInput.tapped(20)){
            TextRenderer.confirmSelection();
         }
         if(isKeyHeld(65536)){
            TextRenderer.setHold(false);
            TextRenderer.clearSelection();
            GameData.unequipAll();
            menuState=3;
         }else if(isKeyHeld(49184)&&GameData.equipIds[TextRenderer.selectedIndex()]>-2){
            // The weapon slot, priceIndex 0, can never be left empty, only swapped.
            if(GameData.equipIds[TextRenderer.selectedIndex()]<0&&priceIndex==0){
               message="无法卸下，武器只能更换。";
            }else if(actors[0].state==0&&actors[0].status==0||actors[0].state==19&&actors[0].status==0||actors[0].state==36&&actors[0].status==0){
               GameData.equipped[priceIndex+1]=GameData.equipIds[TextRenderer.selectedIndex()];
               if(GameData.equipped[priceIndex+1]<0){
                  message="装备已卸下。";
               }else{
                  message=GameData.equipNames[GameData.equipped[priceIndex+1]]+"已装备。";
               }
            }else{
               message="人物在特殊状态，暂时无法切换武器。";
            }
            messageShown=true;
            TextRenderer.setHold(false);
         }else{
            if(isKeyHeld(1028)){
               TextRenderer.setHold(false);
               TextRenderer.moveUp();
               return;
            }
            if(isKeyHeld(2304)){
               TextRenderer.setHold(false);
               TextRenderer.moveDown();
            }
         }
      }
   }
   /**
    * Weapon ids 0 to 8 share a pose by id mod 3: 0, 3 and 6 use frames 0/1; 1, 4 and 7 use 36/37;
    * 2, 5 and 8 use 19/20. Any other id, including -1, leaves the pose alone. The pose is applied
    * only from the three resting states.
    */
   private static void applyEquipPose(){
      switch(GameData.equipped[1]){
      case 0:
      case 3:
      case 6:
         if(actors[0].state==0&&actors[0].status==0||actors[0].state==19&&actors[0].status==0||actors[0].state==36&&actors[0].status==0){
            actors[0].setFrame(0,0);
            actors[1].setFrame(1,0);
         }
         break;
      case 1:
      case 4:
      case 7:
         if(actors[0].state==0&&actors[0].status==0||actors[0].state==19&&actors[0].status==0||actors[0].state==36&&actors[0].status==0){
            actors[0].setFrame(36,0);
            actors[1].setFrame(37,0);
         }
         break;
      case 2:
      case 5:
      case 8:
         if(actors[0].state==0&&actors[0].status==0||actors[0].state==19&&actors[0].status==0||actors[0].state==36&&actors[0].status==0){
            actors[0].setFrame(19,0);
            actors[1].setFrame(20,0);
         }
      }
   }
   /**
    * Picks the frame for actors[slot] using the same weapon grouping; values outside 0 to 8 leave
    * it unchanged.
    */
   public static void setPoseForSlot(int slot){
      switch(GameData.equipped[1]){
      case 0:
      case 3:
      case 6:
         actors[slot].setFrame(slot,0);
         break;
      case 1:
      case 4:
      case 7:
         actors[slot].setFrame(slot+0,0);
         break;
      case 2:
      case 5:
      case 8:
         actors[slot].setFrame(slot+19,0);
      }
   }
}
