/*
 * Response whose list holds length options, each with an id, a numeric len and a remark string.
 */
package hcw.huochewang.net.bean;

import java.util.List;

public class CarLengthBean extends BaseBean {


    public List<CarLength> list;

    public static class CarLength {

        public String id;
        public double len;
        public String remark;
    }
}
