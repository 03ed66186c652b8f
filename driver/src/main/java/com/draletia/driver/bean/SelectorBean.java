package com.draletia.driver.bean;

import java.io.Serializable;

/**
 * One choice in a selector grid (car type, car length, goods type). Lists of these travel in
 * intents and arguments, so it is Serializable; two beans with the same id are the same choice.
 */
public class SelectorBean implements Serializable {
    public String id;
    public String title;
    public boolean isSelected;

    public SelectorBean(String id, String title, boolean isSelected) {
        this.id = id;
        this.title = title;
        this.isSelected = isSelected;
    }

    public SelectorBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectorBean)) return false;
        SelectorBean that = (SelectorBean) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
