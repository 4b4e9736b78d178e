/*
 * An annotation carrying a discriminator string, kept at runtime so reflection can read it.
 */
package n4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface TypeDiscriminator {
    String discriminator();
}
