/*
 * Groups a Header, a list of items, a Holder and a tag. The constructor assigns each value as
 * given, with no copying or validation.
 */
package app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Envelope
{
    public static final int DEFAULT_FLAGS = 0;
    public final Header header;
    public final List items;
    public final Holder holder;
    public final String tag;

    static
    {
        Collections.unmodifiableList(new ArrayList());
    }

    public Envelope(Header header, List items, Holder holder, String tag)
    {
        this.header = header;
        this.items = items;
        this.holder = holder;
        this.tag = tag;
    }
}
