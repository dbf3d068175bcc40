package tech.galdavik.feat.core.common;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A tree of the registered paths' UTF-8 bytes. A request path that was registered resolves to
 * the stored String, so that a route lookup meets the same instance.
 */
public class ByteTree {
    private final Map<Byte, ByteTree> nodes = new HashMap<>();
    private String value;

    public synchronized void addNode(String value) {
        ByteTree node = this;
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            node = node.nodes.computeIfAbsent(b, k -> new ByteTree());
        }
        node.value = value;
    }

    /**
     * @return the stored String for that path, or null when it was not registered
     */
    public String search(String path) {
        ByteTree node = this;
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            node = node.nodes.get(b);
            if (node == null) {
                return null;
            }
        }
        return node.value;
    }
}
