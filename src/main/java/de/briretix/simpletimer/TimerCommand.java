/*
 * Handles /timer for senders with the simpletimer.admin permission. The first argument picks an
 * action on the shared TimerManager, and each branch reports success or a usage error in chat.
 * Every path returns true, so Bukkit never prints the command's usage text. A missing or unknown
 * subcommand falls back to the one-line help.
 */
package de.briretix.simpletimer;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class TimerCommand implements CommandExecutor {

    private final TimerManager timer;

    public TimerCommand(TimerManager timer) {
        this.timer = timer;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Checked before any argument is read, so senders without the permission do not even get
        // the help line.
        if (!sender.hasPermission("simpletimer.admin")) {
            sender.sendMessage(ChatColor.RED + "Keine Berechtigung.");
            return true;
        }

        if (args.length == 0) {
            help(sender);
            return true;
        }

        // Lowercased so "Start" or "STOP" still match; "mode" and its alias "modus" share one
        // branch.
        switch (args[0].toLowerCase()) {
            case "start" -> {
                timer.start();
                sender.sendMessage(ChatColor.GREEN + "Timer gestartet.");
            }
            case "stop" -> {
                timer.stop();
                sender.sendMessage(ChatColor.GREEN + "Timer gestoppt.");
            }
            case "reset" -> {
                timer.reset();
                sender.sendMessage(ChatColor.GREEN + "Timer zurückgesetzt.");
            }
            case "mode", "modus" -> {
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Nutze /timer mode <1|2|3>");
                    return true;
                }
                try {
                    int m = Integer.parseInt(args[1]);
                    // Numbers map as 1 UP, 2 DOWN, 3 TIMESTAMP; 0 or 4 become null and are
                    // rejected below, while "abc" throws and lands in the catch.
                    TimerManager.Mode newMode = switch (m) {
                        case 1 -> TimerManager.Mode.UP;
                        case 2 -> TimerManager.Mode.DOWN;
                        case 3 -> TimerManager.Mode.TIMESTAMP;
                        default -> null;
                    };
                    if (newMode == null) {
                        sender.sendMessage(ChatColor.RED + "Ungültiger Modus.");
                        return true;
                    }
                    timer.setMode(newMode);
                    sender.sendMessage(ChatColor.GREEN + "Modus geändert.");
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Keine gültige Zahl.");
                }
            }
            case "set" -> {
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Nutze /timer set <Sekunden|Timestamp>");
                    return true;
                }

                try {
                    long value = Long.parseLong(args[1]);

                    // The number's meaning depends on the current mode, so the mode must be set
                    // first. In TIMESTAMP mode it is a Unix time in seconds, and the shown value
                    // only follows on the next tick. Otherwise it is a second count, where
                    // setValue turns -10 into 0.
                    if (timer.getMode() == TimerManager.Mode.TIMESTAMP) {
                        // Der übergebene Wert IST der Unix-Zeitstempel
                        timer.setTargetTimestamp(value);
                        sender.sendMessage(ChatColor.GREEN + "Zielzeit gesetzt.");
                    } else {
                        // Normaler Timer
                        timer.setValue(value);
                        sender.sendMessage(ChatColor.GREEN + "Timerwert gesetzt.");
                    }

                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Ungültiger Wert.");
                }
            }
            // Prints raw state with section-sign colour codes; the time is plain seconds, e.g.
            // 3725 rather than 01:02:05.
            case "debug" -> {
                sender.sendMessage("§7[DEBUG] Mode: §a" + timer.getMode());
                sender.sendMessage("§7[DEBUG] Zeit: §a" + timer.getTime());
                sender.sendMessage("§7[DEBUG] Läuft: §a" + (timer.isRunning() ? "ja" : "nein"));
            }

            default -> help(sender);
        }

        return true;
    }

    private void help(CommandSender s) {
        // Sent both for a bare /timer and for any unrecognised first argument.
        s.sendMessage(ChatColor.AQUA + "/timer start|stop|reset|mode <1-3>|set <value>");
    }
}
