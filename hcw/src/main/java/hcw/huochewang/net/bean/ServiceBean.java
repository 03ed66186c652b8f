/*
 * Pairs one ServiceInfoType with the list of ServiceInfo entries that belong to it.
 */
package hcw.huochewang.net.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceBean implements Serializable {

    public ServiceInfoType type;
    public List<ServiceInfo> infos;

    /**
     * Stores the given type and list as they are; nothing checks that the entries match the type.
     */
    public ServiceBean(ServiceInfoType type, List<ServiceInfo> infos) {
        this.type = type;
        this.infos = infos;
    }

    public ServiceBean() {
    }
}
