/*
 * Turns a located RegionData into an AddedRegion by copying province, city, county, code and
 * coordinates, fixing the level at 3 and building a display name.
 */
package region;

import com.smart.app.jijia.weather.bean.AddedRegion;

import location.RegionData;

public class AddedRegionMapper {

    /**
     * The checks run in order and the first match wins. A null township is overwritten with an
     * empty string, which changes the caller's object. Example: with a null township and a
     * non-empty city and county, the first three checks fail, so the result is county plus an
     * empty string, which is just the county. county must be non-null once the third check is
     * reached, because contains throws on null.
     */
    private static String resolveName(RegionData regionData) {
        if (regionData.township == null) {
            regionData.township = "";
        }
        // 组成地区名称：
        if (regionData.township.equals(regionData.city)) {
            // 1. 当township与city相同时 name=city
            return regionData.city;
        } else if (regionData.township.equals(regionData.county)) {
            // 2. 当township与county相同时 name=county
            return regionData.county;
        } else if (regionData.township.contains(regionData.county)) {
            // 3. 当township包含county时 name=township
            return regionData.township;
        } else {
            // 4. 否则county+township
            return regionData.county + regionData.township;
        }
    }

    public static AddedRegion toAddedRegion(RegionData regionData) {
        AddedRegion result = new AddedRegion();
        result.province = regionData.province; // 省
        result.city = regionData.city; // 市
        result.level = 3; // 一律设置为乡镇级别
        result.county = regionData.county; // 县
        result.code = regionData.code; // 编码
        result.name = resolveName(regionData);
        result.longitude = regionData.longitude; // 经度
        result.latitude = regionData.latitude; // 纬度

        return result;
    }

}
