/*
 * Posted through EventBus by AddressFragment once a province, city and county are chosen; type
 * carries the fragment's type argument back unchanged, and no street is included.
 */
package com.draletia.driver.bean;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;

public class AddressEvent {

    public int type;
    public Province province;
    public City city;
    public County county;

    public AddressEvent() {
    }

    public AddressEvent(int type, Province province, City city, County county) {
        this.type = type;
        this.province = province;
        this.city = city;
        this.county = county;
    }
}
