/*
 * Plain holder passed between screens, with one constructor per screen; any field a constructor
 * does not set stays null or false until a setter fills it.
 */
package com.taltalia.eye.publico.entity;

/** An account as the login and register screens hand it on: name, password, e-mail and whether it is a local (guest) login. */
public class AccountInfo {
    private String username;
    private String pwd;
    private String email;
    private boolean localLogin;

    public AccountInfo() {
    }

    /**
     * Login form: email is left null, so getEmail returns null for accounts built this way.
     */
    public AccountInfo(String username, String pwd, boolean localLogin) {
        this.username = username;
        this.pwd = pwd;
        this.localLogin = localLogin;
    }

    /**
     * Registration form: localLogin keeps its default of false.
     */
    public AccountInfo(String username, String pwd, String email) {
        this.username = username;
        this.pwd = pwd;
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public boolean isLocalLogin() {
        return localLogin;
    }

    public void setLocalLogin(boolean localLogin) {
        this.localLogin = localLogin;
    }
}
