/*
 * Accumulates one hand's state from a fixed call order: setTable, addPlayer for each seat,
 * setHero, then processAction and nextStreet as the hand goes on. setHero sorts the players into
 * button order and names their positions, and getSituation and getMaxLoss then read those
 * positions and stacks relative to the hero. processAction keeps the pot, each player's total on
 * the street, the street's highest total and the raise counts, and nextStreet resets the
 * per-street parts. The team play fields are only stored here and handed out through their setters
 * and getters.
 */
package jdp.listeners.RAW_Integration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jdp.utils.GameStage;
import jdp.utils.PlayerActions;
import jdp.utils.RangeExtractor;

/**
 * The state of one hand as a raw data client reports it: the table, the players and their
 * actions, the pot and the board, and what team play adds to it.
 */
public class RawGameDetails {

    /**
     * Positions of the seats after the big blind up to the button, by how many there are.
     */
    private static final String[][] MIDDLE_POSITIONS = {
            {},
            {"CO"},
            {"MP", "CO"},
            {"UTG", "MP", "CO"},
            {"UTG", "MP", "CO-1", "CO"},
            {"UTG-1", "UTG", "MP", "CO-1", "CO"},
            {"UTG-1", "UTG", "MP", "CO-1", "CO", "BU-1"}
    };

    /**
     * Starts at PREFLOP; within this class only nextStreet changes it.
     */
    public GameStage currentStage = GameStage.PREFLOP;

    private String gameId;
    private String buttonSeat;
    /**
     * Zero until setTable is called.
     */
    private Double blindSize = 0d;
    private boolean bombPot = false;
    private final List<PlayerInfo> players = new ArrayList<>();
    private PlayerInfo heroPlayer;
    private final List<String> board = new ArrayList<>();

    /**
     * Every chip put in, antes and fold amounts included, summed across streets; a COLLECT does
     * not take any of it back.
     */
    private Double pot = 0d;
    /**
     * The highest street total of any player, with antes left out; it goes back to zero on each
     * new street.
     */
    private Double currentRaise = 0d;
    /**
     * Each player's chips on the current street, keyed by name, with antes left out.
     */
    private final Map<String, Double> streetAmounts = new HashMap<>();
    /**
     * Counts only RAISE preflop, while after the flop BET and RAISE both count, and that count
     * restarts each street.
     */
    private int preflopRaiseCount = 0;
    private int postFlopRaiseCount = 0;
    private boolean straddle = false;
    /**
     * Stays true for the rest of the hand once the hero has straddled.
     */
    private boolean heroIsStraddle = false;

    private List<String> friendListFromRequest = new ArrayList<>();
    private List<String> friendlyPlayers = new ArrayList<>();
    private Set<String> knownCards = new HashSet<>();
    private List<String> foldedCards = new ArrayList<>();
    private List<String> activePlayerCards = new ArrayList<>();
    private Map<String, List<String>> activeFriendsCards = new HashMap<>();
    private boolean useTeamPlayStrategy = false;

    public void setTable(String tableId, String handId, String buttonSeat, Double blindSize) {
        this.gameId = tableId + "_" + handId;
        this.buttonSeat = buttonSeat;
        this.blindSize = blindSize;
    }

    public void addPlayer(PlayerInfo player) {
        players.add(player);
    }

