/*
 * Small static text helpers: zero-padding numbers, looking up number words by string id, filling a
 * number into a template, and splitting a label into parts.
 */
package app.language;

import app.platform.PlatformHost;
import app.platform.Strings;

public abstract class StringHelper {
   /**
    * Adds one zero for each decimal place the value falls short, e.g. value 7, digits 3: 70 and
    * 700 are below 1000, giving "007".
    */
   public static String padWithZeros(int value, int digits) {
      StringBuilder builder = new StringBuilder();
      int limit = (int)Math.pow(10.0D, digits);

      // Zero takes one digit.
      for(int scaled = value == 0 ? 10 : value * 10; scaled < limit; scaled *= 10) {
         builder.append('0');
      }

      builder.append(value);
      return builder.toString();
   }

   public static String getStringById(int number) {
      // Non-zero numbers map to string id 2 * number + 2, e.g. 3 reads id 8.
      return number == 0 ? PlatformHost.instance.getString(Strings.ZERO) : PlatformHost.instance.getString(2 * number + 2);
   }

   public static String formatString(int templateId, int number, boolean bold) {
      String template = PlatformHost.instance.getString(templateId);
      String numberText = getStringById(number);
      // The literal "123" in the template is replaced at every occurrence, optionally wrapped in
      // bold tags.
      String placeholder = "123";
      String replacement = numberText;
      if (bold) {
         replacement = "<B>" + numberText + "</B>";
      }

      return template.replace(placeholder, replacement);
   }

   public static String[] splitLabel(String label) {
      String[] parts;
      // With splitAllSpaces on and at least two spaces, every space splits; otherwise the label is
      // split in two.
      if (LabelOptions.splitAllSpaces && label.contains(" ") && label.indexOf(" ") != label.lastIndexOf(" ")) {
         parts = label.split(" ");
      } else {
         parts = new String[2];
         int bestDistance = label.length();
         int splitIndex = -1;

         // Split at the space or hyphen closest to the middle.
         for(int index = 0; index < label.length(); ++index) {
            if (label.charAt(index) == ' ' || label.charAt(index) == '-') {
               // Compares left length (one less for a space) with right length, e.g. "ab-cd" at
               // index 2 gives 0 and "ab cd" gives 1; ties keep the earlier position.
               int distance = Math.abs(index - (label.charAt(index) == '-' ? 0 : 1) - (label.length() - index - 1));
               if (distance < bestDistance) {
                  splitIndex = index;
                  bestDistance = distance;
               }
            }
         }

         parts[0] = label.substring(0, splitIndex);
         parts[1] = label.substring(splitIndex + 1);
      }

      return parts;
   }
}
