// Stand-in for the host platform's Base64: hands on to java.util.Base64.
package org.jkiss.utils;

public class Base64 {
    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
