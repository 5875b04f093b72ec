/*
 * Gathers string helpers behind one static class. Each method forwards its arguments unchanged to
 * a helper in StringsCore, StringsJvm, StringsNumbers, StringsAppendable, StringsIndent or the
 * ParallelExecutorProvider superclass, and passes back whatever that helper yields. The class
 * holds no state, so its methods can be called in any order.
 */
package text;

import java.io.IOException;

import function.ElementFormatter;

/* Static facade that forwards to the individual string helper classes. */
public final class StringUtilsKt extends ParallelExecutorProvider {
   /**
    * Callers may pass the characters as separate arguments or as one array.
    */
   public static String trimChars(String text, char... chars) { return StringsCore.trimChars(text, chars); }

   public static CharSequence trim(CharSequence sequence) { return StringsCore.trim(sequence); }

   public static String padStart(String text, int length, char padChar) { return StringsCore.padStart(text, length, padChar); }

   public static boolean isBlank(CharSequence sequence) { return StringsJvm.isBlank(sequence); }

   public static String removePrefix(String text, CharSequence prefix) { return StringsCore.removePrefix(text, prefix); }

   /**
    * The mask and marker arguments are passed through untouched, and only the helper gives them
    * meaning.
    */
   public static int indexOf(CharSequence sequence, String target, int startIndex, boolean ignoreCase, int mask, Object marker) { return StringsCore.indexOf(sequence, target, startIndex, ignoreCase, mask, marker); }

   public static byte[] toByteArray(String text) { return StringsJvm.toByteArray(text); }

   public static String replaceCharPlain(String text, char delimiter, String replacement) { return StringsCore.replaceCharPlain(text, delimiter, replacement); }

   /**
    * This variant goes to StringsJvm, while the other replace variants here go to StringsCore.
    */
   public static String replaceStringOpt(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) { return StringsJvm.replaceStringOpt(text, oldValue, newValue, ignoreCase, mask, marker); }

   public static String replaceCharOpt(String text, char delimiter, String replacement, int mask, Object marker) { return StringsCore.replaceCharOpt(text, delimiter, replacement, mask, marker); }

   public static String replaceChar(String text, char delimiter, String replacement, int mask, Object marker) { return StringsCore.replaceChar(text, delimiter, replacement, mask, marker); }

   public static String replaceString(String text, String delimiter, String replacement, int mask, Object marker) { return StringsCore.replaceString(text, delimiter, replacement, mask, marker); }

   public static String replaceCharFirst(String text, char delimiter, String replacement, int mask, Object marker) { return StringsCore.replaceCharFirst(text, delimiter, replacement, mask, marker); }

   public static String replaceStringFirst(String text, String delimiter, String replacement, int mask, Object marker) { return StringsCore.replaceStringFirst(text, delimiter, replacement, mask, marker); }

   public static boolean contains(CharSequence sequence, CharSequence other, boolean ignoreCase, int mask, Object marker) { return StringsCore.contains(sequence, other, ignoreCase, mask, marker); }

   /**
    * Calls the static last reached through the superclass ParallelExecutorProvider, not one of the
    * Strings helpers.
    */
   public static char last(CharSequence sequence) { return ParallelExecutorProvider.last(sequence); }

   /**
    * Like startsWith below, it goes to StringsJvm, but this form also carries mask and marker.
    */
   public static boolean endsWith(String text, String suffix, boolean ignoreCase, int mask, Object marker) { return StringsJvm.endsWith(text, suffix, ignoreCase, mask, marker); }

   /**
    * The boxed Integer return type allows a null result, which a plain int could not hold.
    */
   public static Integer toIntOrNull(String text) {
      return StringsNumbers.toIntOrNull(text);
   }

   /**
    * Same delegation as toIntOrNull, with a boxed Long result.
    */
   public static Long toLongOrNull(String text) {
      return StringsNumbers.toLongOrNull(text);
   }

   public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
      return StringsJvm.startsWith(text, prefix, ignoreCase);
   }

   /**
    * Any IOException raised while writing to the Appendable propagates to the caller.
    */
   public static void appendElement(Appendable appendable, Object element, ElementFormatter transform) throws IOException {
      StringsAppendable.appendElement(appendable, element, transform);
   }

   /**
    * The only method here that uses StringsIndent.
    */
   public static String trimIndent(String text) {
      return StringsIndent.trimIndent(text);
   }
}
