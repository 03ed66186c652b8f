/*
 * Reply listing service categories as ServiceInfoType entries.
 */
package com.draletia.driver.bean;

import java.util.List;

public class ServiceInfoTypeBean extends BaseBean {

    public List<ServiceInfoType> list;

}
