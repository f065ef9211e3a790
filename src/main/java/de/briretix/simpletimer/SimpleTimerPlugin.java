/*
 * Starts the timer plugin. It writes the default config and creates the one TimerManager, which
 * reads timer.yml. It connects the join listener and the /timer command and tab completer to that
 * manager. One second later it restarts the timer if the saved state says it was running. The
 * static instance is set first, so get() returns this plugin from then on.
 */
package de.briretix.simpletimer;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SimpleTimerPlugin extends JavaPlugin{
    private static SimpleTimerPlugin instance;
    private TimerManager timerManager;

    public static SimpleTimerPlugin get() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // Copies the bundled config.yml into the data folder only when none exists there yet.
        saveDefaultConfig();

        this.timerManager = new TimerManager(this);

        // Events
        getServer().getPluginManager().registerEvents(new JoinListener(timerManager), this);

        // Commands
        getCommand("timer").setExecutor(new TimerCommand(timerManager));
        getCommand("timer").setTabCompleter(new TimerTabCompleter());

        new BukkitRunnable() {
            @Override
            public void run() {
                getLogger().info("[DEBUG] Verzögerter Start wird geprüft...");
                // A timer still running here was already resumed by the TimerManager constructor;
                // stop then start cancels that task and schedules a fresh one, saving timer.yml
                // each time.
                if (timerManager.isRunning()) {
                    getLogger().info("[DEBUG] Timer war laut timer.yml aktiv → wird neu gestartet...");
                    timerManager.stop();
                    timerManager.start();
                } else {
                    getLogger().info("[DEBUG] Timer laut timer.yml inaktiv.");
                }
            }
        }.runTaskLater(this, 20L); // 1 Sekunde später


    }

    @Override
    public void onDisable() {
        // Saves with "running: true", so the next enable resumes the timer; Paper cancels the task.
        if (timerManager != null && timerManager.isRunning()) {
            timerManager.saveToFile(); // speichert aktuellen Zustand
        }
    }

    public TimerManager getTimerManager() {
        return timerManager;
    }
}
