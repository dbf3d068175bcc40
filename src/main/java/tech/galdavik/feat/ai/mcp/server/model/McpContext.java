package tech.galdavik.feat.ai.mcp.server.model;

import com.alibaba.fastjson2.JSONObject;

/**
 * What a tool, prompt or resource action is called with.
 */
public class McpContext {
    private final JSONObject arguments;

    public McpContext(JSONObject arguments) {
        this.arguments = arguments == null ? new JSONObject() : arguments;
    }

    public JSONObject getArguments() {
        return arguments;
    }

    @FunctionalInterface
    public interface Action<T> {
        T apply(McpContext ctx) throws Throwable;
    }
}
