/*
 * Draws a loop of particles that spawn at random points inside a rectangle and each frame move a
 * fixed fraction of the way toward a target point. The loop runs on a background task and redraws
 * through postInvalidate. start() clears the particles and replaces any running task; stop() and
 * detaching from the window cancel it. The particle list inherited from BaseParticleView is
 * changed both by the loop thread and by the thread calling start or stop. Bounds and target
 * should be set before start, because the loop reads them on every frame.
 */
package com.teltenor.cleaner.modules.phoneBoost;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.teltenor.cleaner.view.BaseParticleView;

import cz.cr.device.Task;
import cz.cr.device.TaskUtil;

import java.util.Random;

public class ParticleAnimView extends BaseParticleView implements Runnable {

    private RectF bounds = new RectF();
    private PointF target = new PointF();
    /**
     * Time of the last spawn, used to limit new particles to one every 32 ms.
     */
    private long lastSpawnTime = 0;
    private Random random = new Random();
    private Task loop;

    public ParticleAnimView(Context context) {
        this(context, null);
    }

    public ParticleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both objects are stored as given, not copied, and are read by the loop on its own thread.
     */
    public void setBoundsAndTarget(RectF bounds, PointF target) {
        this.bounds = bounds;
        this.target = target;
    }

    public void start() {
        particles.clear();
        if (loop != null) {
            loop.cancel();
        }
        // Assigned before the thread starts; the loop keeps the task it started with.
        loop = TaskUtil.newTask(this);
        loop.start();
    }

    /**
     * postInvalidate can be called from any thread, so this redraw request works even when stop
     * runs off the UI thread.
     */
    public void stop() {
        if (loop != null) {
            loop.cancel();
        }
        particles.clear();
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loop != null) {
            loop.cancel();
        }
    }

    @Override
    public void run() {
        // A later start() replaces the field, so this loop checks its own task.
        Task task = loop;
        while (true) {
            // particles drift toward the target; once all have arrived they are cleared
            boolean finish = true;
            for (Particle particle : particles) {
                // A particle keeps moving while it is more than 10 px from the target on either
                // axis. Each frame it covers 16/250 (6.4%) of the remaining distance; for example,
                // 100 px away means it moves 6.4 px.
                float offX = Math.abs(target.x - particle.x);
                float offY = Math.abs(target.y - particle.y);

                if (offX > 10 || offY > 10) {
                    particle.x += (target.x - particle.x) * 16 / 250f;
                    particle.y += (target.y - particle.y) * 16 / 250f;

                    finish = false;
                }
            }

            // True when every particle has arrived, or when there are none. The list is then
            // emptied and the loop pauses 50 ms.
            if (finish) {
                particles.clear();
                SystemClock.sleep(50);
            }

            // New particles spawn only while 10 or fewer exist. Size is 1 to range, where range is
            // a tenth of the rectangle's width, and the position keeps at least size px from each
            // edge. For example, a width of 200 gives sizes up to 20, with x between left + size
            // and left + 200 − size.
            if (particles.size() <= 10) {
                long time = System.currentTimeMillis();
                if (time - lastSpawnTime >= 32) {
                    int range = (int) ((bounds.right - bounds.left) / 10f);
                    if (range > 0) {
                        float size = random.nextInt(range) + 1;
                        float x = bounds.left + random.nextInt((int) (bounds.right - bounds.left - size * 2)) + size;
                        float y = bounds.top + random.nextInt((int) (bounds.bottom - bounds.top - size * 2)) + size;
                        Particle particle = new Particle(size, x, y);
                        particles.add(particle);
                        lastSpawnTime = System.currentTimeMillis();
                    }
                }
            }

            // Each loop reads the task it captured, so it stops within one frame of that task
            // being cancelled, even if start() has already replaced the field.
            if (task.isCancelled()) {
                break;
            }

            postInvalidate();
            // A 16 ms pause between frames gives roughly 60 updates per second.
            SystemClock.sleep(16);
        }
    }
}