    /**
     * Marks the hero and gives every player a position, counted in seat order from the button.
     */
    public void setHero(String name) {
        // The name must belong to an added player, since getPlayer gives null otherwise.
        heroPlayer = getPlayer(name);
        heroPlayer.setHero();

        // Seats sort as integers, so seat 10 follows seat 9 rather than seat 1.
        players.sort(Comparator.comparingInt(p -> Integer.parseInt(p.getSeatNumber())));
        int button = 0;
        // Finds the first player at or after the button seat. With seats 2, 5, 7, 9 and button 7
        // the index is 2, and the rotation makes the order 7, 9, 2, 5, named BU, SB, BB, CO. An
        // empty button seat passes to the next higher seat; past the highest seat the index equals
        // the size, the rotation does nothing and the lowest seat becomes BU.
        while (button < players.size() && Integer.parseInt(players.get(button).getSeatNumber()) < Integer.parseInt(buttonSeat)) {
            button++;
        }
        Collections.rotate(players, -button);

        players.get(0).setButton();
        List<String> positions = new ArrayList<>(List.of("BU"));
        // Heads-up, the button is followed only by the big blind.
        if (players.size() == 2) {
            positions.add("BB");
        } else {
            positions.add("SB");
            positions.add("BB");
            // The row index is the player count less three, so the table covers three to nine
            // players; six players take row 3 and end up BU, SB, BB, UTG, MP, CO.
            positions.addAll(List.of(MIDDLE_POSITIONS[players.size() - 3]));
        }
        for (int i = 0; i < players.size(); i++) {
            players.get(i).setPlayerPosition(positions.get(i));
        }
    }

    /**
     * Applies one action: the player's chips and action, the pot, the raise on this street, the
     * raise counts, and preflop the player's range. COLLECT gives the player the chips won.
     */
    public void processAction(String name, PlayerActions action, Double amount) {
        // A COLLECT returns early and leaves the pot, the street totals and the current action
        // untouched.
        PlayerInfo player = getPlayer(name);
        if (action == PlayerActions.COLLECT) {
            player.increaseAmount(amount, action);
            player.won();
            return;
        }

        player.reduceAmount(amount, action);
        pot += amount;
        if (action != PlayerActions.ANTE) {
            // Amounts add up per player, so each one is the chips put in by this action: an SB
            // posting 0.5 and then another 2.5 reaches a street total of 3.0, and currentRaise
            // becomes 3.0 unless someone has more.
            currentRaise = Math.max(currentRaise, streetAmounts.merge(name, amount, Double::sum));
        }
        if (action == PlayerActions.FOLD) {
            player.fold();
        }
        if (action == PlayerActions.STRADDLE) {
            straddle = true;
            heroIsStraddle = heroIsStraddle || player.isHero();
        }

        if (isGameStagePreflop()) {
            if (action == PlayerActions.RAISE) {
                preflopRaiseCount++;
            }
            // Every preflop action except COLLECT, blinds and antes included, goes through
            // RangeExtractor together with the player's range so far.
            player.setRange(RangeExtractor.getRange(action, player.getRange()));
        } else if (action == PlayerActions.RAISE || action == PlayerActions.BET) {
            postFlopRaiseCount++;
        }
        // The count passed already includes this action; after the flop it comes from the current
        // street.
        player.setCurrentAction(action, amount, currentStage, isGameStagePreflop() ? preflopRaiseCount : postFlopRaiseCount);
    }

    /**
     * Deals the cards of a new street, which starts with no raise.
     */
    public void nextStreet(GameStage stage, String... cards) {
        currentStage = stage;
        // Cards are appended, so flop, turn and river calls in that order put them at indexes 0 to
        // 4 for the board card getters; the pot and the preflop raise count carry over.
        board.addAll(List.of(cards));
        currentRaise = 0d;
        postFlopRaiseCount = 0;
        streetAmounts.clear();
    }

    /**
     * The hero's position, then the other active players' positions, e.g. "BUvsBB".
     */
    public String getSituation() {
        // The hero comes first even after folding, and the others follow in button order, so a
        // hero in the SB with the button folded gives "SBvsBB".
        List<String> positions = new ArrayList<>(List.of(heroPlayer.getPosition()));
        getActivePlayers().stream().filter(p -> !p.isHero()).forEach(p -> positions.add(p.getPosition()));
        return String.join("vs", positions);
    }

    /**
     * The smaller of the hero's stack and the largest stack among the other active players.
     */
    public Double getMaxLoss() {
        // A hero with 80 against stacks of 120 and 50 gives 80; with no other active player the
        // other side is 0, and so is the result.
        double largestOther = getActivePlayers().stream().filter(p -> !p.isHero())
                .mapToDouble(PlayerInfo::getCurrentAmount).max().orElse(0);
        return Math.min(heroPlayer.getCurrentAmount(), largestOther);
    }

