package tech.galdavik.feat.ai.mcp.server.model;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

/**
 * A resource as resources/list lists it, and the action that gives its content: the text, or for
 * a binary resource the bytes in base64.
 */
public class ServerResource extends JSONObject {
    private final boolean binary;
    private McpContext.Action<String> action;

    private ServerResource(String uri, String name, String mimeType, String title, boolean binary) {
        this.binary = binary;
        put("uri", uri);
        put("name", name);
        put("mimeType", mimeType);
        if (!title.isEmpty()) {
            put("title", title);
        }
    }

    public static ServerResource ofText(String uri, String name, String mimeType, String title) {
        return new ServerResource(uri, name, mimeType, title, false);
    }

    public static ServerResource ofBinary(String uri, String name, String mimeType, String title) {
        return new ServerResource(uri, name, mimeType, title, true);
    }

    public ServerResource description(String description) {
        put("description", description);
        return this;
    }

    public ServerResource doAction(McpContext.Action<String> action) {
        this.action = action;
        return this;
    }

    /**
     * @return the resources/read result: one content, as text or as a base64 blob
     */
    public JSONObject read(JSONObject params) throws Throwable {
        JSONObject content = JSONObject.of("uri", getString("uri"), "mimeType", getString("mimeType"),
                binary ? "blob" : "text", action.apply(new McpContext(params)));
        return JSONObject.of("contents", JSONArray.of(content));
    }
}
