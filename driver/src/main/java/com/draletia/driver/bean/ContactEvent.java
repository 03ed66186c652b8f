/*
 * Event wrapping one chosen contact from ContactBean.
 */
package com.draletia.driver.bean;

public class ContactEvent {

    public ContactBean.Contacts contacts;

    public ContactEvent(ContactBean.Contacts contacts) {
        this.contacts = contacts;
    }
}
