/*
 * Two regions match when their code and their name are equal, with two nulls counting as equal.
 * Neither region may be null.
 */
package region;

import com.smart.app.jijia.weather.bean.AddedRegion;

import java.util.Objects;

public class RegionEquality {

    public static boolean isSameRegion(AddedRegion oldRegion, AddedRegion newRegion) {
        return Objects.equals(oldRegion.getCode(), newRegion.code)
                && Objects.equals(oldRegion.name, newRegion.name);
    }

}
