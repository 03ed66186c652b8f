/*
 * Reply carrying one User account record.
 */
package com.draletia.driver.bean;

public class UserBean extends BaseBean {

    public User user;

    /**
     * Holds identity, an avatar and three image names, an admin flag, login and licence fields,
     * and state and type as int codes.
     */
    public static class User {
        public String id;
        public int no;
        public String name;
        public String avatar;
        public String imgName1;
        public String imgName2;
        public String imgName3;
        public boolean isAdmin;
        public String address;
        public String loginCode;
        public String loginPwd;
        public String licenceCode;
        public String lastTime;
        public int state;
        public String regTime;
        public String remark;
        public int type;
    }

}
