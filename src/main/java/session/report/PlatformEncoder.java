/*
 * Writes a PlatformReport as four fields, in this order: platform, version, buildVersion and
 * jailbroken. The shared INSTANCE is used because the encoder holds no state.
 */
package session.report;

import app.builder.FieldKey;
import app.builder.TypedValueWriter;
import app.builder.ValueEncoder;

import java.io.IOException;

public final class PlatformEncoder implements ValueEncoder {
    public static final PlatformEncoder INSTANCE = new PlatformEncoder();
    public static final FieldKey BUILD_VERSION_KEY = FieldKey.of("buildVersion");
    public static final FieldKey JAILBROKEN_KEY = FieldKey.of("jailbroken");
    public static final FieldKey PLATFORM_KEY = FieldKey.of("platform");
    public static final FieldKey VERSION_KEY = FieldKey.of("version");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        PlatformReport platformReport = (PlatformReport) obj;
        TypedValueWriter typedValueWriter = (TypedValueWriter) obj2;
        PlatformDetails platformDetails = (PlatformDetails) platformReport;
        // Each field goes through the writer method for its Java type: platform as an int,
        // jailbroken as a boolean, the version fields as objects.
        typedValueWriter.writeInt(PLATFORM_KEY, platformDetails.platform);
        typedValueWriter.writeObject(VERSION_KEY, platformDetails.version);
        typedValueWriter.writeObject(BUILD_VERSION_KEY, platformDetails.buildVersion);
        typedValueWriter.writeBoolean(JAILBROKEN_KEY, platformDetails.jailbroken);
    }
}
