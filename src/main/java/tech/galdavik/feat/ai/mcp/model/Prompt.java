package tech.galdavik.feat.ai.mcp.model;

import com.alibaba.fastjson2.JSONObject;

/**
 * A prompt as prompts/list lists it: name, description and arguments.
 */
public class Prompt extends JSONObject {
    public static JSONObject requiredArgument(String name, String description) {
        return JSONObject.of("name", name, "description", description, "required", true);
    }
}
