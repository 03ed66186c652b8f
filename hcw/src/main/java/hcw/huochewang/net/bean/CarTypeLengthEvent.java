/*
 * Carries two lists of SelectorBean, one for types and one for lengths, so that both option sets
 * travel together in one object.
 */
package hcw.huochewang.net.bean;

import java.util.List;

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
