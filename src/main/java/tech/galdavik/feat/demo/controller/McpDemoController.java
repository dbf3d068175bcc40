/*
 * Demo methods that return plain values, MCP text and image contents, a prompt text and two
 * resource bodies. The MCP tests call getUserInfo, addNumbers and codeReviewPrompt on
 * /mcp/demo/stream. The png helper draws a label into a small image and base64-encodes it; the
 * image tool, architectureDiagram and McpToolController2 all use it.
 */
package tech.galdavik.feat.demo.controller;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import tech.galdavik.feat.ai.mcp.model.ToolResult;

public class McpDemoController {
    public UserInfo getUserInfo(long userId, Boolean detailed) {
        // details stays null unless detailed is exactly Boolean.TRUE, so a null argument counts as
        // false; userId 23 gives level 3 + 1 = 4.
        String details = Boolean.TRUE.equals(detailed) ? "user " + userId + " has level " + (userId % 10 + 1) : null;
        return new UserInfo(userId, "user" + userId, "user" + userId + "@example.com", details);
    }

    public double addNumbers(double a, double b) {
        return a + b;
    }

    public ToolResult.TextContent getTextInfo() {
        // Reads the running JVM's java.version property on each call.
        return new ToolResult.TextContent("Demo MCP Service on Java " + System.getProperty("java.version"));
    }

    public ToolResult.ImageContent getImageInfo() {
        return new ToolResult.ImageContent(png("Demo MCP Service", Color.BLUE), "image/png");
    }

    public String codeReviewPrompt(String language, String codeSnippet) {
        // The snippet goes into a fenced block tagged with the language, so java and "int x;" give
        // a text that contains "java\nint x;".
        return "Please review this " + language + " code for bugs, style and performance:\n```" + language + "\n" + codeSnippet + "\n```";
    }

    public String codingStandards() {
        return "# Coding standards\n\n- Name classes in UpperCamelCase and methods in lowerCamelCase.\n- Indent with four spaces.\n- Bind SQL values as parameters.\n";
    }

    public String architectureDiagram() {
        return png("client -> router -> controller", Color.DARK_GRAY);
    }

    /**
     * Draws the label on a small image and returns it as a base64 PNG.
     */
    static String png(String label, Color color) {
        // The image is 240 by 40 RGB pixels. It is filled white, and the border at 239 by 39 keeps
        // the outline on the last pixel row and column.
        BufferedImage image = new BufferedImage(240, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 40);
        g.setColor(color);
        g.drawRect(0, 0, 239, 39);
        g.drawString(label, 8, 24);
        // Disposing the graphics before encoding frees its native resources.
        g.dispose();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // Writing to memory still declares IOException; wrapping it lets png be called without
            // a throws clause.
            ImageIO.write(image, "png", os);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The test decodes this text and expects bytes 1 to 3 to spell PNG, as the PNG signature
        // does.
        return Base64.getEncoder().encodeToString(os.toByteArray());
    }
}
