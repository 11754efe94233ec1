/*
 * Holds a user's account fields; the register form sets name, password, e-mail and confirmation,
 * while Gson fills the rest from the login answer.
 */
package cn.com.ralvonix.home.bean;

/**
 * The user: filled from the register form, or by Gson from the login answer's "user" object.
 */
public class UserBean {

    /**
     * id, token, headPic and loginTime have no setters, so only Gson's reflection fills them;
     * after the form constructor they stay null.
     */
    private String id;
    private String username;
    private String email;
    private String pwd;
    private String confirmPwd;
    private String token;
    private String headPic;
    private String loginTime;

    public UserBean() {
    }

    /**
     * Mind the argument order: password comes before e-mail.
     */
    public UserBean(String username, String pwd, String email, String confirmPwd) {
        this.username = username;
        this.pwd = pwd;
        this.email = email;
        this.confirmPwd = confirmPwd;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getLoginTime() {
        return loginTime;
    }
}
