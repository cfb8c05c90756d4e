/*
 * Builds a new instance of the given class from a flat JSON object, matching field names to keys.
 * Only non-static String fields are set.
 */
package com.brinevia.util.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills a plain object's String fields from the JSON fields of the same names.
 */
public class JsonUtil {

    public <T> T parserJson(String json, Class<T> type) throws JSONException {
        JSONObject object = new JSONObject(json);
        try {
            // The type needs a no-argument constructor, and any reflection failure comes back as a
            // JSONException, so callers handle one exception type.
            T result = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                // Fields of other types and keys with no matching field are skipped, and a field
                // whose key is missing keeps its default.
                if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())
                        && object.has(field.getName())) {
                    field.setAccessible(true);
                    // getString gives a JSON number or boolean as text, so 42 becomes "42".
                    field.set(result, object.getString(field.getName()));
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new JSONException("can't fill " + type.getName() + ": " + e);
        }
    }
}
