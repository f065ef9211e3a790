/*
 * Shows the joining player the current timer in the action bar at once, even while no periodic
 * update runs.
 */
package de.briretix.simpletimer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    private final TimerManager timer;

    public JoinListener(TimerManager timer) {
        this.timer = timer;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        timer.showActionBar(event.getPlayer());
    }
}
