// Stand-in for the host platform's RPC constants: the date and time text forms.
package org.jkiss.utils.rpc;

import java.text.SimpleDateFormat;

public class RpcConstants {
    public static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat ISO_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
}
