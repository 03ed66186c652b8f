/*
 * Response whose list holds goods options, each with an id, a title and a remark string.
 */
package hcw.huochewang.net.bean;

import java.util.List;

public class GoodsBean extends BaseBean {

    public List<Goods> list;

    public static class Goods {

        public String id;
        public String title;
        public String remark;
    }
}
