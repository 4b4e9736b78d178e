/*
 * Maps ChoiceMode ordinals to switch case numbers: SINGLE becomes 1, MULTI 2, and any other mode
 * keeps 0, which falls to the default branch.
 */
package dialog;

/** Порядковые номера ChoiceMode для оператора switch */
public abstract class ChoiceModeOrdinals {
   public static final int[] $SwitchMap$dialog$ChoiceMode = new int[ChoiceMode.values().length];

   static {
      try {
         $SwitchMap$dialog$ChoiceMode[ChoiceMode.SINGLE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$dialog$ChoiceMode[ChoiceMode.MULTI.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
   }
}
