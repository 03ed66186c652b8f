/*
 * Wraps one chosen SelectorBean for goods type; the no-argument constructor leaves it null.
 */
package hcw.huochewang.net.bean;

public class GoodsTypeEvent {
    public GoodsTypeEvent(SelectorBean goodsType) {
        this.goodsType = goodsType;
    }

    public SelectorBean goodsType;

    public GoodsTypeEvent() {
    }
}
