package app.json;

public abstract class JsonEscapes {
   public static final String[] escapeStrings;
   public static final byte[] escapeFlags;

   static {
      // Both tables are indexed by character code, so a size of 93 covers codes up to the
      // backslash at 92; callers must bounds-check first.
      String[] strings = new String[93];
      int c = 0;
      // control characters are written as \\uXXXX
      for (int code = 0; code < 32; code++) {
         strings[code] = "\\u" + hexDigit(code >> 12) + hexDigit(code >> 8) + hexDigit(code >> 4) + hexDigit(code);
      }
      // These must follow the loop, because they replace its unicode form for 8, 9, 10, 12 and 13.
      strings[34] = "\\\"";
      strings[92] = "\\\\";
      strings[9] = "\\t";
      strings[8] = "\\b";
      strings[10] = "\\n";
      strings[13] = "\\r";
      strings[12] = "\\f";
      escapeStrings = strings;

      // 1 marks a unicode escape, other values are the character after the backslash
      byte[] flags = new byte[93];
      for (; c < 32; c++) {
         flags[c] = 1;
      }
      flags[34] = 34;
      flags[92] = 92;
      flags[9] = 116;
      flags[8] = 98;
      flags[10] = 110;
      flags[13] = 114;
      flags[12] = 102;
      escapeFlags = flags;
   }

   // Lowercase hex digit of the lowest four bits.
   public static final char hexDigit(int value) {
      // Example: 0x1f keeps 15, and 15 + 87 gives 'f'; 9 + 48 gives '9'.
      int digit = value & 0xf;
      if (digit < 10) {
         digit += 48;
      } else {
         digit += 87;
      }
      return (char) digit;
   }
}
