// Stand-in for the host platform's JSON helpers: the type of a generic JSON object.
package org.jkiss.dbeaver.model.data.json;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JSONUtils {
    public static final Type MAP_TYPE_TOKEN = new TypeToken<Map<String, Object>>() {}.getType();
}
