/*
 * Tools for the MCP server, one for each return type, each derived from the same three arguments.
 * The tests expect tool names made of the class name, a hyphen and the method name, with tool1
 * listed first. The McpServer arrives through a setter, and only hello uses it.
 */
package tech.galdavik.feat.demo.controller;

import java.awt.Color;

import tech.galdavik.feat.ai.mcp.model.ToolResult;
import tech.galdavik.feat.ai.mcp.server.McpServer;

/**
 * Test tools of every result type, each computed from its three arguments.
 */
public class McpToolController2 {
    private McpServer mcpServer;

    /**
     * This must be set before hello runs, or mcpServer.getOptions throws NullPointerException.
     */
    public void setMcpServer(McpServer mcpServer) {
        this.mcpServer = mcpServer;
    }

    public String hello() {
        return "Hello, the MCP server listens on " + mcpServer.getOptions().getMcpEndpoint();
    }

    public String tool1(String param1, int param2, boolean param3) {
        return param1 + "," + param2 + "," + param3;
    }

    public boolean tool2(String param1, int param2, boolean param3) {
        // True only when param3 is true and param1's length equals param2, as with ("abc", 3,
        // true).
        return param3 && param1.length() == param2;
    }

    public int tool3(String param1, int param2, boolean param3) {
        // ("ab", 5, false) gives 2 - 5 = -3.
        return param1.length() + (param3 ? param2 : -param2);
    }

    public float tool4(String param1, int param2, boolean param3) {
        // Float division keeps halves: param2 5 with param3 true gives 2.5.
        return param3 ? param2 / 2f : param1.length() / 2f;
    }

    public short tool5(String param1, int param2, boolean param3) {
        // The cast keeps the low 16 bits: 70000 becomes 4464.
        return (short) (param3 ? param2 : param1.length());
    }

    public long tool6(String param1, int param2, boolean param3) {
        // The long cast happens before multiplying, so length times param2 cannot overflow int.
        return (long) param1.length() * param2 * (param3 ? 1 : -1);
    }

    public double tool7(String param1, int param2, boolean param3) {
        // A negative param2 with param3 true gives NaN.
        return Math.sqrt(param3 ? param2 : param1.length());
    }

    public byte tool8(String param1, int param2, boolean param3) {
        // The cast keeps the low 8 bits: length 3, param2 125 and true give 129, which becomes
        // -127.
        return (byte) (param1.length() + param2 + (param3 ? 1 : 0));
    }

    public ToolResult.ImageContent tool9(String param1, int param2, boolean param3) {
        return new ToolResult.ImageContent(McpDemoController.png(param1 + " " + param2, param3 ? Color.RED : Color.BLACK), "image/png");
    }

    public ToolResult.TextContent tool10(String param1, int param2, boolean param3) {
        // Math.max makes a zero or negative count repeat once, so ("ab", 0, false) gives "ab".
        return new ToolResult.TextContent((param3 ? param1.toUpperCase() : param1).repeat(Math.max(param2, 1)));
    }
}
