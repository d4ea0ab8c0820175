// Stand-in for Forge 47's ForgeConfigSpec: typed values, defined by a Builder, read from the TOML
// config the host loads. A dotted name is a TOML table; a missing, mistyped or out-of-range entry
// reads as its default.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** The host's part: takes the opened file, writing the default where an entry is missing or invalid. */
    public void setConfig(CommentedConfig config) {
        for (ConfigValue<?> v : values) {
            if (v.read.apply(config.get(v.path)) == null) config.set(v.path, v.def.get());
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        this.config = config;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean def) {
            return add(new BooleanValue(path(path), comment, () -> def, o -> o instanceof Boolean b ? b : null));
        }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(new DoubleValue(path(path), comment, () -> def,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(new IntValue(path(path), comment, () -> def,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min
                            && ((Number) o).longValue() <= max ? ((Number) o).intValue() : null));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path,
                Supplier<List<? extends T>> def, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, comment, def,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator) ? (List<? extends T>) l : null));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private static List<String> path(String dotted) { return List.of(dotted.split("\\.")); }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final Supplier<T> def;
        /** The entry as this value's type, or null when it is missing or invalid. */
        private final Function<Object, T> read;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, String comment, Supplier<T> def, Function<Object, T> read) {
            this.path = path;
            this.comment = comment;
            this.def = def;
            this.read = read;
        }

        /**
         * Reads and checks the entry again on every call and falls back to the default here, where
         * Forge caches the value until the config reloads.
         */
        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            T v = read.apply(spec.config.get(path));
            return v != null ? v : def.get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> p, String c, Supplier<Boolean> d, Function<Object, Boolean> r) { super(p, c, d, r); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> p, String c, Supplier<Integer> d, Function<Object, Integer> r) { super(p, c, d, r); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> p, String c, Supplier<Double> d, Function<Object, Double> r) { super(p, c, d, r); }
    }
}
