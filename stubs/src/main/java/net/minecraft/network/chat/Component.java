// Stand-in for Minecraft 1.20.1's chat Component: literal or translatable text. A translatable one
// reads its English pattern from assets/<namespace>/lang/en_us.json on the class path, the
// namespace being the key's second part, and shows the key where there is none, as the game does.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;

public class Component {
    private static final Map<String, Map<?, ?>> LANG = new ConcurrentHashMap<>();

    private final String text;
    /** Null for literal text. */
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component m_237113_(String text) { return new Component(text, null); }

    public static Component m_237110_(String key, Object... args) { return new Component(key, args); }

    /** Colour does not show on a console, so the style is accepted and not kept. */
    public Component m_130940_(ChatFormatting style) { return this; }

    public String getString() {
        if (args == null) return text;
        String[] parts = text.split("\\.");
        Object pattern = LANG.computeIfAbsent(parts.length > 1 ? parts[1] : "minecraft", Component::load).get(text);
        return pattern instanceof String p ? String.format(p, args) : text;
    }

    private static Map<?, ?> load(String namespace) {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        } catch (java.io.IOException e) {
            return Map.of();
        }
    }
}
