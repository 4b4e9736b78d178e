/*
 * Declares an abstract subclass of i5_2 that adds no members of its own.
 */
package measurement.base;

import com.google.android.gms.internal.measurement.i5_2;

public abstract class MeasurementServiceBase extends i5_2
{

}
