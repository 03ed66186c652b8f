/*
 * Response carrying one User record on top of success and message, with login, profile, licence
 * and image fields.
 */
package hcw.huochewang.net.bean;

public class UserBean extends BaseBean {

    public User user;

    public static class User {
        /**
         * isAdmin is a boolean, while type, no and state are plain ints; this class attaches no
         * meaning to their values.
         */
        public boolean isAdmin;

        public String id;
        public String loginCode;
        public String loginPwd;
        public int type;
        public int no;
        public String name;
        public String regTime;
        public String lastTime;
        public int state;
        public String address;
        public String remark;
        public String licenceCode;
        public String imgName1;
        public String imgName2;
        public String imgName3;
        public String avatar;
    }
}
