// Stand-in for the Paper API: only what the plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
}
