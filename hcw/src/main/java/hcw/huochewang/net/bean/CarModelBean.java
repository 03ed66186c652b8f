/*
 * Response whose list holds model options, each made of an id, a title and a remark string.
 */
package hcw.huochewang.net.bean;

import java.util.List;

public class CarModelBean extends BaseBean {


    public List<CarModel> list;

    public static class CarModel {

        public String id;
        public String title;
        public String remark;
    }
}
