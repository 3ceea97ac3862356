package jdp.jdclient;

import java.util.Objects;

import jdp.utils.PlayerActions;

public class JdpRaiseStrategy {
    private Double id;
    private Double betSizeMin;
    private Double betSizeMax;
    private Double handStrengthMin;
    private Double handStrengthMax;
    private Double nutPointsMin;
    private Double nutPointsMax;
    private PlayerActions action;
    private Double value;

    public boolean matches(double betSize, double handStrength, double nutPoints) {
        if (Objects.nonNull(betSizeMin) && betSize < betSizeMin) return false;
        if (Objects.nonNull(betSizeMax) && betSize >= betSizeMax) return false;
        if (Objects.nonNull(handStrengthMin) && handStrength < handStrengthMin) return false;
        if (Objects.nonNull(handStrengthMax) && handStrength >= handStrengthMax) return false;
        if (Objects.nonNull(nutPointsMin) && nutPoints < nutPointsMin) return false;
        if (Objects.nonNull(nutPointsMax) && nutPoints >= nutPointsMax) return false;
        return true;
    }

    public Double getId() {
        return id;
    }

    public void setId(Double id) {
        this.id = id;
    }

    public Double getBetSizeMin() {
        return betSizeMin;
    }

    public void setBetSizeMin(Double betSizeMin) {
        this.betSizeMin = betSizeMin;
    }

    public Double getBetSizeMax() {
        return betSizeMax;
    }

    public void setBetSizeMax(Double betSizeMax) {
        this.betSizeMax = betSizeMax;
    }

    public Double getHandStrengthMin() {
        return handStrengthMin;
    }

    public void setHandStrengthMin(Double handStrengthMin) {
        this.handStrengthMin = handStrengthMin;
    }

    public Double getHandStrengthMax() {
        return handStrengthMax;
    }

    public void setHandStrengthMax(Double handStrengthMax) {
        this.handStrengthMax = handStrengthMax;
    }

    public Double getNutPointsMin() {
        return nutPointsMin;
    }

    public void setNutPointsMin(Double nutPointsMin) {
        this.nutPointsMin = nutPointsMin;
    }

    public Double getNutPointsMax() {
        return nutPointsMax;
    }

    public void setNutPointsMax(Double nutPointsMax) {
        this.nutPointsMax = nutPointsMax;
    }

    public PlayerActions getAction() {
        return action;
    }

    public void setAction(PlayerActions action) {
        this.action = action;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
