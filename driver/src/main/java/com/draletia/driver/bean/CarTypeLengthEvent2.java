/*
 * Single-choice form of the vehicle type and length event: one SelectorBean each, stored as
 * carType and carLength.
 */
package com.draletia.driver.bean;

//车型车长选中事件
public class CarTypeLengthEvent2 {

    public SelectorBean carType;
    public SelectorBean carLength;

    public CarTypeLengthEvent2() {
    }

    public CarTypeLengthEvent2(SelectorBean type, SelectorBean length) {
        carType = type;
        carLength = length;
    }
}
