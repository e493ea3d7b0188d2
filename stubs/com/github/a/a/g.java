// Working replacement for the ffmpeg runner library (obfuscated names): runs the ffmpeg found on the PATH
// as a process, one command at a time.
package com.github.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.a.a.a.a_2;
import com.github.a.a.a.b;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class g {

    private static g instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Process process;
    private boolean ffmpegFound;

    public static synchronized g a(Context context) {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /**
     * Checks that ffmpeg runs here, once per process, then calls the listener.
     */
    public synchronized void a(n listener) throws b {
        if (!ffmpegFound) {
            check();
            ffmpegFound = true;
        }
        listener.a();
    }

    private void check() throws b {
        try {
            Process check = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            check.getOutputStream().close();
            while (check.getInputStream().read() != -1) {
                // ffmpeg's version text is not needed
            }
            if (check.waitFor() != 0) {
                throw new b("ffmpeg exited with " + check.exitValue(), null);
            }
        } catch (IOException | InterruptedException e) {
            throw new b("ffmpeg can not run", e);
        }
    }

    /**
     * Runs ffmpeg with these arguments in the background and reports to the callback on the main
     * thread.
     */
    public synchronized void a(String[] args, final f callback) throws a_2 {
        if (process != null) {
            throw new a_2("ffmpeg is already running");
        }
        List<String> command = new ArrayList<>(Arrays.asList(args));
        command.add(0, "ffmpeg");
        mainHandler.post(callback::a_);
        final Process started;
        try {
            started = new ProcessBuilder(command).redirectErrorStream(true).start();
            // A closed stdin keeps ffmpeg from waiting on a question.
            started.getOutputStream().close();
        } catch (IOException e) {
            finish(callback, e.toString(), false);
            return;
        }
        process = started;
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean succeeded = false;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    output.append(line).append('\n');
                    final String message = line;
                    mainHandler.post(() -> callback.c(message));
                }
                succeeded = started.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e);
            }
            synchronized (g.this) {
                process = null;
            }
            finish(callback, output.toString(), succeeded);
        }).start();
    }

    private void finish(final f callback, final String output, final boolean succeeded) {
        mainHandler.post(() -> {
            if (succeeded) {
                callback.b(output);
            } else {
                callback.a(output);
            }
            callback.b();
        });
    }

    /**
     * Whether a command runs.
     */
    public synchronized boolean c() {
        return process != null;
    }

    /**
     * Stops the running command.
     */
    public synchronized void d() {
        if (process != null) {
            process.destroy();
        }
    }
}
