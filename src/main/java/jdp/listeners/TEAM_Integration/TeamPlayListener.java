package jdp.listeners.TEAM_Integration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jdp.jdclient.Action;
import jdp.listeners.ConnectionListener;
import jdp.listeners.RAW_Integration.PlayerInfo;
import jdp.listeners.RAW_Integration.RawDataListener;
import jdp.utils.LogLevel;
import jdp.utils.Logger;
import jdp.utils.PlayerActions;

public class TeamPlayListener extends RawDataListener {

    private final TeamPlayManager teamPlayManager;
    private String forceFoldLog = "";
    public static Map<String,Integer> handIndex = null;
    private static Map<String,ArrayList<Boolean>> handRankMap = null;

    public TeamPlayManager getTeamPlayManager() {
        return teamPlayManager;
    }

    public static void StartServer(Integer port, String clickerHost, Integer clickerPort){
        ConnectionListener.StartServer(port,TeamPlayListener.class);
    }

    public static void startOfServer(){
        if (handRankMap == null)  loadTeamPlayData();
    }

    public TeamPlayListener(){
        super();
        teamPlayManager = TeamPlayManager.getInstance();
        rawGameDetails.setUseTeamPlayStrategy(true);
        loggerContext = "TEAM_PLAY_LISTENER";
    }

    @Override
    protected void startOfThread(){
        Logger.createThreadLogCache();
    }

    @Override
    protected void processNewTable(String commandLine, String tableId, String buttonSeat, String gameType) {
        super.processNewTable(commandLine, tableId, buttonSeat, null);
        teamPlayManager.addGame(rawGameDetails.getGamedId());
    }

    @Override
    protected void processNewPlayer(String playerName, String placeAtTable, Double amount) {
        super.processNewPlayer(playerName, placeAtTable, amount);
        teamPlayManager.addTeamPlayer(rawGameDetails.getGamedId(),playerName,rawGameDetails.getFriendListFromRequest());
        if(teamPlayManager.isPlayerFriendly(playerName,rawGameDetails.getFriendListFromRequest())) rawGameDetails.getPlayer(playerName).markAsFriendly();
    }

    @Override
    protected void processSetHero(String heroName) {
        super.processSetHero(heroName);
        teamPlayManager.addTeamPlayer(rawGameDetails.getGamedId(),heroName,rawGameDetails.getFriendListFromRequest());
        PlayerInfo hero = rawGameDetails.getHeroPlayer();
        teamPlayManager.addHeroCard(rawGameDetails.getGamedId(),heroName,hero.getHandCard1(),hero.getHandCard2(),hero.getHandCardRankString());
    }

    @Override
    protected void processPlayerAction(String playerName, PlayerActions playerAction, Double actionValue) {
        if(isHeroFriendly() && PlayerActions.FOLD.equals(playerAction)) {
            teamPlayManager.processFoldedPlayer(rawGameDetails.getGamedId(),playerName);
            rawGameDetails.setFoldedHands(teamPlayManager.getFoldedHands(rawGameDetails.getGamedId()));
        }
        super.processPlayerAction(playerName,playerAction, actionValue);
    }

