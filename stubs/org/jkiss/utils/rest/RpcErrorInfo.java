// Stand-in for the host platform's RPC error: what a client is told of a failed call.
package org.jkiss.utils.rest;

public class RpcErrorInfo {
    private String message;
    private String exceptionClass;
    private String stacktrace;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExceptionClass(String exceptionClass) {
        this.exceptionClass = exceptionClass;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }
}
