/*
 * Turns JSON RPC request messages into reflective calls on the server object and sends each
 * outcome back as a JSON response. `handle` unwraps the request envelope. `invokeMethod` then
 * reads the payload as a one-entry map from a method key to an argument list and finds the
 * `UPDProtocol` method with that unique name. It converts each argument to the declared parameter
 * type and invokes the method on `server`. Any exception is caught in `handle` and sent back as an
 * error response with a trimmed stack trace, while subclasses supply the transport through
 * `sendMessageAsync`.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDException;
import com.renritor.jdbc.upd.protocol.UPDProtocol;
import com.renritor.jdbc.upd.protocol.UPDUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.data.json.JSONUtils;
import org.jkiss.utils.CommonUtils;
import org.jkiss.utils.rest.RpcConstants;
import org.jkiss.utils.rest.RpcErrorInfo;
import org.jkiss.utils.rpc.RpcRequest;
import org.jkiss.utils.rpc.RpcResponse;

public abstract class UPDMessageHandler {
    private static final Log log = Log.getLog(UPDMessageHandler.class);
    private static final Gson GSON = RpcConstants.COMPACT_GSON;

    /**
     * Methods are keyed by `UPDUtils.getUniqueMethodName`; `Collectors.toMap` throws during class
     * initialization if two protocol methods produce the same key.
     */
    private static final Map<String, Method> METHOD_MAP = Arrays.stream(UPDProtocol.class.getMethods())
        .collect(Collectors.toMap(UPDUtils::getUniqueMethodName, Function.identity()));

    private final UPDServerBase server;

    protected UPDMessageHandler(UPDServerBase server) {
        this.server = server;
    }

    public void handle(String message) {
        RpcRequest request = GSON.fromJson(message, RpcRequest.class);
        UUID messageId = request.messageId();
        String payload = request.payload();
        try {
            invokeMethod(messageId, payload);
        } catch (Exception e) {
            // The client is told of the method's own error, not of the reflective call around it.
            Throwable error = e instanceof InvocationTargetException ite ? ite.getTargetException() : e;
            this.sendMessageAsync(GSON.toJson(new RpcResponse(messageId, null, serializeError(error))));
        }
    }

    protected abstract void sendMessageAsync(String message);

    private void invokeMethod(UUID id, String methodInvocation)
        throws UPDException, ReflectiveOperationException
    {
        Map<String, Object> requestMap = GSON.fromJson(methodInvocation, JSONUtils.MAP_TYPE_TOKEN);
        // The payload must hold exactly one method, e.g. {"fetch":[1,"a"]}. An empty object, two
        // keys, or a payload Gson reads as null are all rejected.
        if (requestMap == null || requestMap.size() != 1) {
            throw new UPDException("Invalid method invocation: " + methodInvocation);
        }
        for (Map.Entry<String, Object> invocation : requestMap.entrySet()) {
            invokeMethod(id, invocation);
        }
    }

    private void invokeMethod(UUID id, Map.Entry<String, Object> methodInvocation)
        throws UPDException, ReflectiveOperationException
    {
        if (methodInvocation.getValue() instanceof List<?> paramValues) {
            Method method = METHOD_MAP.get(methodInvocation.getKey());
            if (method == null) {
                throw new UPDException("Method '" + methodInvocation.getKey() + "' not supported");
            }
            Object result = invokeMethod(method, paramValues);
            Type type = method.getGenericReturnType();
            String payload;
            // A void method still gets a response with a null payload, so the client learns the
            // call completed.
            if (type == void.class) {
                payload = null;
            } else {
                // The generic return type is used so that parameterized results such as lists keep
                // their element type when serialized.
                payload = GSON.toJson(result, type);
            }
            String json = GSON.toJson(new RpcResponse(id, payload, null));
            this.sendMessageAsync(json);
        } else {
            throw new UPDException("Value of method '" + methodInvocation.getKey() + "' is not a list");
        }
    }

    private Object invokeMethod(Method method, List<?> paramValues)
        throws ReflectiveOperationException
    {
        Parameter[] parameters = method.getParameters();
        Object[] values = new Object[parameters.length];

        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            // Missing trailing arguments become null and extra ones are ignored. For example, a
            // three-parameter method given [a] is called with (a, null, null). A null for a
            // primitive parameter makes `Method.invoke` throw `IllegalArgumentException`.
            Object element = i >= paramValues.size() ? null : paramValues.get(i);
            if (element != null) {
                // Re-read the generic JSON value as the parameter's declared type
                JsonElement paramJson = GSON.toJsonTree(element, Object.class);
                values[i] = GSON.fromJson(paramJson, parameter.getParameterizedType());
            }
        }

        long start = System.nanoTime();
        Object result = method.invoke(server, values);
        long end = System.nanoTime();
        // Elapsed nanoseconds divided by 1,000,000 gives whole milliseconds, e.g. 2,500,000 ns
        // logs as 2ms.
        log.debug("UPD: Successfully invoked method [" + method.getName() + "] with parameters " + Arrays.toString(values) + " in " + (end - start) / 1000000 + "ms");
        return result;
    }

    private static String serializeError(Throwable e) {
        // The error goes into the response's error field as its own JSON string of the form
        // {"error":{...}}.
        Map<String, RpcErrorInfo> message = Map.of("error", toRpcErrorInfo(e));
        return GSON.toJson(message);
    }


    private static RpcErrorInfo toRpcErrorInfo(Throwable e) {
        RpcErrorInfo errorInfo = new RpcErrorInfo();
        StringWriter stBuf = new StringWriter();
        e.printStackTrace(new PrintWriter(stBuf, true));
        String stacktrace = stBuf.toString();
        // This keeps only the frames above the first line that names this class, so the dispatch
        // frames are dropped. Cutting at the class name leaves a partial "\tat " line, which the
        // cut at the last newline removes. If the name never appears, the full trace is kept.
        int divPos = stacktrace.indexOf(UPDMessageHandler.class.getName());
        if (divPos != -1) {
            stacktrace = stacktrace.substring(0, divPos);
            divPos = stacktrace.lastIndexOf('\n');
            if (divPos != -1) {
                stacktrace = stacktrace.substring(0, divPos);
            }
        }
        errorInfo.setMessage(CommonUtils.getAllExceptionMessages(e));
        errorInfo.setExceptionClass(e.getClass().getName());
        errorInfo.setStacktrace(stacktrace);
        return errorInfo;
    }
}
