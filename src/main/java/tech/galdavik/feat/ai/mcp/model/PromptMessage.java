/*
 * Builds one prompts/get message as a JSON object: the role's wire string under role, and a single
 * text content item, typed text, under content.
 */
package tech.galdavik.feat.ai.mcp.model;

import com.alibaba.fastjson2.JSONObject;

import tech.galdavik.feat.ai.mcp.enums.RoleEnum;

/**
 * A message of prompts/get: a role and its content.
 */
public class PromptMessage extends JSONObject {
    public static PromptMessage ofText(RoleEnum role, String text) {
        PromptMessage message = new PromptMessage();
        message.put("role", role.getValue());
        message.put("content", new ToolResult.TextContent(text));
        return message;
    }
}
