/*
 * Turns a set of LibraryVersion entries into one space-separated string once, at construction, and
 * keeps it next to the AppServices it was built for.
 */
package airport;

import java.util.Iterator;
import java.util.Set;

public final class VersionInfo
{
    public final String versions;
    public final AppServices source;

    public VersionInfo(Set libraryVersions, AppServices source)
    {
        this.versions = formatVersions(libraryVersions);
        this.source = source;
    }

    // Joins the entries as "name/version", separated by spaces.
    public static String formatVersions(Set libraryVersions)
    {
        StringBuilder version = new StringBuilder();
        Iterator iter = libraryVersions.iterator();

        // The loop exits only through the return once the iterator is exhausted, so an empty set
        // gives "". Entries (a,1) and (b,2) give "a/1 b/2". There is no trailing space because the
        // separator is added only when another entry follows. Order follows the set's iteration
        // order.
        do
        {
            if (!iter.hasNext())
            {
                return version.toString();
            }

            LibraryVersion info = (LibraryVersion)iter.next();
            version.append(info.libraryName);
            version.append('/');
            version.append(info.version);

            if (iter.hasNext())
            {
                version.append(' ');
            }
        }
        while (true);
    }
}
