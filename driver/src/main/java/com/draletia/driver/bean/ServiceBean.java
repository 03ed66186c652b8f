/*
 * Groups one ServiceInfoType with its ServiceInfo entries; both member types also implement
 * Serializable.
 */
package com.draletia.driver.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceBean implements Serializable {

    public ServiceInfoType type;
    public List<ServiceInfo> infos;

    public ServiceBean(ServiceInfoType type, List<ServiceInfo> infos) {
        this.type = type;
        this.infos = infos;
    }

    public ServiceBean() {
    }

}
