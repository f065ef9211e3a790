// Stand-in for the Paper server: it loads the plug-in that plugin.yml names, as the server does,
// runs the scheduler at 20 ticks a second and takes console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
    /** Every line that a sender received, as printed. */
    public final List<String> output = new ArrayList<>();
    private final File folder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private String pluginName;
    private long currentTick;

    /** The plug-in's data folder is plugins/&lt;name&gt;/ under the given folder. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("."));
        server.enable();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) server.tick(1);
            else if (line.equals("stop")) break;
            else server.console(line);
        }
        server.disable();
    }

    @SuppressWarnings("unchecked")
    public void enable() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        pluginName = description.get("name") + " v" + description.get("version");
        File dataFolder = new File(folder, "plugins/" + description.get("name"));
        dataFolder.mkdirs();
        ((Map<String, Object>) description.get("commands")).keySet()
                .forEach(name -> commands.put(name, new PluginCommand()));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, dataFolder);
        plugin.getLogger().info("Enabling " + pluginName);
        plugin.onEnable();
    }

    /** Paper cancels a disabled plug-in's tasks itself. */
    public void disable() {
        plugin.getLogger().info("Disabling " + pluginName);
        plugin.onDisable();
        tasks.clear();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (!task.cancelled && task.next <= currentTick) {
                    task.next = currentTick + task.period;
                    // A period of zero or less runs the task once here; Bukkit's runTaskTimer
                    // treats zero as every tick.
                    task.cancelled = task.period <= 0;
                    task.runnable.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    /** join &lt;name&gt;, as &lt;name&gt; &lt;line&gt;, tab &lt;partial command&gt;, or a command. */
    public void console(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ", 3);
        if (words[0].equals("join")) {
            Player player = new StandInPlayer(words[1]);
            players.put(words[1], player);
            PlayerJoinEvent event = new PlayerJoinEvent(player);
            for (Listener listener : listeners) {
                // Only public methods are searched, where Bukkit also finds the listener's
                // non-public handler methods.
                for (Method method : listener.getClass().getMethods()) {
                    if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                        method.invoke(listener, event);
                    }
                }
            }
        } else if (words[0].equals("as")) {
            run(players.get(words[1]), words[2]);
        } else {
            run(this, line);
        }
    }

    private void run(CommandSender sender, String line) {
        if (!line.startsWith("tab ")) {
            dispatchCommand(sender, line);
            return;
        }
        String[] words = line.substring(4).split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        sender.sendMessage(String.valueOf(command == null ? List.of() : command.tabComplete(sender, words[0], args)));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        // The label is looked up as typed, where Bukkit lowercases it first.
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public ConsoleCommandSender getConsoleSender() { return this; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return players.values(); }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    @Override public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    @Override public void sendMessage(String message) { print(message); }
    @Override public boolean hasPermission(String name) { return true; }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    private static class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override public void cancel() { cancelled = true; }
    }

    /** Not op, and holds no permission. */
    private class StandInPlayer implements Player {
        private final String name;

        StandInPlayer(String name) { this.name = name; }

        @Override public void sendMessage(String message) { print("[" + name + "] " + message); }
        @Override public boolean hasPermission(String permission) { return false; }

        @Override
        public void sendActionBar(Component message) {
            print("[" + name + " action bar] " + PlainTextComponentSerializer.plainText().serialize(message));
        }
    }
}
