/*
 * Reply listing system messages, each with an id, a title and a send time string.
 */
package com.draletia.driver.bean;

import java.util.List;

public class SysMsgBean extends BaseBean {

    public List<Msg> list;

    public static class Msg {
        public String id;
        public String sendTime;
        public String title;
    }
}
