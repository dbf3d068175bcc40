/*
 * Exposes McpToolController2 both as a plain HTTP route and as an MCP server. loadBean creates the
 * controller, and autowired hands it the loader's McpServer. router binds one text route plus the
 * server's three handlers. postConstruct configures the server and registers ten tools that
 * forward their arguments to the controller. Every action lambda reads the bean field when it is
 * called, so loadBean must come before any request.
 */
package tech.galdavik.feat.demo.controller;

import tech.galdavik.feat.ai.mcp.model.ToolResult;
import tech.galdavik.feat.ai.mcp.server.McpServer;
import tech.galdavik.feat.ai.mcp.server.model.ServerTool;
import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.router.Context;
import tech.galdavik.feat.router.Router;

public class McpToolController2BeanAptLoader extends AbstractServiceLoader {
    private McpToolController2 bean;
    /**
     * A single server shared by autowired, router and postConstruct.
     */
    private McpServer mcpServer = new McpServer();

    @Override
    public void loadBean(ApplicationContext ctx) throws Throwable {
        bean = new McpToolController2();
    }

    @Override
    public void autowired(ApplicationContext applicationContext) throws Throwable {
        // Runs after loadBean, so bean is already set here; from then on the controller and the
        // loader refer to the same server.
        bean.setMcpServer(mcpServer);
    }

    @Override
    public void router(ApplicationContext ctx, Router router) {
        // Logs the mapping to standard output, with the arrow wrapped in ANSI color escapes.
        System.out.println(" \033[32m|->\033[0m " + "/afa/asdf/adsf/afd" + " ==> " + "McpToolController2@hello");
        // Adds the path to the context's URI byte tree before the route itself is registered.
        ctx.getOptions().getUriByteTree().addNode("/afa/asdf/adsf/afd");
        router.route("/afa/asdf/adsf/afd", (Context ctx1) -> {
            String rst = bean.hello();
            // Content-Length is taken from the encoded byte count, not the string length, because
            // UTF-8 uses several bytes for non-ASCII characters: "é" is one char but two bytes.
            byte[] bytes = rst.getBytes("UTF-8");
            ctx1.Response.setContentLength(bytes.length);
            ctx1.Response.write(bytes);
        });
        // These three paths must match the endpoints configured in postConstruct.
        ctx.getRouter().route("/mcp/message", mcpServer.mcpHandler());
        ctx.getRouter().route("/mcp/sse", mcpServer.sseHandler());
        ctx.getRouter().route("/mcp/sse/message", mcpServer.sseMessageHandler());
    }

    @Override
    public void destroy() throws Throwable {

    }

    @Override
    public void postConstruct(ApplicationContext ctx) throws Throwable {
        // getImplementation shifts the chain from the options to the server identity, so the last
        // three setters name the server rather than configure endpoints.
        mcpServer.getOptions().setMcpEndpoint("/mcp/message")
                .setSseEndpoint("/mcp/sse")
                .setSseMessageEndpoint("/mcp/sse/message")
                .toolEnable()
                .resourceEnable()
                .loggingEnable()
                .promptsEnable()
                .getImplementation()
                .setName("feat-mcp-server")
                .setTitle("Feat MCP Server")
                .setVersion("v1.2.0");

        // All ten tools share one schema: param1 is a required string, param2 an optional number
        // and param3 an optional boolean with an empty description. Each tool name joins the
        // controller's class name and method name with a hyphen.
        ServerTool tool1 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool1");
        tool1.description("测试工具");
        tool1.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool1.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool1.inputSchema(ServerTool.boolProperty("param3", ""));
        tool1.doAction(ctx1 -> {
            // tool1 already yields a String, so it goes into ToolResult.ofText with no conversion.
            String result = bean.tool1(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(result);
        });
        mcpServer.addTool(tool1);

        ServerTool tool2 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool2");
        tool2.description("测试工具");
        tool2.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool2.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool2.inputSchema(ServerTool.boolProperty("param3", ""));
        tool2.doAction(ctx1 -> {
            boolean result = bean.tool2(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            // Tools 2 to 8 differ only in the controller's return type, and each result is turned
            // into text with String.valueOf: a boolean true becomes "true".
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool2);

        ServerTool tool3 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool3");
        tool3.description("测试工具");
        tool3.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool3.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool3.inputSchema(ServerTool.boolProperty("param3", ""));
        tool3.doAction(ctx1 -> {
            // An int of 42 is returned as "42".
            int result = bean.tool3(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool3);

        ServerTool tool4 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool4");
        tool4.description("测试工具");
        tool4.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool4.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool4.inputSchema(ServerTool.boolProperty("param3", ""));
        tool4.doAction(ctx1 -> {
            // A float keeps its decimal form, so 1.5f becomes "1.5".
            float result = bean.tool4(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool4);

        ServerTool tool5 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool5");
        tool5.description("测试工具");
        tool5.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool5.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool5.inputSchema(ServerTool.boolProperty("param3", ""));
        tool5.doAction(ctx1 -> {
            // The short is widened to int for String.valueOf, so -3 prints as "-3".
            short result = bean.tool5(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool5);

        ServerTool tool6 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool6");
        tool6.description("测试工具");
        tool6.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool6.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool6.inputSchema(ServerTool.boolProperty("param3", ""));
        tool6.doAction(ctx1 -> {
            // A long prints without the L suffix, so 10L becomes "10".
            long result = bean.tool6(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool6);

        ServerTool tool7 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool7");
        tool7.description("测试工具");
        tool7.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool7.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool7.inputSchema(ServerTool.boolProperty("param3", ""));
        tool7.doAction(ctx1 -> {
            double result = bean.tool7(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            // A double with no fraction still prints its decimal point, so 2.0 stays "2.0".
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool7);

        ServerTool tool8 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool8");
        tool8.description("测试工具");
        tool8.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool8.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool8.inputSchema(ServerTool.boolProperty("param3", ""));
        tool8.doAction(ctx1 -> {
            byte result = bean.tool8(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            // The byte is widened like the short, so a byte of 7 prints as "7".
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool8);

        ServerTool tool9 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool9");
        tool9.description("测试工具");
        tool9.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool9.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool9.inputSchema(ServerTool.boolProperty("param3", ""));
        // tool9 and tool10 skip the ToolResult wrapping, and the controller's return value goes
        // back to the server unchanged.
        tool9.doAction(ctx1 -> bean.tool9(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3")));
        mcpServer.addTool(tool9);

        ServerTool tool10 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool10");
        tool10.description("测试工具");
        tool10.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool10.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool10.inputSchema(ServerTool.boolProperty("param3", ""));
        // Same arguments and schema as tool9; only the controller method called differs.
        tool10.doAction(ctx1 -> bean.tool10(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3")));
        mcpServer.addTool(tool10);

        // Called after all ten tools are added, so the server it receives is fully registered.
        printlnMcp(mcpServer);
    }
}
