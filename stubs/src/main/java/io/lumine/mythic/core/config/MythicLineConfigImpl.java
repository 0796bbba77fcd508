package io.lumine.mythic.core.config;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.placeholders.PlaceholderString;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host engine's MythicLineConfigImpl: parses "name{key=value;key2=value2}".
 * Options split on semicolons outside braces, brackets and quotes; keys are read in any case.
 */
public class MythicLineConfigImpl implements MythicLineConfig {
    private final String line;
    private final String key;
    private final Map<String, String> options = new LinkedHashMap<>();

    public MythicLineConfigImpl(String line) {
        this.line = line.trim();
        int brace = this.line.indexOf('{');
        int space = this.line.indexOf(' ');
        if (brace < 0 || (space >= 0 && space < brace)) {
            this.key = space < 0 ? this.line : this.line.substring(0, space);
            return;
        }
        this.key = this.line.substring(0, brace);
        int end = closing(this.line, brace);
        for (String option : split(this.line.substring(brace + 1, end), ';')) {
            int eq = option.indexOf('=');
            if (eq > 0) options.put(option.substring(0, eq).trim().toLowerCase(Locale.ROOT), unquote(option.substring(eq + 1).trim()));
        }
    }

    /** Index of the brace that closes the one at start (the end of the text when none does). */
    public static int closing(String text, int start) {
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{' || c == '[') depth++;
            else if ((c == '}' || c == ']') && --depth == 0) return i;
        }
        return text.length();
    }

    /** Splits on the separator where it is outside braces, brackets and quotes; a space separator also drops empty parts. */
    public static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        int depth = 0;
        char quote = 0;
        for (char c : text.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == separator && depth == 0) {
                parts.add(part.toString());
                part.setLength(0);
                continue;
            }
            part.append(c);
        }
        parts.add(part.toString());
        if (separator == ' ') parts.removeIf(String::isBlank);
        return parts;
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /** Joins a line written over several lines (a YAML block) into one line. */
    public static String unparseBlock(String block) {
        return block.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getLine() {
        return line;
    }

    @Override
    public String getString(String[] keys, String fallback) {
        for (String k : keys) {
            String value = options.get(k.toLowerCase(Locale.ROOT));
            if (value != null) return value;
        }
        return fallback;
    }

    @Override
    public String getString(String[] keys) {
        return getString(keys, null);
    }

    @Override
    public int getInteger(String[] keys, int fallback) {
        return (int) getDouble(keys, fallback);
    }

    @Override
    public long getLong(String[] keys, long fallback) {
        return (long) getDouble(keys, fallback);
    }

    @Override
    public double getDouble(String[] keys, double fallback) {
        String value = getString(keys, null);
        try {
            return value == null ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean fallback) {
        return getBoolean(new String[] {key}, fallback);
    }

    @Override
    public boolean getBoolean(String[] keys, boolean fallback) {
        String value = getString(keys, null);
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    @Override
    public PlaceholderString getPlaceholderString(String[] keys, String fallback) {
        return PlaceholderString.of(getString(keys, fallback));
    }
}
