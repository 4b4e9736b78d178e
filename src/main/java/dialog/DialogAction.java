/*
 * Lists the three dialog button actions; the ordinal tables map them to switch case numbers.
 */
package dialog;

public enum DialogAction {
   POSITIVE,
   NEUTRAL,
   NEGATIVE;
}
