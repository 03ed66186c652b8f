/*
 * Response whose list holds system messages, each with an id, a title and a sendTime string.
 */
package hcw.huochewang.net.bean;

import java.util.List;

public class SysMsgBean extends BaseBean {

    public List<Msg> list;

    public static class Msg {

        public String id;
        public String title;
        public String sendTime;
    }
}
