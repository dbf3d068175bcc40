package tech.galdavik.feat.ai.mcp.enums;

/**
 * The role of a prompt message.
 */
public enum RoleEnum {
    User("user"),
    Assistant("assistant");

    private final String value;

    RoleEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
