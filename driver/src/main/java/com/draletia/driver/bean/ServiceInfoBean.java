/*
 * Reply listing ServiceInfo records under BaseBean's success flag.
 */
package com.draletia.driver.bean;

import java.util.List;

public class ServiceInfoBean extends BaseBean {

    public List<ServiceInfo> list;

}
