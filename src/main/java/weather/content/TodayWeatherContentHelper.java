/*
 * Builds Chinese weather and air-quality broadcasts in two parallel forms: readable text (single
 * strings or sentence lists) and ordered lists of bundled audio clip paths with string segment
 * markers between them. The static builders decide day or night themselves. buildBroadcastText and
 * buildWeatherVoiceList use the clock hour, with 18 and later counting as night.
 * buildWeatherSentences compares the current time with today's sunrise and sunset. The instance
 * methods take the night decision and greeting period from the settings field, while the static
 * ones make their own VoiceSettings. appendNumberVoices spells a numeric string as a sequence of
 * number clips for the AQI audio list.
 */
package weather.content;

import android.text.TextUtils;

import com.smart.app.jijia.weather.DebugLogUtil;
import com.smart.app.jijia.weather.WeatherApplication;
import com.smart.app.jijia.weather.bean.AddedRegion;
import com.smart.app.jijia.weather.bean.NowWeather;
import com.smart.app.jijia.weather.utils.DateTimeUtils;
import com.smart.app.jijia.xin.largeFontLookWeather.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayWeatherContentHelper {
    /**
     * Used only by the instance methods, for both the greeting period and the day/night choice;
     * each helper creates and keeps its own instance.
     */
    private final VoiceSettings settings;

    public TodayWeatherContentHelper() {
        this.settings = new VoiceSettings();
    }

    /** 展开 AQI 详情的文案列表。 */
    public static List<String> describeAqi(NowWeather.AQIInfo aqiInfo) {
        // The seven entries keep a fixed order: AQI, PM2.5, PM10, NO2, then the three
        // descriptions. aqiInfo must not be null, and nothing here checks it.
        List<String> list = new ArrayList<>();
        list.add("今日空气指数" + aqiInfo.getAqi());
        list.add("PM2.5每立方米" + aqiInfo.getPm2p5() + "微克");
        list.add("PM10每立方米" + aqiInfo.getPm10() + "微克");
        list.add("二氧化氮每立方米" + aqiInfo.getNo2() + "微克");
        list.add(aqiInfo.getJkDesc());
        list.add(aqiInfo.getCsDesc());
        list.add(aqiInfo.getKcDesc());
        return list;
    }

    /**
     * 构建 AQI 播报的音频列表。
     *
     * @param aqiInfo AQI 信息
     * @return 音频列表
     */
    public static List<String> buildAqiVoiceList(NowWeather.AQIInfo aqiInfo) {
        // Markers "0" to "3" come before the AQI, PM2.5, PM10 and NO2 readings, in the same order
        // as the first four describeAqi entries. Each reading is spelled out by appendNumberVoices
        // between fixed clips.
        List<String> voiceList = new ArrayList<>();
        voiceList.add("0");
        voiceList.add("voice/t23.mp3");
        // An empty reading adds no number clips, so the fixed clips around it still play with no
        // value between them.
        appendNumberVoices(voiceList, aqiInfo.getAqi());

        voiceList.add("1");
        voiceList.add("voice/t24.mp3");
        voiceList.add("voice/t27.mp3");
        appendNumberVoices(voiceList, aqiInfo.getPm2p5());
        voiceList.add("voice/t28.mp3");

        voiceList.add("2");
        voiceList.add("voice/t25.mp3");
        voiceList.add("voice/t27.mp3");
        appendNumberVoices(voiceList, aqiInfo.getPm10());
        voiceList.add("voice/t28.mp3");

        voiceList.add("3");
        voiceList.add("voice/t26.mp3");
        voiceList.add("voice/t27.mp3");
        appendNumberVoices(voiceList, aqiInfo.getNo2());
        voiceList.add("voice/t28.mp3");

        // Marker "4" is always added. Its clips and marker "5" follow only when the health
        // description contains one of the six keywords, tested in order so the first match wins.
        // With no match, marker "4" has nothing after it and "5" is absent. getJkDesc must not
        // return null here.
        voiceList.add("4");
        if (aqiInfo.getJkDesc().contains("优秀")) {
            voiceList.add("voice/t38.mp3");
            voiceList.add("voice/t44.mp3");
            voiceList.add("5");
            voiceList.add("voice/t50.mp3");
        } else if (aqiInfo.getJkDesc().contains("良好")) {
            voiceList.add("voice/t39.mp3");
            voiceList.add("voice/t45.mp3");
            voiceList.add("5");
            voiceList.add("voice/t51.mp3");
        } else if (aqiInfo.getJkDesc().contains("轻度")) {
            voiceList.add("voice/t40.mp3");
            voiceList.add("voice/t46.mp3");
            voiceList.add("5");
            voiceList.add("voice/t52.mp3");
            voiceList.add("voice/t53.mp3");
        } else if (aqiInfo.getJkDesc().contains("中度")) {
            voiceList.add("voice/t41.mp3");
            voiceList.add("voice/t47.mp3");
            voiceList.add("5");
            voiceList.add("voice/t54.mp3");
            voiceList.add("voice/t53.mp3");
        } else if (aqiInfo.getJkDesc().contains("重度")) {
            voiceList.add("voice/t42.mp3");
            voiceList.add("voice/t48.mp3");
            voiceList.add("5");
            voiceList.add("voice/t55.mp3");
        } else if (aqiInfo.getJkDesc().contains("严重")) {
            voiceList.add("voice/t43.mp3");
            voiceList.add("voice/t49.mp3");
            voiceList.add("5");
            voiceList.add("voice/t56.mp3");
        }

        // Marker "6" is added only together with a matching clip. A description containing none of
        // the three keywords ends the list after the health section; only the first match counts.
        if (aqiInfo.getKcDesc().contains("适宜")) {
            voiceList.add("6");
            voiceList.add("voice/t57.mp3");
            voiceList.add("voice/t58.mp3");
        } else if (aqiInfo.getKcDesc().contains("可以")) {
            voiceList.add("6");
            voiceList.add("voice/t59.mp3");
        } else if (aqiInfo.getKcDesc().contains("不宜")) {
            voiceList.add("6");
            voiceList.add("voice/t60.mp3");
        }
        return voiceList;
    }

    /**
     * 构建分句的播报文案。
     *
     * @param region 当前城市
     * @param nowWeather 当前天气
     * @return 播报文案
     */
    public static List<String> buildBroadcastText(AddedRegion region, NowWeather nowWeather) {
        // Only this text list is returned. It holds the period greeting, the app-name line and the
        // current time, then either tonight plus tomorrow or today's day and night. A null
        // forecast drops its sentences instead of failing. Example: at 19:30 with both forecasts
        // present it holds seven entries. nowWeather itself must not be null.
        List<String> list = new ArrayList<>();
        Calendar instance = Calendar.getInstance();
        // Only hours 18 and later count as night; hours 0 to 5 get the early-morning greeting but
        // are reported as daytime.
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        String period;
        int nightFlag = 0;
        // Upper bounds are tested in rising order, so each hour lands in the first range it is
        // below. Example: hour 13 fails the 6, 8 and 12 tests and gets the 中午 greeting with
        // nightFlag 0.
        if(hour < 6) {
            nightFlag = 0;
            period = "凌晨";
        } else if(hour < 8) {
            nightFlag = 0;
            period = "早上";
        } else if(hour < 12) {
            nightFlag = 0;
            period = "上午";
        } else if(hour < 14) {
            nightFlag = 0;
            period = "中午";
        } else if(hour < 18) {
            nightFlag = 0;
            period = "下午";
        } else {
            nightFlag = 1;
            period = "晚上";
        }

        list.add(period + "好");

        VoiceSettings voiceSettings = new VoiceSettings();
        List<String> tmpl = new ArrayList<>();
        tmpl.add(voiceSettings.getGreetingVoice());
        tmpl.add("name_dz.mp3");
        tmpl.add("t07");
        tmpl.add("n" + DateTimeUtils.getHour() + ".mp3");
        tmpl.add("t08");
        tmpl.add("n" + DateTimeUtils.getMinute() + ".mp3");
        tmpl.add("t09");

        // Reads resources through the WeatherApplication singleton, so the application instance
        // must exist before any builder here runs.
        list.add(WeatherApplication.getInstance().getResources().getText(R.string.voice_app_name) + "为您播报");
        list.add("现在时间" + DateTimeUtils.getCurrentTime());
        NowWeather.TodayWeather todayWeather = nowWeather.getToday();
        NowWeather.TomorrowWeather tomorrowWeather = nowWeather.getTomorrow();
        if (nightFlag != 0) {
            if (todayWeather != null) {
                list.add("今天夜间" + todayWeather.getNightWeather());
                tmpl.add("t11");
                tmpl.add("weather/w" + todayWeather.getNightWeatherCode() + ".mp3");
                tmpl.add("t14");
                tmpl.add("n" + todayWeather.getNightTemperature()+ ".mp3");
                tmpl.add("t15");
                list.add("最低气温"+todayWeather.getNightTemperature() + "摄氏度");
            }
            if(tomorrowWeather != null) {
                tmpl.add("t12");
                tmpl.add("weather/w" + tomorrowWeather.getDayWeatherCode() + ".mp3");
                tmpl.add("t13");
                tmpl.add("n" + tomorrowWeather.getDayTemperature()+ ".mp3");
                tmpl.add("t15");
                list.add("明天白天" + tomorrowWeather.getDayWeather()) ;
                list.add("最高气温" + tomorrowWeather.getDayTemperature() + "摄氏度");

            }
        } else if(todayWeather != null) {
            tmpl.add("t10");
            tmpl.add("weather/w" + todayWeather.getDayWeatherCode() + ".mp3");
            tmpl.add("t13");
            tmpl.add("n" + todayWeather.getDayTemperature()+ ".mp3");
            tmpl.add("t15");
            tmpl.add("t11");
            tmpl.add("weather/w" + todayWeather.getNightWeatherCode() + ".mp3");
            tmpl.add("t14");
            tmpl.add("n" + todayWeather.getNightTemperature()+ ".mp3");
            tmpl.add("t15");

            list.add("今天白天"+todayWeather.getDayWeather());
            list.add("最高气温"+todayWeather.getDayTemperature() + "摄氏度");
            list.add("今天夜间"+todayWeather.getNightWeather());
            list.add("最低气温"+todayWeather.getNightTemperature() + "摄氏度");

        }
        return list;
    }

    /**
     * 构造语音播报的完整文案，夜间播报今晚与明天，白天播报今天。
     */
    public String buildSpokenReport(AddedRegion region, NowWeather nowWeather) {
        // Both null checks guard the region name and forecast lookups in the greeting and
        // description helpers. Either null yields an empty string instead of an exception.
        if (region == null || nowWeather == null) {
            DebugLogUtil.log("TodayWeatherContentHelper", "region is null, or now weather is null");
            return "";
        }
        StringBuilder result = new StringBuilder();
        result.append(buildVoiceGreeting(region)).append("，");
        // Night is decided by the settings field here, not by the clock-hour test the static list
        // builders use. A night broadcast needs both today's and tomorrow's forecast; a day
        // broadcast needs only today's.
        String description = settings.isNight()
                ? describeTodayAndTomorrow(nowWeather)
                : describeTodayWeather(nowWeather.getToday());
        // An empty description means a required forecast was null. The greeting already built is
        // discarded, so callers get the same empty result as for null input.
        if (description.isEmpty()) {
            return "";
        }
        result.append(description);
        return result.toString();
    }

    /**
     * 构造带前导空格的播报文案。
     */
    public String buildDisplayReport(AddedRegion region, NowWeather nowWeather) {
        if (region == null || nowWeather == null) {
            DebugLogUtil.log("TodayWeatherContentHelper", "region is null, or now weather is null");
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Differs from buildSpokenReport only in the two leading spaces and in taking the app name
        // from jijia_app_name through buildAppGreeting.
        result.append("  ").append(buildAppGreeting(region)).append("，");
        String description = settings.isNight()
                ? describeTodayAndTomorrow(nowWeather)
                : describeTodayWeather(nowWeather.getToday());
        if (description.isEmpty()) {
            return "";
        }
        result.append(description);
        return result.toString();
    }

    /**
     * 构造今天白天与夜间天气的完整播报文本。
     */
    public static String buildReportText(AddedRegion region, NowWeather nowWeather) {
        // Nothing here checks for null: region, nowWeather and today's forecast must all be
        // present or a call on them throws. The result always describes today's day and night,
        // whatever the hour.
        VoiceSettings voiceSettings = new VoiceSettings();
        StringBuilder builder = new StringBuilder();
        String prompt = voiceSettings.getTimePeriod();
        // An empty period leaves out the whole greeting, so the text then starts directly with the
        // app name.
        if (!prompt.isEmpty()) {
            builder.append(prompt);
            builder.append("好，");
        }
        NowWeather.TodayWeather todayWeather = nowWeather.getToday();
        return builder.append(WeatherApplication.getInstance().getResources().getText(R.string.jijia_app_name))
                .append("为您播报，现在时间").append(DateTimeUtils.getCurrentTime()).append("，")
                .append(region.getName() + ",")
                .append("今天白天" + todayWeather.getDayWeather() + "，最高气温"
                        + todayWeather.getDayTemperature() + "摄氏度，今天夜间"
                        + todayWeather.getNightWeather() + "，最低气温" + todayWeather.getNightTemperature()
                        + "摄氏度。").toString();
    }

    /**
     * 按分句构造播报文案列表。
     */
    public static List<String> buildWeatherSentences(AddedRegion region, NowWeather nowWeather) {
        VoiceSettings voiceSettings = new VoiceSettings();
        List<String> textList = new ArrayList<>();
        String prompt = voiceSettings.getTimePeriod();
        if (!prompt.isEmpty()) {
        }

        NowWeather.TodayWeather todayWeather = nowWeather.getToday();

        // Defaults of 06:00 and 18:00 apply when the forecast gives null or empty times, so
        // isNightTime always gets two times to compare. getToday must not return null.
        String sunrise = "06:00";
        if (!TextUtils.isEmpty(nowWeather.getToday().getSunup())) {
            sunrise = nowWeather.getToday().getSunup();
        }
        String sunset = "18:00";
        if (!TextUtils.isEmpty(nowWeather.getToday().getSunset())) {
            sunset = nowWeather.getToday().getSunset();
        }
        // Arguments are passed as sunset, sunrise, then current time. Unlike buildBroadcastText,
        // night here follows today's sun times, not the 18:00 hour boundary.
        boolean isDark = DateTimeUtils.isNightTime(sunset, sunrise, DateTimeUtils.getCurrentTime());
        // The first entry always combines app name, current time and region name. The weather
        // fragments that follow are added one entry per label and one per value.
        textList.add( WeatherApplication.getInstance().getResources().getText(R.string.jijia_app_name) +"为您播报" + "，现在时间" + DateTimeUtils.getCurrentTime() + "," +  region.getName() + "," );

        if(isDark){
            // Without tomorrow's forecast the night branch tells tonight only, as the voice list
            // does.
            NowWeather.TomorrowWeather tomorrowWeather = nowWeather.getTomorrow();
            // Labels and values are separate entries, each carrying its own leading or trailing
            // punctuation. Joining the list in order therefore rebuilds the sentence.
            textList.add( "今天夜间");
            textList.add( "," + todayWeather.getNightWeather() + ",");
            textList.add( "，最低气温");
            textList.add( "，" + todayWeather.getNightTemperature() +"摄氏度");
            // Only the last fragment of a complete night list ends with a full stop. When tomorrow
            // is missing, the list ends on tonight's temperature with no full stop.
            if (tomorrowWeather != null) {
                textList.add( "，明天白天");
                textList.add( "，" + tomorrowWeather.getDayWeather() + ",");
                textList.add( "，最高气温");
                textList.add( "，" + tomorrowWeather.getDayTemperature() +"摄氏度。");
            }

        }else {
            // The day branch always adds all eight fragments and ends with a full stop.
            // todayWeather must not be null here.
            textList.add("今天白天");
            textList.add("," + todayWeather.getDayWeather() + ",");
            textList.add("，最高气温");
            textList.add("，" + todayWeather.getDayTemperature() + "摄氏度");
            textList.add("，今天夜间");
            textList.add("，" + todayWeather.getNightWeather() + ",");
            textList.add("，最低气温");
            textList.add("，" + todayWeather.getNightTemperature() +"摄氏度。");
        }

        return textList;
    }

    /**
     * 构造播报用的音频列表，数字标记分段。
     */
    public static List<String> buildWeatherVoiceList(AddedRegion region, NowWeather nowWeather) {
        // The list is returned as a whole, with markers "0" to "6" each followed by the clip paths
        // of one segment. In the night branch, 3 and 4 cover tonight and 5 and 6 cover tomorrow.
        // In the day branch, 3 to 6 cover today's day and night. A null forecast drops its markers
        // entirely.
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        List<String> tmpl = new ArrayList<>();
        tmpl.add("0");
        int nightFlag = 0;
        // Uses the same hour boundaries as buildBroadcastText. Each range picks its own greeting
        // clip, and only hour 18 and later sets nightFlag.
        if(hour < 6) {
            nightFlag = 0;
            tmpl.add("voice/t01.mp3");
        } else if(hour < 8) {
            nightFlag = 0;
            tmpl.add("voice/t02.mp3");
        } else if(hour < 12) {
            nightFlag = 0;
            tmpl.add("voice/t03.mp3");
        } else if(hour < 14) {
            nightFlag = 0;
            tmpl.add("voice/t04.mp3");
        } else if(hour < 18) {
            nightFlag = 0;
            tmpl.add("voice/t05.mp3");
        } else {
            nightFlag = 1;
            tmpl.add("voice/t06.mp3");
        }

        // Markers "1" and "2" always follow. The time is spoken as separate hour and minute number
        // clips built from DateTimeUtils values.
        tmpl.add("1");
        tmpl.add("voice/name_dz.mp3");
        tmpl.add("2");
        tmpl.add("voice/t07.mp3");
        tmpl.add("voice/number/n" + DateTimeUtils.getHour() + ".mp3");
        tmpl.add("voice/t08.mp3");
        tmpl.add("voice/number/n" + DateTimeUtils.getMinute() + ".mp3");
        tmpl.add("voice/t09.mp3");

        NowWeather.TodayWeather todayWeather = nowWeather.getToday();
        NowWeather.TomorrowWeather tomorrowWeather = nowWeather.getTomorrow();
        // With nightFlag set and both forecasts null, the list ends after marker "2". In the day
        // branch a null today forecast does the same.
        if (nightFlag != 0) {
            if (todayWeather != null) {
                tmpl.add("3");
                tmpl.add("voice/t11.mp3");
                tmpl.add("voice/weather/w" + todayWeather.getNightWeatherCode() + ".mp3");
                tmpl.add("4");
                tmpl.add("voice/t14.mp3");
                tmpl.add("voice/number/n" + todayWeather.getNightTemperature().replace("-","0") + ".mp3");
                tmpl.add("voice/t15.mp3");
            }
            if(tomorrowWeather != null) {
                tmpl.add("5");
                tmpl.add("voice/t12.mp3");
                tmpl.add("voice/weather/w" + tomorrowWeather.getDayWeatherCode() + ".mp3");
                tmpl.add("6");
                tmpl.add("voice/t13.mp3");
                tmpl.add("voice/number/n" + tomorrowWeather.getDayTemperature().replace("-","0") + ".mp3");
                tmpl.add("voice/t15.mp3");
            }
        } else if(todayWeather != null) {
            tmpl.add("3");
            tmpl.add("voice/t10.mp3");
            tmpl.add("voice/weather/w" + todayWeather.getDayWeatherCode() + ".mp3");
            tmpl.add("4");
            tmpl.add("voice/t13.mp3");
            tmpl.add("voice/number/n" + todayWeather.getDayTemperature().replace("-","0") + ".mp3");
            tmpl.add("voice/t15.mp3");
            tmpl.add("5");
            tmpl.add("voice/t11.mp3");
            tmpl.add("voice/weather/w" + todayWeather.getNightWeatherCode() + ".mp3");
            tmpl.add("6");
            tmpl.add("voice/t14.mp3");
            tmpl.add("voice/number/n" + todayWeather.getNightTemperature().replace("-","0") + ".mp3");
            tmpl.add("voice/t15.mp3");
        }
        return tmpl;
    }

    /**
     * 委托给 buildWeatherVoiceList。
     */
    public static List<String> buildVoiceList(AddedRegion region, NowWeather nowWeather) {
        return buildWeatherVoiceList(region, nowWeather);
    }

    public static boolean isAqiComplete(NowWeather.AQIInfo aqiInfo) {
        // Null input is incomplete, so callers can pass the raw field straight in.
        if (aqiInfo == null) {
            return false;
        }
        // Only the four numeric readings are checked. The three description strings that
        // describeAqi and buildAqiVoiceList use are not checked here.
        if (TextUtils.isEmpty(aqiInfo.getAqi()) || TextUtils.isEmpty(aqiInfo.getNo2())
                || TextUtils.isEmpty(aqiInfo.getPm2p5()) || TextUtils.isEmpty(aqiInfo.getPm10())) {
            return false;
        }
        return true;
    }

    /**
     * The result has no trailing punctuation; buildDisplayReport adds the comma. Example with
     * period 上午: 上午好， then the app name, 为您播报，现在时间, the time, a comma and the region name.
     */
    private String buildAppGreeting(AddedRegion region) {
        StringBuilder greeting = new StringBuilder();
        String prompt = settings.getTimePeriod();
        if (!prompt.isEmpty()) {
            greeting.append(prompt).append("好，");
        }
        greeting.append(WeatherApplication.getInstance().getResources().getText(R.string.jijia_app_name))
                .append("为您播报，现在时间")
                .append(DateTimeUtils.getCurrentTime())
                .append("，")
                .append(region.getName());
        return greeting.toString();
    }

    /**
     * Matches buildAppGreeting except that the app name comes from the voice_app_name resource;
     * buildSpokenReport uses it.
     */
    private String buildVoiceGreeting(AddedRegion region) {
        StringBuilder greeting = new StringBuilder();
        String prompt = settings.getTimePeriod();
        if (!prompt.isEmpty()) {
            greeting.append(prompt).append("好，");
        }
        greeting.append(WeatherApplication.getInstance().getResources().getText(R.string.voice_app_name))
                .append("为您播报，现在时间")
                .append(DateTimeUtils.getCurrentTime())
                .append("，")
                .append(region.getName());
        return greeting.toString();
    }

    /** 今天白天与夜间的天气和温度描述。 */
    private String describeTodayWeather(NowWeather.TodayWeather todayWeather) {
        // Returning an empty string here makes the calling report return empty as well, discarding
        // its greeting.
        if (todayWeather == null) {
            DebugLogUtil.d("TodayWeatherContentHelper", "today weather is null");
            return "";
        }
        StringBuilder result = new StringBuilder();
        result.append("今天白天").append(todayWeather.getDayWeather()).append("，");
        result.append("最高气温").append(todayWeather.getDayTemperature()).append("摄氏度，");
        result.append("今天夜间").append(todayWeather.getNightWeather()).append("，");
        result.append("最低气温").append(todayWeather.getNightTemperature()).append("摄氏度。");
        return result.toString();
    }

    /**
     * Both forecasts are required. If either is missing, the whole night description is dropped
     * rather than giving half of it.
     */
    private String describeTodayAndTomorrow(NowWeather nowWeather) {
        if (nowWeather.getToday() == null || nowWeather.getTomorrow() == null) {
            DebugLogUtil.d("TodayWeatherContentHelper", "today weather or tomorrow is null");
            return "";
        }
        StringBuilder result = new StringBuilder();
        result.append("今天夜间").append(nowWeather.getToday().getNightWeather()).append("，");
        result.append("最低气温")
                .append(nowWeather.getToday().getNightTemperature())
                .append("摄氏度，");
        result.append("明天白天").append(nowWeather.getTomorrow().getDayWeather()).append("，");
        result.append("最高气温")
                .append(nowWeather.getTomorrow().getDayTemperature())
                .append("摄氏度。");
        return result.toString();
    }

    /** 把数字拆成千位、百位和末两位的语音片段。 */
    private static void appendNumberVoices(List<String> voiceList, String text) {
        // Clips are appended to the caller's list in spoken order. Example: "1205" adds n1,
        // nthousandth, n200, then n0 and n5.
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Takes the fourth digit from the right as the thousands digit. For "1205" that is the
            // digit 1, followed by the thousandth clip.
            if (text.length() >= 4) {
                voiceList.add("voice/number/n" + text.charAt(text.length() - 4) + ".mp3");
                voiceList.add("voice/number/nthousandth.mp3");
            }
            if (text.length() >= 3) {
                // Uses the hundreds digit followed by a literal 00. For "1205" this gives
                // n200.mp3; for "115" it gives n100.mp3.
                voiceList.add("voice/number/n" + text.charAt(text.length() - 3) + "00.mp3");
            }

            // Non-numeric text makes parseInt throw after any thousands and hundreds clips were
            // already added. The empty catch then returns with those clips kept. A remainder of 0
            // adds nothing more, so "100" reads as n100 alone.
            int lastTwoDigits = Integer.parseInt(text) % 100;
            if (lastTwoDigits != 0) {
                if (lastTwoDigits < 10) {
                    // With three or more digits, a single final digit gets a zero clip before it,
                    // as in "1205" ending with n0 and n5. A short string such as "5" gives n5
                    // alone.
                    if (text.length() >= 3) {
                        voiceList.add("voice/number/n0.mp3");
                        voiceList.add("voice/number/n" + lastTwoDigits + ".mp3");
                    } else {
                        voiceList.add("voice/number/n" + lastTwoDigits + ".mp3");
                    }
                } else if (lastTwoDigits == 10) {
                    // Exactly 10 after hundreds uses the ten clip alone. A plain "10" has its own
                    // n10 clip.
                    if (text.length() >= 3) {
                        voiceList.add("voice/number/ten.mp3");
                    } else {
                        voiceList.add("voice/number/n" + lastTwoDigits + ".mp3");
                    }
                } else if (lastTwoDigits < 20) {
                    // From 11 to 19 after hundreds, the ten clip is followed by the unit digit:
                    // "115" gives n100, ten, n5. A plain "15" uses the single clip n15.
                    if (text.length() >= 3) {
                        voiceList.add("voice/number/ten.mp3");
                        voiceList.add("voice/number/n" + (lastTwoDigits % 10) + ".mp3");
                    } else {
                        voiceList.add("voice/number/n" + lastTwoDigits + ".mp3");
                    }
                } else {
                    // From 20 to 99 one clip is named by the value itself: "42" gives n42.mp3, and
                    // "1242" ends with the same clip.
                    voiceList.add("voice/number/n" + lastTwoDigits + ".mp3");
                }
            }

        } catch (Exception e) {
        }
    }
}
