package io.lumine.mythic.core.skills.placeholders;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillMetadata;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host engine's PlaceholderManager: placeholders by name. In text, &lt;name&gt;
 * is replaced by the placeholder of that name, and &lt;name.argument&gt; by the longest registered
 * name it starts with, given the rest; unknown ones stay as they are.
 */
public class PlaceholderManager {
    private static final Pattern TOKEN = Pattern.compile("<([^<>]+)>");
    private final Map<String, Placeholder> placeholders = new ConcurrentHashMap<>();

    public void register(String name, Placeholder placeholder) {
        placeholders.put(name.toLowerCase(), placeholder);
    }

    public String parse(String text, SkillMetadata data, AbstractEntity entity) {
        Matcher matcher = TOKEN.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String token = matcher.group(1).toLowerCase();
            String name = token;
            while (!placeholders.containsKey(name) && name.contains(".")) {
                name = name.substring(0, name.lastIndexOf('.'));
            }
            Placeholder placeholder = placeholders.get(name);
            String value = placeholder == null ? matcher.group() : placeholder.apply(data, token.substring(name.length()).replaceFirst("^\\.", ""));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
