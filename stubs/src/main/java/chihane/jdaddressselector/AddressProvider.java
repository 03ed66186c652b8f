/*
 * Stand-in for the JD address selector's AddressProvider: hands each level's entries to the
 * selector through an AddressReceiver.
 */
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.List;

public interface AddressProvider {
    void provideProvinces(AddressReceiver<Province> addressReceiver);

    void provideCitiesWith(String provinceId, AddressReceiver<City> addressReceiver);

    void provideCountiesWith(String provinceId, String cityId, AddressReceiver<County> addressReceiver);

    void provideStreetsWith(String countyId, AddressReceiver<Street> addressReceiver);

    interface AddressReceiver<T> {
        void send(List<T> data);
    }
}
