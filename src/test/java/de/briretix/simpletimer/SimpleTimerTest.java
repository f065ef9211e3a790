/*
 * Runs the timer plug-in end to end on StandInServer. Before each test, enable writes a
 * config.yml, starts a fresh server in a temporary folder and ticks past the start check. Tests
 * then feed console lines and ticks through run and compare what senders received with the
 * expected German messages. Server and timer state persist across run calls within one test, so
 * each assertion depends on the steps before it.
 */
package de.briretix.simpletimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SimpleTimerTest {

    @TempDir
    File folder;
    StandInServer server;

    @BeforeEach
    void enable() throws Exception {
        // The config is written before the server starts so the plug-in reads it on enable; the
        // Zeit: bars and the finish results below expect this template and these commands.
        File dataFolder = new File(folder, "plugins/SimpleTimer");
        dataFolder.mkdirs();
        Files.writeString(new File(dataFolder, "config.yml").toPath(), """
                timer:
                  timer: "<gold>Zeit: %timer%</gold>"
                  if_down_finish_commands: [timer set 7, timer debug]
                """);
        server = new StandInServer(folder);
        server.enable();
        server.tick(20); // the delayed start check in onEnable
    }

    /** Runs the console lines, then the ticks, and returns what the senders received meanwhile. */
    List<String> run(int ticks, String... lines) throws Exception {
        int from = server.output.size();
        for (String line : lines) server.console(line);
        server.tick(ticks);
        // A copy, because subList is a view of output: later lines would invalidate it, and
        // strip's replaceAll would otherwise rewrite server.output.
        return new ArrayList<>(server.output.subList(from, server.output.size()));
    }

    List<String> debug(String mode, long time, String running) {
        return List.of("§7[DEBUG] Mode: §a" + mode, "§7[DEBUG] Zeit: §a" + time, "§7[DEBUG] Läuft: §a" + running);
    }

    @Test
    void startStopResetAndDebug() throws Exception {
        run(0, "join Alex", "join Bea");
        // Forty ticks are two seconds, so each player gets Zeit: 1 at tick 20 and Zeit: 2 at tick
        // 40.
        assertEquals(List.of("§aTimer gestartet.", "[Alex action bar] Zeit: 1", "[Bea action bar] Zeit: 1",
                "[Alex action bar] Zeit: 2", "[Bea action bar] Zeit: 2"), run(40, "timer start"));
        assertEquals(List.of("§aTimer gestoppt."), run(40, "timer stop"));
        assertEquals(debug("UP", 2, "nein"), run(0, "timer debug"));
        run(0, "timer mode 2", "timer start");
        // Reset while running in mode 2 sends Zeit: 0 to both players; the debug after it expects
        // mode UP and not running.
        assertEquals(List.of("[Alex action bar] Zeit: 0", "[Bea action bar] Zeit: 0", "§aTimer zurückgesetzt."),
                run(40, "timer reset"));
        assertEquals(debug("UP", 0, "nein"), run(0, "timer debug"));
    }

    @Test
    void modeSetsOneOfThreeAndRefusesTheRest() throws Exception {
        assertEquals("§aModus geändert.", run(0, "timer mode 2").get(0));
        assertEquals(debug("DOWN", 0, "nein").get(0), run(0, "timer debug").get(0));
        run(0, "timer mode 3");
        assertEquals(debug("TIMESTAMP", 0, "nein").get(0), run(0, "timer debug").get(0));
        run(0, "timer mode 1");
        assertEquals(List.of("§cNutze /timer mode <1|2|3>", "§cUngültiger Modus.", "§cKeine gültige Zahl."),
                run(0, "timer mode", "timer mode 4", "timer modus x"));
        assertEquals(debug("UP", 0, "nein").get(0), run(0, "timer debug").get(0));
    }

    @Test
    void setTakesSecondsOrATimestamp() throws Exception {
        assertEquals(List.of("§aTimerwert gesetzt."), run(0, "timer set 90"));
        // subList(2, 5) skips the two confirmations; -5 in DOWN mode is expected to read back as
        // 0.
        assertEquals(debug("DOWN", 0, "nein"), run(0, "timer mode 2", "timer set -5", "timer debug").subList(2, 5));
        assertEquals(List.of("§cUngültiger Wert."), run(0, "timer set x"));
        long target = Instant.now().getEpochSecond() + 100;
        assertEquals(List.of("§aModus geändert.", "§aZielzeit gesetzt."), run(0, "timer mode 3", "timer set " + target));
        run(1, "timer start");
        long left = SimpleTimerPlugin.get().getTimerManager().getTime();
        // The target was 100 seconds ahead; the slack covers seconds passing between now() and the
        // tick.
        assertTrue(left > 95 && left <= 100, "left " + left);
    }

    @Test
    void finishRunsTheCommandsOnceAndStops() throws Exception {
        run(0, "timer mode 2", "timer set 2");
        // Counting down from 2 ends within 100 ticks; the finish commands then set 7 and print
        // debug once, and the timer has stopped.
        assertEquals(List.of("§aTimer gestartet.", "§aTimerwert gesetzt.", "DOWN", "7", "nein"),
                strip(run(100, "timer start")));
        long passed = Instant.now().getEpochSecond() - 1;
        // The second Zielzeit gesetzt. comes from the finish command timer set 7, run in TIMESTAMP
        // mode.
        assertEquals(List.of("§aModus geändert.", "§aZielzeit gesetzt.", "§aTimer gestartet.", "§aZielzeit gesetzt.",
                "TIMESTAMP", "0", "nein"), strip(run(100, "timer mode 3", "timer set " + passed, "timer start")));
    }

    /** Keeps only the values of the debug lines. */
    List<String> strip(List<String> lines) {
        // Cuts after the last colour code, so §7[DEBUG] Zeit: §a7 becomes 7.
        lines.replaceAll(line -> line.startsWith("§7[DEBUG]") ? line.substring(line.lastIndexOf('§') + 2) : line);
        return lines;
    }

    @Test
    void actionBarUsesTheTemplateAndShortensByLength() throws Exception {
        run(0, "join Alex");
        // One tick of running shows each value one second higher: 44 gives 45, 124 gives 02:05,
        // 3724 gives 01:02:05, 90060 gives 1:01:01:01; the expected 00:00:00 comes from the join.
        for (long value : new long[] {44, 124, 3724, 90060}) {
            run(1, "timer set " + value, "timer start");
            run(0, "timer stop");
        }
        List<String> bars = server.output.stream().filter(line -> line.startsWith("[Alex action bar]")).toList();
        assertEquals(List.of("[Alex action bar] Zeit: 00:00:00", "[Alex action bar] Zeit: 45", "[Alex action bar] Zeit: 02:05",
                "[Alex action bar] Zeit: 01:02:05", "[Alex action bar] Zeit: 1:01:01:01"), bars);
        run(0, "timer set 125");
        // A joining player gets the full form: 125 seconds shows as 00:02:05.
        assertEquals(List.of("[Bea action bar] Zeit: 00:02:05"), run(0, "join Bea"));
    }

    @Test
    void permissionTabCompletionAndHelp() throws Exception {
        run(0, "join Alex");
        // Players on this server hold no permission, so the command is refused and completion is
        // empty.
        assertEquals(List.of("[Alex] §cKeine Berechtigung.", "[Alex] []"), run(20, "as Alex timer start", "as Alex tab timer "));
        // The trailing space leaves an empty last argument, which lists every subcommand.
        assertEquals(List.of("[start, stop, reset, mode, set]", "[start, stop, set]", "[1, 2, 3]"),
                run(0, "tab timer ", "tab timer s", "tab timer mode "));
        String help = "§b/timer start|stop|reset|mode <1-3>|set <value>";
        assertEquals(List.of(help, help), run(0, "timer", "timer foo"));
    }

    @Test
    void formatDurationAddsDaysOnlyWhenThereAreAny() {
        // 3725 is 1 h 2 min 5 s; 90061 adds one day of 86400 seconds.
        assertEquals("01:02:05", TimerManager.formatDuration(3725));
        assertEquals("1:01:01:01", TimerManager.formatDuration(90061));
    }

    @Test
    void restartKeepsRunningFlagAndTarget() throws Exception {
        long target = Instant.now().getEpochSecond() + 100;
        run(0, "timer mode 3", "timer set " + target, "timer start");
        server.disable();
        // Reloads on the same folder; the asserts expect running flag and target to survive.
        enable();
        server.tick(1);
        TimerManager timer = SimpleTimerPlugin.get().getTimerManager();
        assertTrue(timer.isRunning());
        assertTrue(timer.getTime() > 95, "left " + timer.getTime());
        run(0, "timer stop");
        server.disable();
        enable();
        assertFalse(SimpleTimerPlugin.get().getTimerManager().isRunning());
    }
}