    public PlayerInfo getPlayer(String name) {
        // Returns the first match in list order, or null when no player has the name.
        return players.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * The players still in the hand, in seat order from the button once the hero is set.
     */
    public List<PlayerInfo> getActivePlayers() {
        // Builds a new unmodifiable list on every call, so a list already returned does not follow
        // later folds.
        return players.stream().filter(PlayerInfo::isStillPlaying).toList();
    }

    public List<PlayerInfo> getActivePlayerList() {
        return getActivePlayers();
    }

    public int getActiveFriendlyPlayersCount() {
        return (int) getActivePlayers().stream().filter(PlayerInfo::isFriendly).count();
    }

    public PlayerInfo getHeroPlayer() {
        return heroPlayer;
    }

    public boolean isHero(String name) {
        return heroPlayer != null && heroPlayer.getName().equals(name);
    }

    public List<String> getHeroHand() {
        return List.of(heroPlayer.getHandCard1(), heroPlayer.getHandCard2());
    }

    public boolean heroIsBB() {
        return heroPlayer != null && "BB".equals(heroPlayer.getPosition());
    }

    public boolean heroIsStraddle() {
        return heroIsStraddle;
    }

    public boolean isStraddle() {
        return straddle;
    }

    public boolean isGameStagePreflop() {
        return currentStage == GameStage.PREFLOP;
    }

    public List<String> getBoard() {
        return board;
    }

    private String getBoardCard(int index) {
        // Null for a street not dealt yet.
        return board.size() > index ? board.get(index) : null;
    }

    public String getFlopCard1() {
        return getBoardCard(0);
    }

    public String getFlopCard2() {
        return getBoardCard(1);
    }

    public String getFlopCard3() {
        return getBoardCard(2);
    }

    public String getTurnCard() {
        return getBoardCard(3);
    }

    public String getRiverCard() {
        return getBoardCard(4);
    }

    public String getGamedId() {
        return gameId;
    }

    public Double getBlindSize() {
        return blindSize;
    }

    public Double getPot() {
        return pot;
    }

    public Double getCurrentRaise() {
        return currentRaise;
    }

    public int getPreflopRaiseCount() {
        return preflopRaiseCount;
    }

    public Integer getPostFlopRaiseCount() {
        return postFlopRaiseCount;
    }

    public boolean isBombPot() {
        return bombPot;
    }

    public void setBombPot(boolean bombPot) {
        this.bombPot = bombPot;
    }

    public List<String> getFriendListFromRequest() {
        return friendListFromRequest;
    }

    public void setFriendListFromRequest(List<String> friendListFromRequest) {
        this.friendListFromRequest = friendListFromRequest;
    }

    public List<String> getFriendlyPlayers() {
        return friendlyPlayers;
    }

    public void setFriendlyPlayers(List<String> friendlyPlayers) {
        this.friendlyPlayers = friendlyPlayers;
    }

    public Set<String> getKnownCards() {
        return knownCards;
    }

    public void setKnownCards(Set<String> knownCards) {
        this.knownCards = knownCards;
    }

    public List<String> getFoldedCards() {
        return foldedCards;
    }

    public void setFoldedHands(List<String> foldedCards) {
        this.foldedCards = foldedCards;
    }

    public void setActivePlayerCards(List<String> activePlayerCards) {
        this.activePlayerCards = activePlayerCards;
    }

    public Map<String, List<String>> getActiveFriendsCards() {
        return activeFriendsCards;
    }

    public void setActiveFriendsCards(Map<String, List<String>> activeFriendsCards) {
        this.activeFriendsCards = activeFriendsCards;
    }

    public boolean isUseTeamPlayStrategy() {
        return useTeamPlayStrategy;
    }

    public void setUseTeamPlayStrategy(boolean useTeamPlayStrategy) {
        this.useTeamPlayStrategy = useTeamPlayStrategy;
    }
}
