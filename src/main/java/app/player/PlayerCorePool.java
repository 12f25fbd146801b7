/*
 * Keeps a shared pool of at most 30 PlayerCore objects for reuse. Callers offer cores with tryAdd
 * and take one back with acquire. acquire scans in insertion order and removes and returns the
 * first core that PlayerControl.isInactive accepts. Each method holds the list's lock for its
 * whole check-then-act step.
 */
package app.player;

import com.Player.Core.PlayerCore;

import app.service.PlayerControl;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PlayerCorePool {

    private final static List<PlayerCore> cores = Collections.synchronizedList(new LinkedList<PlayerCore>());

    public static boolean isFull() {
        synchronized (cores) {
            return cores.size() >= 30;
        }
    }

    public static boolean tryAdd(PlayerCore core) {
        synchronized (cores) {
            // A null core is never stored. At 29 entries one more still fits, and at 30 the call
            // returns false.
            if (cores.size() < 30) return core != null && cores.add(core);
            else return false;
        }
    }

    public static PlayerCore acquire() {
        synchronized (cores) {
            if (cores.size() > 0) {
                Iterator<PlayerCore> iterator = cores.iterator();
                while (iterator.hasNext()) {
                    PlayerCore core = iterator.next();
                    if (PlayerControl.isInactive(core)) {
                        // Removing through the iterator rather than the list avoids
                        // ConcurrentModificationException during the scan.
                        iterator.remove();
                        return core;
                    }
                }
                return null;
            } else return null;
        }
    }

}
