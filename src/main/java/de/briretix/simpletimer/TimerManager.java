/*
 * Runs the single timer. The constructor restores state from timer.yml and resumes a running
 * timer. start schedules a once-per-second task that advances the value by mode and shows it as an
 * action bar to all online players, and stop cancels that task. Commands and the join listener go
 * through the public methods. When a DOWN count reaches zero or a TIMESTAMP target passes, the
 * timer stops and console commands from the config run.
 */
package de.briretix.simpletimer;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds the timer state for the whole plugin and persists time, mode, target timestamp and running
 * flag to timer.yml after every change.
 */
public class TimerManager {
    private final SimpleTimerPlugin plugin;

    public enum Mode { UP, DOWN, TIMESTAMP }

    private Mode mode;
    /**
     * Shown value in seconds: counted up in UP, down in DOWN, and in TIMESTAMP recomputed each
     * tick as the seconds left until targetTimestamp.
     */
    private long valueSeconds;
    /**
     * Unix time in seconds, compared with Instant.getEpochSecond; read only in TIMESTAMP mode.
     */
    private long targetTimestamp;
    /**
     * Handle of the repeating task, kept so stop can cancel it.
     */
    private BukkitTask task;
    private boolean running;
    private TimerManager timerManager;

    public TimerManager(SimpleTimerPlugin plugin) {
        this.plugin = plugin;

        File file = new File(plugin.getDataFolder(), "timer.yml");
        // Missing keys fall back to 0, UP and not running, and a mode name that is no Mode
        // constant also becomes UP instead of failing startup; without the file targetTimestamp
        // keeps its default 0.
        if (file.exists()) {
            var yaml = YamlConfiguration.loadConfiguration(file);
            this.valueSeconds = yaml.getLong("time", 0);
            this.targetTimestamp = yaml.getLong("target", 0);

            try {
                this.mode = Mode.valueOf(yaml.getString("mode", "UP"));
            } catch (IllegalArgumentException e) {
                this.mode = Mode.UP;
            }

            this.running = yaml.getBoolean("running", false);
        } else {
            this.mode = Mode.UP;
            this.valueSeconds = 0;
            this.running = false;
        }

        // Schedules the repeating task from inside the constructor when the saved state was
        // running.
        if (this.running) {
            plugin.getLogger().info("Timer automatisch gestartet (war beim Shutdown aktiv).");
            start();
        }
    }

    void saveToFile() {
        File file = new File(plugin.getDataFolder(), "timer.yml");
        var yaml = new YamlConfiguration();

        yaml.set("time", valueSeconds);
        yaml.set("mode", mode.name());
        yaml.set("target", targetTimestamp);
        yaml.set("running", running);

        try {
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Konnte timer.yml nicht speichern: " + e.getMessage());
        }
    }

    // -----------------------
    // Controls
    // -----------------------

