/*
 * Picks the fortune for a type and a day. typeIndex 0 to 11 selects one of twelve classes in the
 * order of the case labels, and dayOfCycle is passed unchanged to that class's forDay. Any other
 * typeIndex, for example 12 or -1, falls to the default branch and returns null, so callers have
 * to check the result.
 */
package fortune;

public class FortuneFactory {
    public static Fortune create(int typeIndex, int dayOfCycle) {
        switch (typeIndex) {
            case 0:
                return AriesFortune.forDay(dayOfCycle);
            case 1:
                return TaurusFortune.forDay(dayOfCycle);
            case 2:
                return GeminiFortune.forDay(dayOfCycle);
            case 3:
                return CancerFortune.forDay(dayOfCycle);
            case 4:
                return LeoFortune.forDay(dayOfCycle);
            case 5:
                return VirgoFortune.forDay(dayOfCycle);
            case 6:
                return LibraFortune.forDay(dayOfCycle);
            case 7:
                return ScorpioFortune.forDay(dayOfCycle);
            case 8:
                return SagittariusFortune.forDay(dayOfCycle);
            case 9:
                return CapricornFortune.forDay(dayOfCycle);
            case 10:
                return AquariusFortune.forDay(dayOfCycle);
            case 11:
                return PiscesFortune.forDay(dayOfCycle);
            default:
                return null;
        }
    }

}
