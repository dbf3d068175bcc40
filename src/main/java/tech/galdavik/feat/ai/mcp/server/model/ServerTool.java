/*
 * Describes a tool for tools/list and runs it for tools/call. of builds the JSON with an
 * inputSchema whose properties and required members are this object's own fields, so each later
 * inputSchema call shows up in the listed schema without rebuilding it. doAction sets the action,
 * and call wraps whatever the action returns into a ToolResult.
 */
package tech.galdavik.feat.ai.mcp.server.model;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import tech.galdavik.feat.ai.mcp.model.ToolResult;

/**
 * A tool as tools/list lists it (name, description, inputSchema), and the action that runs it.
 */
public class ServerTool extends JSONObject {
    /**
     * Held by reference inside inputSchema, so a property put here changes the schema that
     * tools/list shows.
     */
    private final JSONObject properties = new JSONObject();
    private final JSONArray required = new JSONArray();
    private McpContext.Action<Object> action;

    public static ServerTool of(String name) {
        ServerTool tool = new ServerTool();
        tool.put("name", name);
        tool.put("inputSchema", JSONObject.of("type", "object", "properties", tool.properties, "required", tool.required));
        return tool;
    }

    public ServerTool description(String description) {
        put("description", description);
        return this;
    }

    public ServerTool inputSchema(Property property) {
        // Adding the same name twice replaces its schema entry but appends the name to required
        // again, so two required calls list it twice.
        properties.put(property.name, JSONObject.of("type", property.type, "description", property.description));
        if (property.required) {
            required.add(property.name);
        }
        return this;
    }

    /**
     * @param action returns a ToolResult, or one TextContent or ImageContent
     */
    public ServerTool doAction(McpContext.Action<Object> action) {
        this.action = action;
        return this;
    }

    /**
     * Runs the action on the arguments. An action that throws gives a result with isError true and
     * the error's message.
     */
    public ToolResult call(JSONObject arguments) {
        try {
            Object result = action.apply(new McpContext(arguments));
            // A TextContent or ImageContent becomes the single content item with isError false;
            // any other value fails the cast inside the try and ends in the catch as an error
            // result.
            return result instanceof ToolResult ? (ToolResult) result : new ToolResult((JSONObject) result, false);
        } catch (Throwable e) {
            // Throwables never leave call, so McpServer sends tool failures as ordinary results;
            // an exception without a message gives the text "null".
            return new ToolResult(new ToolResult.TextContent(String.valueOf(e.getMessage())), true);
        }
    }

    public static Property requiredStringProperty(String name, String description) {
        return new Property(name, "string", description, true);
    }

    public static Property numberProperty(String name, String description) {
        return new Property(name, "number", description, false);
    }

    public static Property requiredNumberProperty(String name, String description) {
        return new Property(name, "number", description, true);
    }

    public static Property boolProperty(String name, String description) {
        return new Property(name, "boolean", description, false);
    }

    /**
     * The constructor is package-private, so code outside the package makes Properties through the
     * static factories above.
     */
    public static class Property {
        private final String name;
        private final String type;
        private final String description;
        private final boolean required;

        Property(String name, String type, String description, boolean required) {
            this.name = name;
            this.type = type;
            this.description = description;
            this.required = required;
        }
    }
}
