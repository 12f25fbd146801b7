/*
 * Pairs a layout with its player, both fixed at construction; giving the window a different player
 * means building a new PlayItem.
 */
package com.taltalia.eye.publico.entity;

import android.widget.RelativeLayout;

import com.Player.Core.PlayerCore;

/** One window of a play page: its view and the player drawing into it (null while empty). */
public class PlayItem {
    public final RelativeLayout view;
    public final PlayerCore player;

    public PlayItem(RelativeLayout view, PlayerCore player) {
        this.view = view;
        this.player = player;
    }
}
