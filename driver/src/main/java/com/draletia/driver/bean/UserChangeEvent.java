/*
 * Event carrying a whole UserBean reply, flag and message included.
 */
package com.draletia.driver.bean;

public class UserChangeEvent {

    public UserBean user;

    public UserChangeEvent(UserBean user) {
        this.user = user;
    }

    public UserChangeEvent() {
    }
}
