/*
 * Reply listing vehicle models, each with an id, a title and a remark.
 */
package com.draletia.driver.bean;

import java.util.List;

public class CarModelBean extends BaseBean {

    public List<CarModel> list;

    public static class CarModel{
        public String id;
        public String title;
        public String remark;

    }

}
