/*
 * Wraps one ContactBean.Contacts entry so that it can be handed on as a single object.
 */
package hcw.huochewang.net.bean;

public class ContactEvent {
    public ContactBean.Contacts contacts;

    public ContactEvent(ContactBean.Contacts contacts) {
        this.contacts = contacts;
    }
}
