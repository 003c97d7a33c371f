package main;

import framework.ResourceLoader;

/**
 * The lists of the option NPCs (screen state 24), read from /option.bin: one option a line,
 * "SET ID KIND ARG LABEL". The first line of a set is its title. Kinds 1 and 3 can be chosen.
 */
public class OptionList {
   /** Every option of the file: set, id, kind and argument, and the labels. */
   private static int[][] table;
   private static String[] labels;

   public static void clearOptions() {
      optionLabels = null;
      optionIds = null;
   }

   public static void loadOptions(int set) {
      if (table == null) {
         String[] lines = ResourceLoader.loadTable("/option.bin");
         int n = 0;
         for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > 0 && lines[i].charAt(0) != '#') {
               n++;
            }
         }
         table = new int[n][4];
         labels = new String[n];
         n = 0;
         for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > 0 && lines[i].charAt(0) != '#') {
               int start = 0;
               for (int f = 0; f < 4; f++) {
                  int end = lines[i].indexOf(' ', start);
                  table[n][f] = Integer.parseInt(lines[i].substring(start, end));
                  start = end + 1;
               }
               labels[n++] = lines[i].substring(start);
            }
         }
      }
      int count = 0;
      for (int i = 0; i < table.length; i++) {
         if (table[i][0] == set) {
            count++;
         }
      }
      optionLabels = new String[count];
      optionIds = new int[count];
      count = 0;
      for (int i = 0; i < table.length; i++) {
         if (table[i][0] == set) {
            optionLabels[count] = labels[i];
            optionIds[count++] = table[i][1];
         }
      }
   }

   public static int[] optionIds;

   public static int optionKind(int id) {
      return table[row(id)][2];
   }

   /** The argument of an option: the dialog of kind 1, the level of kind 3. */
   static int optionArg(int id) {
      return table[row(id)][3];
   }

   private static int row(int id) {
      int i = 0;
      while (table[i][1] != id) {
         i++;
      }
      return i;
   }

   public static String[] optionLabels;
}
