package jdp.StrategyManagers;

import java.util.ArrayList;
import java.util.List;

import jdp.hand_rank.HandRankService;
import jdp.jdclient.Action;
import jdp.jdclient.JdpRaiseStrategy;
import jdp.jdclient.JdpRaiseStrategyHolder;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.utils.LogLevel;
import jdp.utils.Logger;
import jdp.utils.PlayerActions;
import jdp.utils.RangeUtils;

/**
 * The local strategy of FullServerStrategy: team play rules on the server's actions, and the
 * actions of jdp_raise_strategy.json once the server has failed.
 */
public class JdpStrategy {

    private final PostFlopTeamPlayService postFlopTeamPlayService = new PostFlopTeamPlayService();
    private final HandRankService handRankService = new HandRankService();
    private String comment = "";

    public String getComment() {
        return comment;
    }

    /**
     * Post-flop the team play rules may change the selected action; preflop, or with no hand
     * details, the actions stay as they are.
     */
    public List<Action> applyTeamPlayStrategy(RawGameDetails rawGameDetails, List<Action> actions) {
        comment = "";
        if (rawGameDetails == null || rawGameDetails.isGameStagePreflop()) {
            return actions;
        }
        List<Action> result = postFlopTeamPlayService.applyTeamPlay(actions, rawGameDetails);
        comment = postFlopTeamPlayService.getMessage();
        if (!comment.isEmpty()) {
            Logger.log(LogLevel.INFO, "JDP_STRATEGY", comment);
        }
        return result;
    }

    /**
     * One selected action from the first raise strategy that matches the bet size, the hero's
     * hand strength against the enemy range and the nut points; FOLD when none matches.
     */
    public List<Action> applyJdpStrategy(RawGameDetails rawGameDetails) {
        comment = "";
        if (rawGameDetails == null) {
            return new ArrayList<>();
        }

        StringBuilder nutComment = new StringBuilder();
        double betSize = PostFlopTeamPlayService.getBetSize(rawGameDetails);
        String rangeCode = RangeUtils.getRangeCode(rawGameDetails);
        List<String> ranges = RangeUtils.getRanges(rangeCode);
        List<String> board = rawGameDetails.getBoard();
        double handStrength = handRankService.getHeroWinRateVsRange(rawGameDetails.getHeroHand(),
                board.subList(0, Math.min(3, board.size())), rawGameDetails.getTurnCard(), rawGameDetails.getRiverCard(), ranges, null);
        int nutPoints = rawGameDetails.isGameStagePreflop() ? 0 : handRankService.getNutPoints(rawGameDetails, ranges, nutComment);

        JdpRaiseStrategy strategy = JdpRaiseStrategyHolder.getRaiseStrategy(betSize, handStrength, nutPoints);
        Action action = new Action("r:0");
        action.action_code = strategy == null ? PlayerActions.FOLD.name() : strategy.getAction().name();
        action.is_game_end = PlayerActions.FOLD.name().equals(action.action_code);
        if (strategy != null && strategy.getValue() != null) {
            action.action_value = (int) Math.round(strategy.getValue() * 10);
        }
        action.random_selected = true;
        action.setProbability(100.0);

        comment = String.format("JDP STRATEGY >>> Enemy range: %s   Hand strength: %.2f   Nut points: %s   BET size: %.2f   Strategy: %s%s",
                rangeCode.isEmpty() ? "FULL RANGE" : rangeCode, handStrength, nutPoints, betSize,
                strategy == null ? "none, FOLD" : strategy.getId(), nutComment);
        Logger.log(LogLevel.INFO, "JDP_STRATEGY", comment);
        return new ArrayList<>(List.of(action));
    }
}
