/*
 * Response whose list holds Contacts entries: a contact name, three phone strings and an isDefault
 * marker.
 */
package hcw.huochewang.net.bean;

import java.io.Serializable;
import java.util.List;

public class ContactBean extends BaseBean {


    public List<Contacts> list;

    /**
     * Serializable so that a single contact can be passed through a Bundle or an Intent.
     */
    public static class Contacts implements Serializable {

        public String id;
        public String contactor;
        public String tel;
        public String phone;
        public String phoneBack;
        /**
         * Stored as an int, not a boolean; this class attaches no meaning to its values.
         */
        public int isDefault;
    }
}
