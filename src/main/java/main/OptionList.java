package main;

public class OptionList {
   public static void clearOptions() {}
   public static void loadOptions(int set) {}
   public static int[] optionIds;
   public static int optionKind(int id) { return 0;}
   public static String[] optionLabels;
}
