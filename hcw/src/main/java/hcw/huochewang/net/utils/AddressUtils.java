/*
 * Declares one static helper that accepts a list of AddressBean objects and returns nothing.
 */
package hcw.huochewang.net.utils;

import hcw.huochewang.net.bean.AddressBean;

import java.util.List;

public class AddressUtils {

    public static void getCityIdByProvinceId(List<AddressBean> addressBeans) {
    }


}
