package jdp.listeners.TEAM_Integration;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class TeamPlayer implements Serializable {
    private String name;
    private String card1;
    private String card2;

    private String handCardRank;

    public TeamPlayer(String name) {
        this.name = name;
    }

    public List<String> getCards() {
        if(Objects.isNull(card1) || Objects.isNull(card2)) return Collections.emptyList();
        return Arrays.asList(card1, card2);
    }

    public void setCards(String card1, String card2, String handCardRank) {
        this.card1 = card1;
        this.card2 = card2;
        this.handCardRank = handCardRank;
    }

    public String getName() {
        return name;
    }

    public String getHandCardRank() {
        return handCardRank;
    }
}
