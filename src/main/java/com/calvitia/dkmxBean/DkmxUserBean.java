/*
 * Holds one saved account's name and password; the account stores return lists of these.
 */
package com.calvitia.dkmxBean;

/**
 * 保存的账号
 */
public class DkmxUserBean {
    public String name;
    public String pwd;

    public void setUserName(String name) {
        this.name = name;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