    @Override
    protected void continueGetActions(boolean heroFriendly) {
        if(rawGameDetails.isGameStagePreflop() && friendsExist() && shouldFold()){
            Logger.log(LogLevel.INFO,"FRIENDLY_PLAYERS","Based on FRIENDLY_PLAYERS rule validations HERO should fold");
            List<Action> actionList = handle[0].processBotForceFold(forceFoldLog,true);
            super.buildResponseToClient(actionList);
        }
        else {
            List<String> activePlayerCards = new ArrayList<>();
            Set<String> knownCards = new HashSet<>(rawGameDetails.getFoldedCards());
            Map<String, List<String>> activeFriendsCards = new HashMap<>();
            for (TeamPlayer teamPlayer : teamPlayManager.getTeamPlayers(rawGameDetails.getGamedId())) {
                if (!teamPlayer.getCards().isEmpty()) {
                    PlayerInfo playerInfo = rawGameDetails.getPlayer(teamPlayer.getName());
                    if (Objects.nonNull(playerInfo)) {
                        activePlayerCards.add(playerInfo.getPosition() + "_" + String.join("-", teamPlayer.getCards()));
                        if (!playerInfo.isHero()) {
                            knownCards.addAll(teamPlayer.getCards());
                            activeFriendsCards.put(playerInfo.getPosition(), teamPlayer.getCards());
                        }else{
                            activeFriendsCards.put("hero",teamPlayer.getCards());
                        }
                    }
                }
            }
            rawGameDetails.setActiveFriendsCards(activeFriendsCards);
            rawGameDetails.setActivePlayerCards(activePlayerCards);
            rawGameDetails.setKnownCards(knownCards);
            super.continueGetActions(isHeroFriendly());
        }
    }

    @Override
    protected void initPreFlop() {
        if(isHeroFriendly()) {
            rawGameDetails.setFriendlyPlayers(teamPlayManager.getTeamPlayerNames(rawGameDetails.getGamedId()));
        }
        super.initPreFlop();
    }

    private boolean isHeroFriendly(){
        return !Objects.isNull(rawGameDetails.getHeroPlayer()) && teamPlayManager.getTeamPlayerNames(rawGameDetails.getGamedId()).contains(rawGameDetails.getHeroPlayer().getName());
    }

    private Boolean friendsExist(){
        if(Objects.isNull(rawGameDetails.getHeroPlayer())) return false;
        return teamPlayManager.hasFriendlyPlayers(rawGameDetails.getGamedId(),rawGameDetails.getHeroPlayer().getName());
    }

    private Boolean shouldFold() {
        if(!isHeroFriendly()) return false;
        Double currentRaise = rawGameDetails.getCurrentRaise();
        if (currentRaise == 0d) currentRaise = rawGameDetails.getBlindSize();
        if( rawGameDetails.getBlindSize() > 0d && Objects.nonNull(rawGameDetails.getHeroPlayer()) && ((currentRaise - rawGameDetails.getHeroPlayer().getLastActionValue())/rawGameDetails.getBlindSize()) < 12d )
            return false;

        boolean foundNonFriendly = false;
        for(PlayerInfo player: rawGameDetails.getActivePlayerList()){
            if(!teamPlayManager.getTeamPlayerNames(rawGameDetails.getGamedId()).contains(player.getName())){
                foundNonFriendly = true;
                break;
            }
        }
        if(!foundNonFriendly) {
            Logger.log(LogLevel.INFO,"FRIENDLY_PLAYERS","All players at the table are FRIENDLY skipping validation of cards");
            return false;
        }
        if((rawGameDetails.heroIsStraddle() || ( !rawGameDetails.isStraddle() && rawGameDetails.heroIsBB() ) ) &&
                rawGameDetails.getActivePlayerList().stream().noneMatch( p -> Objects.nonNull(p.getLastAction()) && PlayerActions.RAISE.equals(p.getLastAction()))
                ) return false;
        String heroCards = rawGameDetails.getHeroPlayer().getHandCardRankString();
        Integer heroCardIndex = handIndex.get(heroCards);
        if(heroCardIndex != null) {
            if (handIndex != null && !handIndex.isEmpty()) {
                ArrayList<String> friendCardsList = new ArrayList<>();
                Integer topFriendCardIndex = null;
                for (TeamPlayer teamPlayer : teamPlayManager.getTeamPlayers(rawGameDetails.getGamedId())) {
                    if (!rawGameDetails.isHero(teamPlayer.getName()) && teamPlayer.getHandCardRank() != null && !Objects.isNull(teamPlayer.getName()) && !Objects.isNull(rawGameDetails.getPlayer(teamPlayer.getName()))) {
                        String friendCards = teamPlayer.getHandCardRank();
                        PlayerActions lastAction = rawGameDetails.getPlayer(teamPlayer.getName()).getLastAction();
                        Logger.log(LogLevel.DEBUG, "FRIENDLY_PLAYERS", "Player " + teamPlayer.getName() + " with cards " + friendCards + " (" + handIndex.get(friendCards) + ") last action: " + (lastAction != null ? lastAction.toString() : "none"));
                        if (Objects.nonNull(lastAction) && (PlayerActions.RAISE.equals(lastAction) || PlayerActions.CALL.equals(lastAction))) {
                            friendCardsList.add(friendCards);
                            if(topFriendCardIndex == null || topFriendCardIndex > handIndex.get(friendCards)) topFriendCardIndex = handIndex.get(friendCards);
                        }
                    }
                }

                for(String friendCards : friendCardsList) {
                    if (!handRankMap.get(friendCards).get(heroCardIndex)) {
                        forceFoldLog = "Hero " + heroCards + " (" + heroCardIndex + ") vs. " + friendCards + " (" + handIndex.get(friendCards) + ") friend. Based on HandRank result = FOLD";
                        Logger.log(LogLevel.INFO, "FRIENDLY_PLAYERS", forceFoldLog);
                        return true;
                    } else {
                        Logger.log(LogLevel.INFO, "FRIENDLY_PLAYERS", "Hero " + heroCards + " vs. " + friendCards + " friend. Based on HandRank result = CONTINUE");
                    }
                }
                Logger.log(LogLevel.INFO, "FRIENDLY_PLAYERS", "After passing all FRIENDLY_PLAYERS validation rules HERO with cards " + heroCards + " (" + heroCardIndex + ") result = CONTINUE");
            }
        }
        return false;
    }

