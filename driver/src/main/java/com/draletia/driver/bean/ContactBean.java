/*
 * Reply listing saved contacts.
 */
package com.draletia.driver.bean;

import java.io.Serializable;
import java.util.List;

public class ContactBean extends BaseBean {

    public List<Contacts> list;

    /**
     * Serializable, so a contact can travel in a Bundle or Intent; isDefault is an int flag rather
     * than a boolean.
     */
    public static class Contacts implements Serializable {
        public String id;
        public String contactor;
        public String tel;
        public String phone;
        public String phoneBack;
        public int isDefault;
    }

}
