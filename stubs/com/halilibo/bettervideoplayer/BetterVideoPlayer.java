// Working replacement for the video player library (obfuscated member names): plays a video with
// android.media.MediaPlayer on a SurfaceView. It draws no controls of its own.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.FrameLayout;

public class BetterVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 callback;
    private boolean autoPlay;
    private boolean prepared;

    private final Runnable progressReport = new Runnable() {
        @Override
        public void run() {
            if (m()) {
                callback.a(player.getCurrentPosition(), BetterVideoPlayer.this);
                handler.postDelayed(this, 100);
            }
        }
    };

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (autoPlay) {
                t();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressReport);
            callback.f(this);
        });
    }

    public void setCallback(a_2 callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Posted, so that a callback set after setSource hears of it.
     */
    private void fail(Exception e) {
        handler.post(() -> callback.a(this, e));
    }

    /**
     * Toggles between playing and paused.
     */
    public void t() {
        if (m()) {
            o();
        } else if (prepared) {
            player.start();
            callback.a(true);
            callback.b(this);
            handler.post(progressReport);
        }
    }

    /**
     * Pauses.
     */
    public void o() {
        if (m()) {
            player.pause();
            handler.removeCallbacks(progressReport);
            callback.a(false);
            callback.c(this);
        }
    }

    /**
     * Seeks to the position in ms.
     */
    public void b(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
        }
    }

    /**
     * Whether it plays.
     */
    public boolean m() {
        return prepared && player.isPlaying();
    }

    /** The library's own play control: this replacement draws none. */
    public void setHideControlPlay(boolean hide) {
    }

    /** The library's own controls: this replacement draws none. */
    public void setHideControlsOnPlay(boolean hide) {
    }

    /** The library's own controls: this replacement draws none. */
    public void u() {
    }

    /** The library's full-screen handling of the window: not done here. */
    public void a(Window window) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressReport);
        prepared = false;
        player.release();
    }
}
