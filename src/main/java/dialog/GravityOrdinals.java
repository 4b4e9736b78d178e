/*
 * Maps ItemGravity ordinals to switch case numbers: START 1, CENTER 2, END 3. Each entry is
 * guarded on its own, so a missing constant leaves a zero slot that a switch treats as the default
 * case.
 */
package dialog;

/** Порядковые номера ItemGravity для оператора switch */
public abstract class GravityOrdinals {
   public static final int[] $SwitchMap$dialog$ItemGravity = new int[ItemGravity.values().length];

   static {
      try {
         $SwitchMap$dialog$ItemGravity[ItemGravity.START.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$dialog$ItemGravity[ItemGravity.CENTER.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$dialog$ItemGravity[ItemGravity.END.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
   }
}
