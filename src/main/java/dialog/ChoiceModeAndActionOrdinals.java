/*
 * Maps ChoiceMode and DialogAction ordinals to case numbers starting at 1, so a switch can index
 * these arrays by ordinal() and treat a zero slot as its default. Each assignment sits in its own
 * try, so a constant missing at run time leaves its slot at zero instead of failing class
 * initialization.
 */
package dialog;

/** Порядковые номера ChoiceMode и DialogAction для оператора switch */
public abstract class ChoiceModeAndActionOrdinals {
   public static final int[] $SwitchMap$dialog$ChoiceMode = new int[ChoiceMode.values().length];
   public static final int[] $SwitchMap$dialog$DialogAction;

   static {
      try {
         $SwitchMap$dialog$ChoiceMode[ChoiceMode.REGULAR.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$dialog$ChoiceMode[ChoiceMode.SINGLE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$dialog$ChoiceMode[ChoiceMode.MULTI.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$dialog$DialogAction = new int[DialogAction.values().length];
      try {
         $SwitchMap$dialog$DialogAction[DialogAction.NEUTRAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$dialog$DialogAction[DialogAction.NEGATIVE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$dialog$DialogAction[DialogAction.POSITIVE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
   }
}
