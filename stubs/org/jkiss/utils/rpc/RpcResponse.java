// Stand-in for the host platform's RPC response envelope: a payload or an error, both JSON text.
package org.jkiss.utils.rpc;

import java.util.UUID;

public record RpcResponse(UUID messageId, String payload, String error) {
}
