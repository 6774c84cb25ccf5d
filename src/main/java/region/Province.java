/*
 * Holds a province name and its pinyin. loadProvinces fills in the name from the area table and
 * leaves the pinyin as an empty string.
 */
package region;

import androidx.annotation.NonNull;

/**
 * 省信息
 */
public class Province {
    public String name;
    public String namePinyin;

    public Province() {

    }

    public Province(String name, String namePinyin) {
        this.name = name;
        this.namePinyin = namePinyin;
    }

    @NonNull
    @Override
    public String toString() {
        return "Province{" +
                "name='" + name + '\'' +
                ", namePinyin='" + namePinyin + '\'' +
                '}';
    }
}
