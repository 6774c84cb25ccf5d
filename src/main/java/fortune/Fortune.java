/*
 * Holds one fortune result: a name, an index, several text fields, a list of numbers and a
 * FortuneDetail with per-topic texts. Values are set once in the constructor and only read through
 * getters, since the class has no setters.
 */
package fortune;

import java.util.List;

public class Fortune {
    private String name;
    private int index;
    private String summary;
    private String time;
    private List<Integer> numbers;
    private String tip;
    private String good;
    private String bad;
    private FortuneDetail detail;

    /**
     * Stores every argument as given, with no null checks. The numbers list is kept by reference,
     * so getNumbers returns the caller's own list, and later changes to it show through.
     */
    public Fortune(String name, int index, String summary, String time
            , List<Integer> numbers, String tip, String good, String bad, FortuneDetail detail) {
        this.name = name;
        this.index = index;
        this.summary = summary;
        this.time = time;
        this.numbers = numbers;
        this.tip = tip;
        this.good = good;
        this.bad=bad;
        this.detail=detail;
    }

    public FortuneDetail getDetail() {
        return detail;
    }

    public String getGood() {
        return good;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }

    public String getTip() {
        return tip;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getBad() {
        return bad;
    }
}
