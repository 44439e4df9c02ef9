// Stand-in for the host platform's REST constants: the Gson that RPC messages are written with.
package org.jkiss.utils.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RpcConstants {
    public static final Gson COMPACT_GSON = new GsonBuilder().disableHtmlEscaping().create();
}
