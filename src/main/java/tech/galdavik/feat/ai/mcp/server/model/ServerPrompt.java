/*
 * Describes a prompt for prompts/list and answers prompts/get. of starts it with a name and an
 * empty arguments array, description and arguments add to it, and doAction sets the code that
 * getPrompt runs to build the one message.
 */
package tech.galdavik.feat.ai.mcp.server.model;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import tech.galdavik.feat.ai.mcp.model.Prompt;
import tech.galdavik.feat.ai.mcp.model.PromptMessage;

/**
 * A prompt and the action that makes its message from the arguments.
 */
public class ServerPrompt extends Prompt {
    private McpContext.Action<PromptMessage> action;

    public static ServerPrompt of(String name) {
        ServerPrompt prompt = new ServerPrompt();
        prompt.put("name", name);
        // With an empty array in place, arguments can append without a null check.
        prompt.put("arguments", new JSONArray());
        return prompt;
    }

    public ServerPrompt description(String description) {
        put("description", description);
        return this;
    }

    public ServerPrompt arguments(JSONObject argument) {
        getJSONArray("arguments").add(argument);
        return this;
    }

    public ServerPrompt doAction(McpContext.Action<PromptMessage> action) {
        this.action = action;
        return this;
    }

    /**
     * @return the prompts/get result: description and messages
     */
    public JSONObject getPrompt(JSONObject arguments) throws Throwable {
        // Exactly one message is returned; description is null if it was never set.
        return JSONObject.of("description", getString("description"), "messages", JSONArray.of(action.apply(new McpContext(arguments))));
    }
}
