package jdp.hand_rank;

import java.util.HashMap;
import java.util.Map;

/**
 * Win percentages (0-100) of one simulation: the hero's, the shared-best share and each villain's,
 * keyed like the simulation keys them.
 */
public class HandRankResult {

    private static final double STRONG_HAND_PERCENTAGE = 25;

    private double heroWinPercentage;
    private double tie;
    private Map<String, Double> handWinPercentage = new HashMap<>();
    private double secondsElapsed;

    public double getHeroWinPercentage() {
        return heroWinPercentage;
    }

    public void setHeroWinPercentage(double heroWinPercentage) {
        this.heroWinPercentage = heroWinPercentage;
    }

    public void setTie(double tie) {
        this.tie = tie;
    }

    public Map<String, Double> getHandWinPercentage() {
        return handWinPercentage;
    }

    public void setHandWinPercentage(Map<String, Double> handWinPercentage) {
        this.handWinPercentage = handWinPercentage;
    }

    public void setSecondsElapsed(double secondsElapsed) {
        this.secondsElapsed = secondsElapsed;
    }

    /**
     * True when two or more hands, the hero included, win more than 25 percent of the deals.
     */
    public boolean isMoreStrongHands() {
        long strongHands = handWinPercentage.values().stream()
                .filter(p -> p > STRONG_HAND_PERCENTAGE)
                .count();
        if (heroWinPercentage > STRONG_HAND_PERCENTAGE) {
            strongHands++;
        }
        return strongHands >= 2;
    }

    /**
     * True when no villain wins more often than the hero.
     */
    public boolean isHeroRankHighest() {
        return handWinPercentage.values().stream().noneMatch(p -> p > heroWinPercentage);
    }
}