    public void start() {
        saveToFile();
        // The early return keeps a second start from scheduling a second task, so the value never
        // advances twice a second.
        if (running) return;
        running = true;

        // Delay 0 and period 20 ticks: the first run is immediate, then about once a second at the
        // normal 20 ticks per second; tick comes before the display so players see the new value.
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            tick();
            showActionBar();
        }, 0L, 20L);
    }

    public void stop() {
        if (running) {
            running = false;
            if (task != null) task.cancel();
        }
        saveToFile();
    }

    public void reset() {
        // stop cancels the task first, so no tick can change the value after it is cleared;
        // targetTimestamp is left as it is.
        stop();
        mode = Mode.UP;
        valueSeconds = 0;
        running = false;
        saveToFile();
        // Shows the cleared value once, since no task is left to refresh the action bar.
        showActionBar();
    }

    // -----------------------
    // Setter
    // -----------------------

    public void setMode(Mode m) {
        mode = m;
        saveToFile();
    }

    public void setValue(long seconds) {
        // Negative input is clamped, e.g. -10 becomes 0, so a DOWN count never starts below zero.
        valueSeconds = Math.max(0, seconds);
        saveToFile();
    }

    public void setTargetTimestamp(long unixTime) {
        targetTimestamp = unixTime;
        saveToFile();
    }

    // -----------------------
    // Loop
    // -----------------------

    private void tick() {
        switch (mode) {
            case UP -> valueSeconds++;
            case DOWN -> {
                // A DOWN timer at 0 keeps running without finishing; from 3 it shows 2, 1, 0 and
                // finishes on the third tick.
                if (valueSeconds > 0) {
                    valueSeconds--;
                    if (valueSeconds == 0) onFinish();
                }
            }
            case TIMESTAMP -> {
                long now = Instant.now().getEpochSecond();
                // E.g. target 1000 and now 995 gives 5 seconds left; once now reaches 1000 the
                // value shows 0 and the timer finishes.
                long diff = targetTimestamp - now;
                valueSeconds = Math.max(diff, 0);

                // Timer abgelaufen?
                if (diff <= 0) {
                    onFinish();
                }
            }
        }
    }

    private void onFinish() {
        // Stopping first cancels the repeating task, so the finish commands run once and not on
        // every later tick.
        stop();

        List<String> cmds = plugin.getConfig().getStringList("timer.if_down_finish_commands");
        // Each configured line runs as a console command in list order; an absent key yields an
        // empty list and nothing runs.
        cmds.forEach(cmd -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd));
    }

    // -----------------------
    // ActionBar
    // -----------------------

    private void showActionBar() {
        String template = plugin.getConfig().getString("timer.timer", "<white>%timer%");

        String timeFormatted = formatSmart(valueSeconds);

        // The time is inserted before MiniMessage parsing, so tags in the template, such as the
        // default <white>, also colour the time.
        String finalMsg = template.replace("%timer%", timeFormatted);
        Component msg = MiniMessage.miniMessage().deserialize(finalMsg);

        // Sent to everyone online in the shortest format, unlike the single-player variant below.
        Bukkit.getOnlinePlayers().forEach(p -> p.sendActionBar(msg));
    }

    public boolean isRunning() { return running; }
    public Mode getMode() { return mode; }
    public long getTime() { return valueSeconds; }

    public void showActionBar(Player player) {
        String template = plugin.getConfig().getString("timer.timer", "<white>%timer%");
        // Uses a fixed hh:mm:ss form whose hours do not roll into days: 90061 seconds shows as
        // 25:01:01.
        String timeFormatted = format(valueSeconds);
        String finalMsg = template.replace("%timer%", timeFormatted);
        Component msg = MiniMessage.miniMessage().deserialize(finalMsg);
        player.sendActionBar(msg);
    }

    private String format(long total) {
        long h = TimeUnit.SECONDS.toHours(total);
        long m = TimeUnit.SECONDS.toMinutes(total) % 60;
        long s = total % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    public static String formatDuration(long secondsTotal) {
        // Days appear only from 86400 seconds on and are unpadded: 86400 gives 1:00:00:00, 3725
        // gives 01:02:05.
        long days = secondsTotal / 86400;
        long hours = (secondsTotal % 86400) / 3600;
        long minutes = (secondsTotal % 3600) / 60;
        long seconds = secondsTotal % 60;

        // Tage vorhanden?
        if (days > 0) {
            // Format: X:XX:XX:XX
            return String.format("%d:%02d:%02d:%02d", days, hours, minutes, seconds);
        } else {
            // Format: XX:XX:XX
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    private String formatSmart(long totalSeconds) {
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // Picks the shortest form by size: 45 gives "45" unpadded, 125 gives 02:05, 3725 gives
        // 01:02:05 and 90061 gives 1:01:01:01.
        if (totalSeconds < 60) {
            // < 1 Minute: ss
            return String.valueOf(seconds);
        }

        if (totalSeconds < 3600) {
            // < 1 Stunde: mm:ss
            return String.format("%02d:%02d", minutes, seconds);
        }

        if (totalSeconds < 86400) {
            // < 1 Tag: hh:mm:ss
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

        // >= 1 Tag: d:hh:mm:ss
        return String.format("%d:%02d:%02d:%02d", days, hours, minutes, seconds);
    }
}
