/*
 * Turns a rollout assignment JSON string into a RolloutAssignment. It also sets up one shared
 * encoder dispatcher that uses RolloutAssignmentEncoder for both RolloutParser and
 * RolloutAssignment.
 */
package app.rollout;

import dispatch.DataEncoderDispatch;

import jsonencoding.JsonEncoderBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RolloutParser {
    public static final DataEncoderDispatch converter;

    static {
        JsonEncoderBuilder builder = new JsonEncoderBuilder();
        Class<RolloutParser> type = RolloutParser.class;
        RolloutAssignmentEncoder encoder = RolloutAssignmentEncoder.INSTANCE;
        // The same encoder handles the abstract type and its implementation
        builder.registerEncoder(type, encoder);
        builder.registerEncoder(RolloutAssignment.class, encoder);
        converter = new DataEncoderDispatch(builder, 18);
    }

    /**
     * All five keys are required: a missing key, or input that is not a JSON object, throws
     * JSONException. parameterValue is cut to its first 256 characters, so a 300-character value
     * keeps 256 and shorter values are unchanged.
     */
    public static RolloutAssignment parseAssignment(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        String rolloutId = object.getString("rolloutId");
        String parameterKey = object.getString("parameterKey");
        String parameterValue = object.getString("parameterValue");
        String variantId = object.getString("variantId");
        long templateVersion = object.getLong("templateVersion");
        if (parameterValue.length() > 256) {
            parameterValue = parameterValue.substring(0, 256);
        }
        return new RolloutAssignment(rolloutId, parameterKey, parameterValue, variantId, templateVersion);
    }
}
