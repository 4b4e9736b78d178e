/*
 * Key and display name of a currency; toString prints both quoted, as Currency{mKey='key',
 * mName='name'}.
 */
package flights;

public final class Currency {
    public String key;
    public String displayName;

    @Override

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Currency{mKey='");
        builder.append(key);
        builder.append('\'');
        builder.append(", mName='");
        builder.append(displayName);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
