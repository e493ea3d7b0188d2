// Working replacement for the ffmpeg runner library (obfuscated names): what g.a(n) calls once ffmpeg is found.
package com.github.a.a;

public class n {

    public void a() {
    }
}
