/*
 * Loads provinces, cities, counties, townships and single regions from the area database and hands
 * each result to a MutableLiveData through postValue. Each load method runs its query on the
 * calling thread and posts one value. postValue can be called from a worker thread, and observers
 * receive the value later on the main thread. Provinces, cities and counties come from raw SQL
 * that uses GROUP BY to drop duplicate names. Region and township lookups use the DAO query
 * builders. When nothing matches, the raw SQL loads post an empty list and loadRegionByCounty
 * posts an empty region.
 */
package region;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.smart.app.jijia.weather.DebugLogUtil;
import com.smart.app.jijia.weather.bean.AddedRegion;
import com.smart.app.jijia.weather.dao.AreaDao;
import com.smart.app.jijia.weather.dao.TownshipDao;
import com.smart.app.jijia.weather.utils.database.AreaDatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import township.Township;

import areadb.AreaDatabase;

public class AreaRepository {
    /**
     * All three fields are taken from AreaDatabaseHelper.getAreaDatabase() when the repository is
     * constructed, so that database must be available before construction.
     */
    private final AreaDao areaDao = AreaDatabaseHelper.getAreaDatabase().getAreaDao();
    private final TownshipDao townshipDao = AreaDatabaseHelper.getAreaDatabase().getTownshipDao();

    private final AreaDatabase areaDatabase = AreaDatabaseHelper.getAreaDatabase();

    /**
     * Reads code and county name from every row, starting at the current one. Because the do-while
     * reads before moving, the cursor must already sit on a row; loadCounties makes sure of this
     * by calling moveToFirst first. The cursor is left open, and the caller's try-with-resources
     * closes it.
     */
    private List<County> readCounties(Cursor cursor) {
        List<County> result = new ArrayList<>();

        int codeIndex = cursor.getColumnIndex(AreaDao.Properties.Code.columnName);
        int nameIndex = cursor.getColumnIndex(AreaDao.Properties.County.columnName);
        do {
            County county = new County();
            county.code = cursor.getString(codeIndex);
            county.name = cursor.getString(nameIndex);
            result.add(county);
        } while (cursor.moveToNext());

        return result;
    }

    /**
     * Grouping by county gives one row per county name. For a name that appears in several rows,
     * SQLite takes the code from one of them, and this query does not fix which one.
     */
    private String buildCountyQuery() {
        // 省和市以参数绑定
        return "SELECT " + AreaDao.Properties.Code.columnName
                + ", " + AreaDao.Properties.County.columnName
                + " FROM " + areaDao.getTablename()
                + " WHERE " + AreaDao.Properties.Province.columnName + " = ?"
                + " AND " + AreaDao.Properties.City.columnName + "= ?"
                + " GROUP BY " + AreaDao.Properties.County.columnName + ";";
    }

