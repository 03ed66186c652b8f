/*
 * Reply listing vehicle lengths; each CarLength pairs an id and remark with a numeric len.
 */
package com.draletia.driver.bean;

import java.util.List;

public class CarLengthBean extends BaseBean {

    public List<CarLength> list;

    public static class CarLength{
        public String id;
        public String remark;
        public double len;
    }

}
