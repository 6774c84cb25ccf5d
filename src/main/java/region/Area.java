/*
 * Holds one row of area data: an id plus province, city, county and code strings. Fields are
 * public and also exposed through getters and setters, so both kinds of access read and write the
 * same values. AreaRepository reads lists of these from its area DAO and, when looking up a
 * county, uses the first match.
 */
package region;

/**
 * 区域信息
 */
public class Area {
    public Integer id;
    public String province;

    /**
     * Copies each argument as given; id is an Integer, so it may be null.
     */
    public Area(Integer id, String province, String city, String county, String code) {
        this.id = id;
        this.province = province;
        this.city = city;
        this.county = county;
        this.code = code;
    }

    public String city;
    public String county;
    public String code;

    /**
     * Leaves every field null until it is set through the setters or by direct field writes.
     */
    public Area() {

    }

    public String getCity() {
        return this.city;
    }

    public String getCode() {
        return this.code;
    }

    public String getCounty() {
        return this.county;
    }

    public Integer getId() {
        return this.id;
    }

    public String getProvince() {
        return this.province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Quotes the string fields but not id, so a null id prints as a bare null.
     */
    @Override
    public String toString() {
        return "Area{" +
                "id=" + id +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", county='" + county + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
