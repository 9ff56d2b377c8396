/*
 * Substitutes positional {n} placeholders in a template with the matching argument.
 */
package com.galrivio.ap.string;

import java.util.regex.Matcher;

public class StringUtils {
  public static String formatString(String str, String... args) {
    String formattedString = str;

    for (int i = 0; i < args.length; i++) {
      String toreplace = "\\{" + i + "\\}";
      // Every occurrence is replaced, and quoteReplacement keeps $ and \ literal; for example,
      // "P{0}" with "7" gives "P7".
      formattedString = formattedString.replaceAll(toreplace, Matcher.quoteReplacement(args[i]));
    }

    return formattedString;
  }
}
