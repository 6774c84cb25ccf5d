/*
 * Checks how AddedRegionMapper turns a RegionData into an AddedRegion, and when
 * RegionEquality.isSameRegion counts two regions as one. The name tests fix the city and the
 * county and vary only the township, so each expected name shows which of the three the mapper
 * picks.
 */
package region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.app.jijia.weather.bean.AddedRegion;

import location.RegionData;

import org.junit.Test;

public class RegionTest {

    private static String name(String township) {
        RegionData data = new RegionData();
        data.province = "P";
        data.city = "City";
        data.county = "County";
        data.township = township;
        data.code = "101";
        return AddedRegionMapper.toAddedRegion(data).name;
    }

    @Test
    public void nameRules() {
        // A township equal to the city or to the county keeps that name, one that already holds
        // the county name stays as it is, and any other gets the county put in front, so Town
        // becomes CountyTown.
        assertEquals("City", name("City"));
        assertEquals("County", name("County"));
        assertEquals("CountyTown", name("CountyTown"));
        assertEquals("CountyTown", name("Town"));
    }

    @Test
    public void nullTownshipBecomesEmptyAndMapsFields() {
        RegionData data = new RegionData();
        data.city = "City";
        data.county = "County";
        data.code = "101";
        data.longitude = 116.4;
        AddedRegion region = AddedRegionMapper.toAddedRegion(data);
        // The mapper writes the empty string back into the RegionData it was given, so the input
        // object changes as well.
        assertEquals("", data.township);
        assertEquals("County", region.name);
        assertEquals(3, region.level);
        assertEquals("101", region.code);
        assertEquals(116.4, region.longitude, 0);
    }

    @Test
    public void sameRegionNeedsCodeAndName() {
        AddedRegion a = new AddedRegion();
        a.code = "1";
        a.name = "X";
        AddedRegion b = new AddedRegion();
        b.code = "1";
        b.name = "X";
        assertTrue(RegionEquality.isSameRegion(a, b));
        b.name = "Y";
        assertFalse(RegionEquality.isSameRegion(a, b));
        b.name = "X";
        b.code = "2";
        assertFalse(RegionEquality.isSameRegion(a, b));
        assertTrue(RegionEquality.isSameRegion(new AddedRegion(), new AddedRegion()));
    }
}
