package tech.galdavik.feat.demo.mapper;

/**
 * A row of the users table; MyBatis fills the fields.
 */
public class User {
    private String username;
    private String email;
    private String phone;

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
