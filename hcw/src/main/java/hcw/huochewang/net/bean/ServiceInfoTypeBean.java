/*
 * Response whose list holds ServiceInfoType categories on top of BaseBean's success and message.
 */
package hcw.huochewang.net.bean;

import java.util.List;

public class ServiceInfoTypeBean extends BaseBean {


    public List<ServiceInfoType> list;
}
