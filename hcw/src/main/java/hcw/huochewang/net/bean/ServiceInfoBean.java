/*
 * Response whose list holds ServiceInfo entries on top of BaseBean's success and message.
 */
package hcw.huochewang.net.bean;

import java.util.List;

public class ServiceInfoBean extends BaseBean {

    public List<ServiceInfo> list;
}
