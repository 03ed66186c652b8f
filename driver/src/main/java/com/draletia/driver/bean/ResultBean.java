/*
 * Reply whose payload is a plain list of strings.
 */
package com.draletia.driver.bean;

import java.util.List;

public class ResultBean extends BaseBean {

    public List<String> list;

}