    /**
     * 检查表是否存在
     *
     * @param tableName 表名
     * @return 表是否存在
     */
    private boolean tableExists(String tableName) {
        // Counts sqlite_master entries of type table with this name. The method returns false when
        // the cursor has no row, and the finally block closes the cursor even if an exception is
        // thrown.
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND tbl_name=?";
        Cursor cursor = null;

        try {
            cursor = areaDatabase.getDatabase().rawQuery(sql, new String[]{tableName});
            DebugLogUtil.debug(AreaRepository.class.getSimpleName(), "isTableExists "  + areaDao.getTablename());
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
    /**
     * 移动县到队列顶部
     *
     * @param counties   队列
     * @param targetName 指定名
     */
    private void moveCountyToTop(List<County> counties, String targetName) {
        // Does nothing for a null or empty list, an empty target or a name with no match. Only the
        // first county with that name is moved, and the others keep their order. Example: [A, B,
        // X] with target X becomes [X, A, B].
        if (counties == null || counties.isEmpty() || TextUtils.isEmpty(targetName)) {
            return;
        }

        County targetCounty = null;
        for (Iterator<County> iterator = counties.iterator(); iterator.hasNext(); ) {
            County county = iterator.next();
            if (targetName.equals(county.name)) {
                targetCounty = county;
                iterator.remove();
                break;
            }
        }

        if (targetCounty != null) {
            counties.add(0, targetCounty);
        }
    }

    public void loadCities(String provinceName, MutableLiveData<List<City>> data) {
        List<City> result = new ArrayList<>();

        String query = "SELECT " + AreaDao.Properties.City.columnName
                + " FROM " + areaDao.getTablename()
                + " WHERE " + AreaDao.Properties.Province.columnName + " = ? "
                + " GROUP BY " + AreaDao.Properties.City.columnName + ";";

        // String.valueOf on a null name gives the text null, so a null province is matched as that
        // literal word instead of causing an error.
        try (Cursor cursor = areaDatabase.getDatabase().rawQuery(query, new String[]{String.valueOf(provinceName)})) {
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(AreaDao.Properties.City.columnName);
                do {
                    // Pinyin is not selected by the query, so it is left as an empty string.
                    City city = new City(cursor.getString(nameIndex), "");
                    result.add(city);
                } while (cursor.moveToNext());

                data.postValue(result);
            } else {
                data.postValue(result);
            }
        }
    }

    public void loadRegionByCounty(String county, MutableLiveData<AddedRegion> data) {
        AddedRegion result = new AddedRegion();

        // Only the first matching area is used. If the same county name appears in more than one
        // place, the result depends on the order in which the DAO returns rows.
        List<Area> areas = areaDao.queryBuilder().where(AreaDao.Properties.County.eq(county)).list();
        if (areas.isEmpty()) {
            // An empty AddedRegion is posted instead of null, so observers receive an object whose
            // code and name are unset.
            data.postValue(result);
            return;
        }

        Area area = areas.get(0);
        result.code = area.code; // 编码
        result.province = area.province; // 省
        result.city = area.city;  // 市
        // The county name is also used as the display name; level and coordinates are not set
        // here.
        result.name = result.county = area.county;

        data.postValue(result);
    }

    /**
     * 读取指定省和市的县信息
     *
     * @param provinceName 省
     * @param cityName     市
     * @param data         县信息
     */
    public void loadCounties(String provinceName, String cityName, MutableLiveData<List<County>> data) {
        String query = buildCountyQuery();

        try (Cursor cursor = areaDatabase.getDatabase().rawQuery(query,
                new String[]{String.valueOf(provinceName), String.valueOf(cityName)})) {
            List<County> result = new ArrayList<>();
            if (cursor.moveToFirst()) {
                List<County> counties = readCounties(cursor);
                result.addAll(counties);
                // A county with the same name as the city is moved to the front of the posted
                // list.
                moveCountyToTop(result, cityName);
            }

            data.postValue(result);
        }
    }

    public void loadProvinces(MutableLiveData<List<Province>> data) {
        List<Province> result = new ArrayList<>();

        // Posts an empty list instead of querying when the area table is missing, because a raw
        // query on a missing SQLite table throws.
        if (!tableExists(areaDao.getTablename())) {
            DebugLogUtil.warn("AreaRepository", "Table " + areaDao.getTablename() + " does not exist");
            data.postValue(result);
            return;
        }

        DebugLogUtil.debug("AreaRepository", "queryProvinces ");

        String query = "SELECT " + AreaDao.Properties.Province.columnName
                + " FROM " + areaDao.getTablename()
                + " GROUP BY " + AreaDao.Properties.Province.columnName + ";";

        try (Cursor cursor = areaDatabase.getDatabase().rawQuery(query, null)) {
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(AreaDao.Properties.Province.columnName);
                do {
                    Province province = new Province(cursor.getString(nameIndex), "");
                    result.add(province);
                } while (cursor.moveToNext());

                data.postValue(result);
            } else {
                data.postValue(result);
            }
        }
    }

    public void loadTownships(String countyCode, MutableLiveData<List<Township>> data) {
        // Townships are matched by county code, not by name, so the code of a County from
        // loadCounties is what should be passed here. The DAO's list is posted as returned.
        List<Township> townships = townshipDao.queryBuilder()
                .where(TownshipDao.Properties.CountyCode.eq(countyCode)).list();
        data.postValue(townships);
    }
}
