/*
 * Event carrying one selected cargo type as a SelectorBean.
 */
package com.draletia.driver.bean;

//货物类型选中事件
public class GoodsTypeEvent {

    public SelectorBean goodsType;

    public GoodsTypeEvent(SelectorBean goodsType) {
        this.goodsType = goodsType;
    }

    public GoodsTypeEvent() {
    }
}
