/*
 * Carries a command name with up to four string parameters, plus result fields that are filled in
 * through setters after construction: a status, result text, code and metadata, solved hand, flop,
 * turn and river strings, and a hand index. The name and parameters have only getters, so they are
 * fixed once the object is built. Being Serializable, whole instances can be written and read with
 * Java object serialization.
 */
package jdp.server_app;

import java.io.Serializable;

public class FlopServerCommand implements Serializable {
	private String command_name;
	private String parameter_1;
	private String parameter_2;
	private String parameter_3;
	private String parameter_4;

	
	/**
	 * Status starts as false rather than null; the other result fields stay null until their
	 * setter runs.
	 */
	private Boolean status = false;
	private String result;
	private String result_code;
	private String resultMetaData;

	private String solved_hand;
	private String solved_flop;
	private String solved_turn;
	private String solved_river;
	
	private Integer handIndex;
	

	/**
	 * The name is an empty string here rather than null; all four parameters stay null.
	 */
	public FlopServerCommand() {
		this.command_name = "";
	}

	/**
	 * With a semicolon, the text must split into at least three fields: the first becomes the
	 * name, the next two become parameters 1 and 2, and any further fields are ignored. Without a
	 * semicolon, the whole text becomes the name.
	 */
	public FlopServerCommand(String commandListString) {
		if (commandListString.contains(";")) {
			String[] list = commandListString.split(";");
			this.command_name = list[0];
			this.parameter_1 = list[1];
			this.parameter_2 = list[2];
		} else {
			this.command_name = commandListString;
		}
	}

	public FlopServerCommand(String command, String param1) {
		this.command_name = command;
		this.parameter_1 = param1;
	}

	public FlopServerCommand(String command, String param1, String param2) {
		this.command_name = command;
		this.parameter_1 = param1;
		this.parameter_2 = param2;
	}
	
	

	public FlopServerCommand(String command, String param1, String param2, String param3) {
		this.command_name = command;
		this.parameter_1 = param1;
		this.parameter_2 = param2;
		this.parameter_3 = param3;
	}

	public FlopServerCommand(String command, String param1, String param2, String param3, String param4) {
		this.command_name = command;
		this.parameter_1 = param1;
		this.parameter_2 = param2;
		this.parameter_3 = param3;
		this.parameter_4 = param4;
	}

	/**
	 * Shows only the name and the first two parameters, and unset ones print as null, e.g. "CMD a
	 * null".
	 */
	public String toString() {
		return this.command_name + " " + this.parameter_1 + " " + this.parameter_2;
	}

	public String getCommandName() {
		return this.command_name;
	}

	public String getParameter1() {
		return this.parameter_1;
	}

	public String getParameter2() {
		return this.parameter_2;
	}
	public String getParameter3() {
		return this.parameter_3;
	}

	public String getParameter4() {
		return this.parameter_4;
	}


	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultCode() {
		return result_code;
	}

	public void setResultCode(String result_code) {
		this.result_code = result_code;
	}

	public String getSolvedHand() {
		return solved_hand;
	}

	public void setSolvedHand(String solved_hand) {
		this.solved_hand = solved_hand;
	}

	public String getSolvedFlop() {
		return solved_flop;
	}

	public void setSolvedFlop(String solved_flop) {
		this.solved_flop = solved_flop;
	}

	public String getSolvedTurn() {
		return solved_turn;
	}

	public void setSolvedTurn(String solved_turn) {
		this.solved_turn = solved_turn;
	}


	public String getSolvedRiver() {
		return solved_river;
	}

	public void setSolvedRiver(String solved_river) {
		this.solved_river = solved_river;
	}

	public String getResultMetaData() {
		return resultMetaData;
	}

	public void setResultMetaData(String resultMetaData) {
		this.resultMetaData = resultMetaData;
	}

	public Integer getHandIndex() {
		return handIndex;
	}

	public void setHandIndex(Integer handIndex) {
		this.handIndex = handIndex;
	}

}
