/*
 * Response that adds a plain list of strings to the inherited success and message fields.
 */
package hcw.huochewang.net.bean;

import java.util.List;

public class ResultBean extends BaseBean {

    public List<String> list;
}
