// Working replacement for the video player library (obfuscated names): the callback of BetterVideoPlayer.
// This replacement reports a(boolean), b, c, a(player, Exception), f and a(int, player); the others
// are the library's and are not reported here.
package com.halilibo.bettervideoplayer;

public interface a_2 {

    /** Playing started (true) or paused (false). */
    void a(boolean isPlaying);

    void a(BetterVideoPlayer player);

    void a(BetterVideoPlayer player, boolean isPlaying);

    /** Playing started. */
    void b(BetterVideoPlayer player);

    /** Playing paused. */
    void c(BetterVideoPlayer player);

    /** The source can not be played. */
    void a(BetterVideoPlayer player, Exception e);

    /** Playing reached the end. */
    void f(BetterVideoPlayer player);

    /** The position while playing, about every 100 ms. */
    void a(int positionMs, BetterVideoPlayer player);

    void a(int totalMs);

    void d(BetterVideoPlayer player);

    void e(BetterVideoPlayer player);
}
