package com.torvavel.note.diary.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs onPreExecute on the calling thread, doInBackground on a background thread, then
 * onPostExecute with its result on the main thread. Tasks run one at a time, in order.
 */
public abstract class BackgroundTaskRunner<Params, Progress, Result> {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    public void execute() {
        onPreExecute();
        executor.execute(() -> {
            final Result result = doInBackground();
            handler.post(() -> onPostExecute(result));
        });
    }
}
