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
    private McpServer mcpServer = new McpServer();

    @Override
    public void loadBean(ApplicationContext ctx) throws Throwable {
        bean = new McpToolController2();
    }

    @Override
    public void autowired(ApplicationContext applicationContext) throws Throwable {
        bean.setMcpServer(mcpServer);
    }

    @Override
    public void router(ApplicationContext ctx, Router router) {
        System.out.println(" \033[32m|->\033[0m " + "/afa/asdf/adsf/afd" + " ==> " + "McpToolController2@hello");
        ctx.getOptions().getUriByteTree().addNode("/afa/asdf/adsf/afd");
        router.route("/afa/asdf/adsf/afd", (Context ctx1) -> {
            String rst = bean.hello();
            byte[] bytes = rst.getBytes("UTF-8");
            ctx1.Response.setContentLength(bytes.length);
            ctx1.Response.write(bytes);
        });
        ctx.getRouter().route("/mcp/message", mcpServer.mcpHandler());
        ctx.getRouter().route("/mcp/sse", mcpServer.sseHandler());
        ctx.getRouter().route("/mcp/sse/message", mcpServer.sseMessageHandler());
    }

    @Override
    public void destroy() throws Throwable {

    }

    @Override
    public void postConstruct(ApplicationContext ctx) throws Throwable {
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

        ServerTool tool = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool1");
        tool.description("测试工具");
        tool.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool.inputSchema(ServerTool.boolProperty("param3", ""));
        tool.doAction(ctx1 -> {
            String result = bean.tool1(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(result);
        });
        mcpServer.addTool(tool);

        ServerTool tool6 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool2");
        tool6.description("测试工具");
        tool6.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool6.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool6.inputSchema(ServerTool.boolProperty("param3", ""));
        tool6.doAction(ctx1 -> {
            boolean result = bean.tool2(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool6);

        ServerTool tool12 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool3");
        tool12.description("测试工具");
        tool12.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool12.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool12.inputSchema(ServerTool.boolProperty("param3", ""));
        tool12.doAction(ctx1 -> {
            int result = bean.tool3(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool12);

        ServerTool tool18 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool4");
        tool18.description("测试工具");
        tool18.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool18.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool18.inputSchema(ServerTool.boolProperty("param3", ""));
        tool18.doAction(ctx1 -> {
            float result = bean.tool4(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool18);

        ServerTool tool24 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool5");
        tool24.description("测试工具");
        tool24.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool24.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool24.inputSchema(ServerTool.boolProperty("param3", ""));
        tool24.doAction(ctx1 -> {
            short result = bean.tool5(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool24);

        ServerTool tool30 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool6");
        tool30.description("测试工具");
        tool30.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool30.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool30.inputSchema(ServerTool.boolProperty("param3", ""));
        tool30.doAction(ctx1 -> {
            long result = bean.tool6(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool30);

        ServerTool tool36 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool7");
        tool36.description("测试工具");
        tool36.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool36.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool36.inputSchema(ServerTool.boolProperty("param3", ""));
        tool36.doAction(ctx1 -> {
            double result = bean.tool7(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool36);

        ServerTool tool42 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool8");
        tool42.description("测试工具");
        tool42.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool42.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool42.inputSchema(ServerTool.boolProperty("param3", ""));
        tool42.doAction(ctx1 -> {
            byte result = bean.tool8(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(tool42);

        ServerTool tool48 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool9");
        tool48.description("测试工具");
        tool48.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool48.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool48.inputSchema(ServerTool.boolProperty("param3", ""));
        tool48.doAction(ctx1 -> {
            ToolResult.ImageContent result = bean.tool9(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return result;
        });
        mcpServer.addTool(tool48);

        ServerTool tool54 = ServerTool.of("tech.galdavik.feat.demo.controller.McpToolController2-tool10");
        tool54.description("测试工具");
        tool54.inputSchema(ServerTool.requiredStringProperty("param1", "参数1"));
        tool54.inputSchema(ServerTool.numberProperty("param2", "参数2"));
        tool54.inputSchema(ServerTool.boolProperty("param3", ""));
        tool54.doAction(ctx1 -> {
            ToolResult.TextContent result = bean.tool10(ctx1.getArguments().getString("param1"), ctx1.getArguments().getIntValue("param2"), ctx1.getArguments().getBooleanValue("param3"));
            return result;
        });
        mcpServer.addTool(tool54);

        printlnMcp(mcpServer);
    }
}
