/*
 * Bundles an int type with a Province, City and County taken from the address selector library's
 * model classes, so a single object carries all three chosen levels.
 */
package hcw.huochewang.net.bean;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;

public class AddressEvent {
    public int type;
    public Province province;
    public City city;
    public County county;

    public AddressEvent(int type, Province province, City city, County county) {
        this.type = type;
        this.province = province;
        this.city = city;
        this.county = county;
    }

    /**
     * Leaves type at 0 and all three selections null.
     */
    public AddressEvent() {
    }
}
