package main;

import javax.microedition.lcdui.Image;

public class Animation {
   public byte[] actionFlags;
   public byte[] actionLengths;
   public short[] actionParams;
   public byte[][] actions;
   public byte[] frameRects;
   public byte[][] frames;
   public int id;
   public Image image;
   public void loadImage() {}
   public byte[] modules;
   public void update() {}
   public void reload() { update(); }
   public void reset() { update(); }
}
