// Stand-in for the Paper API: only what the plug-in calls.
package org.bukkit.entity;

import net.kyori.adventure.audience.Audience;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, Audience {
}
