package session.report;

/**
 * Base of the holders that list rows keep in their view tag.
 */
public abstract class BaseViewHolder {
}
