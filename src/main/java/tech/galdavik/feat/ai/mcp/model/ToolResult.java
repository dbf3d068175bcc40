package tech.galdavik.feat.ai.mcp.model;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

/**
 * The result of tools/call: its content items, whether it is an error and any structured content.
 */
public class ToolResult extends JSONObject {
    public ToolResult(JSONObject content, boolean isError) {
        put("content", JSONArray.of(content));
        put("isError", isError);
    }

    public static ToolResult ofText(String text) {
        return new ToolResult(new TextContent(text), false);
    }

    /**
     * The object as structuredContent, and the same JSON as a text item.
     */
    public static ToolResult ofStructuredContent(JSONObject structuredContent) {
        ToolResult result = ofText(structuredContent.toJSONString());
        result.put("structuredContent", structuredContent);
        return result;
    }

    public static class TextContent extends JSONObject {
        public TextContent(String text) {
            put("type", "text");
            put("text", text);
        }
    }

    public static class ImageContent extends JSONObject {
        /**
         * @param data the image's bytes in base64
         */
        public ImageContent(String data, String mimeType) {
            put("type", "image");
            put("data", data);
            put("mimeType", mimeType);
        }
    }
}
