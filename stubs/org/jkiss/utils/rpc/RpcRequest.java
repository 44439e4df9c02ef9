// Stand-in for the host platform's RPC request envelope.
package org.jkiss.utils.rpc;

import java.util.UUID;

public record RpcRequest(UUID messageId, String payload) {
}