    private static void loadTeamPlayData(Map<String,Integer> tmpHandIndex, Map<String,ArrayList<Boolean>> tmpHandRankMap, String fileName) {
        Logger.log( LogLevel.DEBUG, "HAND_RANK","Loading hand rank setup");
        // Read cards for handRankMap setup
        Path path = FileSystems.getDefault().getPath(fileName);
        try {
            List<String> handComparisonMapSource = Files.readAllLines(path, StandardCharsets.UTF_8);
            for (String line : handComparisonMapSource) {
                if(line.isEmpty())continue;
                String[] items = line.split("\t");
                
                if (items.length < 2) { 
                    Logger.log( LogLevel.ERROR, "HAND_RANK", "Incorrect setup line was found while parsing file: " + line); 
                    continue;
                }
                
                tmpHandIndex.put(items[1],Integer.valueOf(items[0]));
                tmpHandRankMap.put(items[1],getInitialArray(handComparisonMapSource.size()));
                if(items.length == 3) {
                    try {
                        String[] references = items[2].split(";");
                        for (String ref : references) {
                            if (ref.contains("-")) {
                                String[] indexes = ref.split("-");
                                for (int i = Integer.parseInt(indexes[0]); i <= Integer.parseInt(indexes[1]); i++) {
                                    tmpHandRankMap.get(items[1]).set(i, true);
                                }
                            } else {
                                tmpHandRankMap.get(items[1]).set(Integer.parseInt(ref), true);
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException ex) {
                        Logger.log( LogLevel.ERROR, "HAND_RANK","Incorrect setup line was found while parsing file: " + line);
                    }
                }
            }
        } catch (IOException e1) {
            Logger.log(LogLevel.ERROR, "HAND_RANK","Failed to read handCardRank from file " + path.getFileName());
            return;
        }
        Logger.log( LogLevel.DEBUG, "HAND_RANK","Finished loading setup");
    }

    private static void loadTeamPlayData() {
        handIndex = new HashMap<>();
        handRankMap = new HashMap<>();
        loadTeamPlayData(handIndex,handRankMap, "hand_rank.csv");
    }

    private static ArrayList<Boolean> getInitialArray(Integer size){
        ArrayList<Boolean> result = new ArrayList<>();
        for(int i=0;i<=size;i++){
            result.add(false);
        }
        return result;
    }
}
