/*
 * Plays an animated GIF resource frame by frame. setGifImageResource decodes it into a Movie and
 * requests a new layout, onMeasure sizes the view to the movie within the parent's limits, and
 * onDraw picks the frame from elapsed time, then invalidates itself so that drawing repeats.
 */
package com.app.freetarotreadings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a GIF drawable and plays it in a loop with android.graphics.Movie.
 */
public class GifImageView extends View {

    Movie movie;
    /**
     * Uptime in ms of the first drawn frame; 0 means not yet started, so loading a new resource
     * restarts from frame 0.
     */
    long movieStart;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifImageResource(int id) {
        InputStream is = getResources().openRawResource(id);
        movie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        movieStart = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Elapsed time modulo duration loops playback: with a duration of 1000 and 2500 ms
        // elapsed, the frame at 500 is shown. A zero duration always shows frame 0.
        movie.setTime(duration == 0 ? 0 : (int) ((now - movieStart) % duration));
        movie.draw(canvas, 0, 0);
        // Asks for another draw at once, which keeps the animation running while the view is
        // shown.
        invalidate();
    }
}
