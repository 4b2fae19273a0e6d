package com.galmeto.live.room.view;

import java.util.LinkedList;

/**
 * Room effects (entry banners, gift animations, SVGA) played one after another: add() queues an
 * effect, which runs when nothing is playing; the effect calls next() when it ends.
 */
public class RoomEffectQueue {

    private final LinkedList<Runnable> pending = new LinkedList<>();
    private boolean playing;
    private boolean stopped;

    public void add(Runnable effect) {
        if (effect == null) {
            return;
        }
        pending.add(effect);
        stopped = false;
        if (!playing) {
            next();
        }
    }

    /** Plays the next waiting effect, if any and the queue is not stopped. */
    public void next() {
        Runnable effect = stopped ? null : pending.poll();
        playing = effect != null;
        if (effect != null) {
            effect.run();
        }
    }

    /** Stops playing; waiting effects stay until clear(). */
    public void stop() {
        stopped = true;
        playing = false;
    }

    public void clear() {
        pending.clear();
        playing = false;
    }
}
