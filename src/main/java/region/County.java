/*
 * Holds a county's code, name and pinyin. loadCounties fills in code and name, and the code is
 * what selects townships.
 */
package region;

import androidx.annotation.NonNull;

/**
 * 县区信息
 */
public class County {
    public String code;
    public String name;
    public String namePinyin;

    @NonNull
    @Override
    public String toString() {
        return "County{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", namePinyin='" + namePinyin + '\'' +
                '}';
    }
}
