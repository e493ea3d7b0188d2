// Working replacement for the ffmpeg runner library (obfuscated names): the callbacks of one run, on the main thread.
package com.github.a.a;

public interface f {

    /** The run starts. */
    void a_();

    /** One line of ffmpeg's output. */
    void c(String line);

    /** ffmpeg exited with 0; its whole output. */
    void b(String output);

    /** ffmpeg failed or could not start; its whole output. */
    void a(String output);

    /** The run is over, after b(String) or a(String). */
    void b();
}
