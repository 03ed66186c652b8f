/*
 * Event carrying the chosen vehicle types and lengths as SelectorBean lists, so several of each
 * can be selected at once.
 */
package com.draletia.driver.bean;

import java.util.List;

//车型车长选中事件
public class CarTypeLengthEvent {

    public List<SelectorBean> types;
    public List<SelectorBean> lengths;

    public CarTypeLengthEvent() {
    }

    public CarTypeLengthEvent(List<SelectorBean> types, List<SelectorBean> lengths) {
        this.types = types;
        this.lengths = lengths;
    }
}
