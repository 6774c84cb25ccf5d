/*
 * Holds a city name and its pinyin. AreaRepository.loadCities fills in the name and leaves the
 * pinyin as an empty string.
 */
package region;

import androidx.annotation.NonNull;

/**
 * 市区信息
 */
public class City {
    public String name;
    public String namePinyin;

    public City() {

    }

    @NonNull
    @Override
    public String toString() {
        return "City{" +
                "name='" + name + '\'' +
                ", namePinyin='" + namePinyin + '\'' +
                '}';
    }

    public City(String name, String namePinyin) {
        this.name = name;
        this.namePinyin = namePinyin;
    }
}
