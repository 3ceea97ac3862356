/*
 * Plain data holder for one table: two hand cards, up to five board cards, situation and game-type
 * strings, friendly player names, and bomb pot and straddle flags. All fields are public and set
 * directly.
 */
package jdp.jdclient;

import java.util.ArrayList;
import java.util.List;

public class TableSet {
	
	// TABLE
	public String hand_1;
	public String hand_2;
	public String table_1;
	public String table_2;
	public String table_3;
	public String table_4;
	public String table_5;
	
	// Additional situation info
	public String situation;
	public String bb_count_size;
	public String bb_count_size_capped;
	public String detailed_bb_situation;
	public String game_type;
	public String game_type_name;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<String> friendlyPlayers = new ArrayList<String>();
	public boolean bombPot = false;
	public boolean straddleGame = false;

}
