/*
 * Immutable pair of a library name and a version string, compared by value so that equal pairs
 * collapse in sets such as the one VersionInfo formats. Both equals and hashCode use only these
 * two fields, so they stay consistent.
 */
package airport;

public final class LibraryVersion
{
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version)
    {
        this.libraryName = libraryName;

        // Only the version is checked here; the name is stored as given.
        if (version == null)
        {
            throw new NullPointerException("Null version");
        }
        else
        {
            this.version = version;
        }
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (obj instanceof LibraryVersion)
        {
            LibraryVersion other = (LibraryVersion)obj;
            return libraryName.equals(other.libraryName) && version.equals(other.version);
        }
        else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        // The name hash is mixed with the odd constant 1000003 before the version hash is XORed
        // in, so swapping the name and version values usually gives a different hash.
        return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
    }

    @Override
    public final String toString()
    {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
