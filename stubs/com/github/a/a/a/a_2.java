// Working replacement for the ffmpeg runner library (obfuscated names): thrown when a command is started while one runs.
package com.github.a.a.a;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
