/*
 * Wires one McpDemoController into an MCP server served over HTTP. loadBean creates the
 * controller. router binds three paths to the server's streaming, SSE and SSE-message handlers.
 * postConstruct sets matching endpoints and registers four tools, one prompt and two resources
 * that all call the controller. The action lambdas read bean when they are invoked, so loadBean
 * must run before any request reaches them.
 */
package tech.galdavik.feat.demo.controller;

import com.alibaba.fastjson2.JSONObject;

import tech.galdavik.feat.ai.mcp.enums.RoleEnum;
import tech.galdavik.feat.ai.mcp.model.Prompt;
import tech.galdavik.feat.ai.mcp.model.PromptMessage;
import tech.galdavik.feat.ai.mcp.model.ToolResult;
import tech.galdavik.feat.ai.mcp.server.McpServer;
import tech.galdavik.feat.ai.mcp.server.model.ServerPrompt;
import tech.galdavik.feat.ai.mcp.server.model.ServerResource;
import tech.galdavik.feat.ai.mcp.server.model.ServerTool;
import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.router.Router;

public class McpDemoControllerBeanAptLoader extends AbstractServiceLoader {
    private McpDemoController bean;
    /**
     * One server shared by router and postConstruct: the routed handlers serve whatever
     * postConstruct registers on it.
     */
    private McpServer mcpServer = new McpServer();

    @Override
    public void loadBean(ApplicationContext ctx) throws Throwable {
        bean = new McpDemoController();
    }

    @Override
    public void autowired(ApplicationContext applicationContext) throws Throwable {

    }

    @Override
    public void router(ApplicationContext ctx, Router router) {
        // These paths must equal the endpoints set in postConstruct.
        ctx.getRouter().route("/mcp/demo/stream", mcpServer.mcpHandler());
        ctx.getRouter().route("/mcp/demo/sse", mcpServer.sseHandler());
        ctx.getRouter().route("/mcp/demo/sse/message", mcpServer.sseMessageHandler());
    }

    @Override
    public void destroy() throws Throwable {

    }

    @Override
    public void postConstruct(ApplicationContext ctx) throws Throwable {
        // getImplementation switches the chain from the options to the server identity, so the
        // name, title and version describe the server itself.
        mcpServer.getOptions().setMcpEndpoint("/mcp/demo/stream")
                .setSseEndpoint("/mcp/demo/sse")
                .setSseMessageEndpoint("/mcp/demo/sse/message")
                .toolEnable()
                .resourceEnable()
                .loggingEnable()
                .promptsEnable()
                .getImplementation()
                .setName("demo-mcp-service")
                .setTitle("Demo MCP Service")
                .setVersion("v1.2.0");

        ServerTool getUserInfoTool = ServerTool.of("getUserInfo");
        getUserInfoTool.description("根据用户ID获取用户信息");
        // userId is required and detailed is optional; each inputSchema call adds one property to
        // the tool's schema.
        getUserInfoTool.inputSchema(ServerTool.requiredNumberProperty("userId", "用户ID"));
        getUserInfoTool.inputSchema(ServerTool.boolProperty("detailed", "是否包含详细信息"));
        getUserInfoTool.doAction(ctx1 -> {
            UserInfo result = bean.getUserInfo(ctx1.getArguments().getLong("userId"), ctx1.getArguments().getBoolean("detailed"));
            // The UserInfo is converted to a JSONObject and returned as structured content, not as
            // text.
            return ToolResult.ofStructuredContent(JSONObject.from(result));
        });
        mcpServer.addTool(getUserInfoTool);

        ServerTool addNumbersTool = ServerTool.of("addNumbers");
        addNumbersTool.description("计算两个数的和");
        addNumbersTool.inputSchema(ServerTool.requiredNumberProperty("a", "第一个数"));
        addNumbersTool.inputSchema(ServerTool.requiredNumberProperty("b", "第二个数"));
        addNumbersTool.doAction(ctx1 -> {
            double result = bean.addNumbers(ctx1.getArguments().getDoubleValue("a"), ctx1.getArguments().getDoubleValue("b"));
            // The double goes out as text through String.valueOf, so a sum of 5.0 arrives as
            // "5.0".
            return ToolResult.ofText(String.valueOf(result));
        });
        mcpServer.addTool(addNumbersTool);

        ServerTool getTextInfoTool = ServerTool.of("tech.galdavik.feat.demo.controller.McpDemoController-getTextInfo");
        getTextInfoTool.description("获取文本信息");
        // With no input schema this tool takes no arguments, and the controller's return value is
        // passed back without wrapping.
        getTextInfoTool.doAction(ctx1 -> bean.getTextInfo());
        mcpServer.addTool(getTextInfoTool);

        ServerTool getImageInfoTool = ServerTool.of("tech.galdavik.feat.demo.controller.McpDemoController-getImageInfo");
        getImageInfoTool.description("获取图片信息");
        getImageInfoTool.doAction(ctx1 -> bean.getImageInfo());
        mcpServer.addTool(getImageInfoTool);

        mcpServer.addPrompt(ServerPrompt.of("codeReviewPrompt")
                .description("代码审查提示词")
                .arguments(Prompt.requiredArgument("language", "编程语言"))
                .arguments(Prompt.requiredArgument("codeSnippet", "代码片段"))
                .doAction(ctx1 -> {
                    String result = bean.codeReviewPrompt(ctx1.getArguments().getString("language"), ctx1.getArguments().getString("codeSnippet"));
                    // Both arguments are required, and the returned string becomes one text
                    // message with the user role.
                    return PromptMessage.ofText(RoleEnum.User, result);
                }));

        // The text content of this resource is produced by codingStandards through the action
        // lambda.
        mcpServer.addResource(ServerResource.ofText("/resources/coding-standards.md", "编码规范", "text/markdown", "")
                .description("团队编码规范文档")
                .doAction(ctx1 -> bean.codingStandards()));

        // Binary counterpart, with the PNG content produced by architectureDiagram.
        mcpServer.addResource(ServerResource.ofBinary("/resources/architecture.png", "架构图", "image/png", "")
                .description("系统架构图")
                .doAction(ctx1 -> bean.architectureDiagram()));

        // Runs last, so the server passed in already holds every tool, prompt and resource.
        printlnMcp(mcpServer);
    }
}
