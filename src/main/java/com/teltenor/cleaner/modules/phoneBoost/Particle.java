/*
 * Plain holder for one animation dot's size and current position; the fields are public so they
 * can be updated in place.
 */
package com.teltenor.cleaner.modules.phoneBoost;

/**
 * One dot of the boosting animation: its size and its current position.
 */
public class Particle {
    public float size;
    public float x;
    public float y;

    public Particle(float size, float x, float y) {
        this.size = size;
        this.x = x;
        this.y = y;
    }
}
