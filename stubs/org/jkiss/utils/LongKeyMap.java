// Stand-in for the host platform's map keyed by long values.
package org.jkiss.utils;

import java.util.HashMap;

public class LongKeyMap<V> extends HashMap<Long, V> {
}
