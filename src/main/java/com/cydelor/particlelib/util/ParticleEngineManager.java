package com.cydelor.particlelib.util;

import com.cydelor.particlelib.BZParticleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The particle fragments (one engine per stroke) of an edit, with the ones removed for revert.
 * Plain stand-in of the native particle engine: drawing emits no particles.
 */
public class ParticleEngineManager {

    private final List<Long> fragments = new ArrayList<>();
    private final List<Long> removed = new ArrayList<>();
    private float lastX;
    private float lastY;

    public synchronized void addParticleFragment(long handle) {
        fragments.add(handle);
        removed.clear();
    }

    public synchronized int getParticleFragmentSize() {
        return fragments.size();
    }

    public synchronized void removeCurrentParticleFragment() {
        if (!fragments.isEmpty()) {
            removed.add(fragments.remove(fragments.size() - 1));
        }
    }

    /**
     * Puts the last removed fragment back; returns how many removed ones remain.
     */
    public synchronized int revertParticleFragment() {
        if (!removed.isEmpty()) {
            fragments.add(removed.remove(removed.size() - 1));
        }
        return removed.size();
    }

    public synchronized void particlesOnSurfaceCreated() {
        for (long handle : fragments) {
            BZParticleUtil.particlesOnSurfaceCreated(handle);
        }
    }

    public synchronized void particlesOnSurfaceChanged(int x, int y, int width, int height) {
        for (long handle : fragments) {
            BZParticleUtil.particlesOnSurfaceChanged(handle, x, y, width, height);
        }
    }

    public void particlesSeek(int index, boolean touching, float time) {
    }

    public void particlesOnDrawCurrentFrame(int index) {
    }

    public void particlesOnDrawFrame(long time) {
    }

    public synchronized void particlesTouchEvent(float x, float y) {
        lastX = x;
        lastY = y;
    }
}
