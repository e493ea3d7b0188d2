// Working replacement for the ffmpeg runner library (obfuscated names): thrown when ffmpeg can not run on this device.
package com.github.a.a.a;

public class b extends Exception {

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
