/*
 * Draws each particle of a shared list as a filled white circle on every redraw. onDraw reads only
 * x, y and size, so whatever moves the particles just changes those fields and invalidates the
 * view.
 */
package com.teltenor.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teltenor.cleaner.modules.phoneBoost.Particle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws its particles as white dots. Subclasses move them from a worker thread, so the list is safe
 * to change while it is drawn.
 */
public class BaseParticleView extends View {
    /**
     * Copy-on-write means onDraw iterates a snapshot, so adding or removing particles mid-draw
     * cannot throw ConcurrentModificationException.
     */
    protected List<Particle> particles = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle particle : particles) {
            // size is treated as a diameter and halved to the radius, so a particle of size 8
            // draws with radius 4.
            canvas.drawCircle(particle.x, particle.y, particle.size / 2, paint);
        }
    }
}
