/*
 * Carries one chosen SelectorBean for car type and one for car length; the no-argument constructor
 * leaves both null.
 */
package hcw.huochewang.net.bean;

public class CarTypeLengthEvent2 {

    public SelectorBean carType;
    public SelectorBean carLength;

    public CarTypeLengthEvent2() {

    }

    public CarTypeLengthEvent2(SelectorBean carType, SelectorBean carLength) {
        this.carType = carType;
        this.carLength = carLength;
    }
}
