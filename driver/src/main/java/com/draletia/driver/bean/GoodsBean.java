/*
 * Reply listing cargo types, each with an id, a title and a remark.
 */
package com.draletia.driver.bean;

import java.util.List;

public class GoodsBean extends BaseBean {

    public List<Goods> list;

    public static class Goods {
        public String id;
        public String title;
        public String remark;
    }
}
