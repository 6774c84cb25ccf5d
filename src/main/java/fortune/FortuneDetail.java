/*
 * Holds five texts for one fortune (general, career, love, health and wealth), set once in the
 * constructor and read through getters; Fortune carries one of these as its detail.
 */
package fortune;

public class FortuneDetail {
    private String general;
    private String career;
    private String love;
    private String health;
    private String wealth;

    public FortuneDetail(String general, String career, String love, String health, String wealth) {
        this.general = general;
        this.career = career;
        this.love = love;
        this.health = health;
        this.wealth = wealth;
    }

    public String getCareer() {
        return career;
    }

    public String getGeneral() {
        return general;
    }

    public String getHealth() {
        return health;
    }

    public String getLove() {
        return love;
    }

    public String getWealth() {
        return wealth;
    }

    /**
     * Prints each field in single quotes; a null field is concatenated as the text null, so
     * missing texts do not make this throw.
     */
    @Override
    public String toString() {
        return "FortuneDetail{" +
                "general='" + general + '\'' +
                ", career='" + career + '\'' +
                ", love='" + love + '\'' +
                ", health='" + health + '\'' +
                ", wealth='" + wealth + '\'' +
                '}';
    }
}
