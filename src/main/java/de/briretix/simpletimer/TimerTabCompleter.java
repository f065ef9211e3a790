/*
 * Suggests /timer subcommands, and after "mode" the numbers 1 to 3, keeping only options that
 * start with the typed text.
 */
package de.briretix.simpletimer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class TimerTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {

        List<String> tab = new ArrayList<>();

        // An empty list, unlike null, keeps Bukkit from offering player names, so unpermitted
        // senders see nothing.
        if (!sender.hasPermission("simpletimer.admin")) {
            return tab;
        }

        // /timer <tab>
        if (args.length == 1) {
            List.of("start", "stop", "reset", "mode", "set").forEach(opt -> {
                // The prefix match is case-sensitive: "st" gives start and stop, "St" gives
                // nothing.
                if (opt.startsWith(args[0])) tab.add(opt);
            });
        }

        // /timer mode <1|2|3>
        if (args.length == 2 && args[0].equalsIgnoreCase("mode")) {
            List.of("1", "2", "3").forEach(opt -> {
                if (opt.startsWith(args[1])) tab.add(opt);
            });
        }

        return tab;
    }
}
