/*
 * Plain holder of a located region's names, code and coordinates, all kept in public fields.
 */
package location;

/**
 * A region as the location service reports it.
 */
public class RegionData {
    public String province;
    public String city;
    public String county;
    public String township;
    public String code;
    public double longitude;
    public double latitude;
}
