// Stand-in for the Paper plug-in loader: reads plugin.yml, creates `main`, registers its
// commands and enables it.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class PluginLoader {

    private PluginLoader() {
    }

    /** Loads a plug-in jar, or a folder of classes with its plugin.yml. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(StandInServer server, Path path) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toUri().toURL()}, PluginLoader.class.getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) throw new IOException("no plugin.yml in " + path);
        Map<String, Object> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        commands.forEach((name, command) -> server.register(plugin, name, String.valueOf(command.get("usage"))));
        plugin.onEnable();
        return plugin;
    }
}
