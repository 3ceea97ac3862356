package jdp.jdclient;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jdp.StrategyManagers.StrategyStates;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.utils.LogLevel;
import jdp.utils.Logger;
import jdp.utils.PlayerActions;

public class LocalPreflopStrategy extends StrategyManager {

    private String hand_string_1;
    private String hand_string_2;
    private String current_sub_directory = "";

    @Override
    public boolean processLoading(StrategyStates state) {
        System.out.println("Loading strategy " + current_table_set.situation);

        hand_string_1 = current_table_set.hand_1.toString() + current_table_set.hand_2.toString();
        hand_string_2 = current_table_set.hand_2.toString() + current_table_set.hand_1.toString();

        return loadFile(current_node);
    }

    @Override
    public void setSelectedAction(Action selected_action) {
        current_node = selected_action;
    }

    private String getDefaultRaiseDirectory(String current_directory, final String node_file) {
        File file = new File(current_directory);
        String[] directories = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File current, String name) {
                if (new File(current, name).isDirectory())
                {
                    String[] parts = name.split("\\.");

                    if (parts.length == 2 && parts[0].equals(node_file))
                    {
                        String[] range = parts[1].split("_");
                        if (range.length == 3 && range[2].equals("D")) {
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        if (directories != null && directories.length == 1) {
            current_sub_directory = current_sub_directory + "/" + directories[0];
            return current_directory + directories[0] + "/" + node_file + ".txt";
        }

        return "";
    }

    private String getExactFile(String current_directory, final String node_file) {
        File file = new File(current_directory);
        String[] files = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File current, String name) {
                if (!new File(current, name).isDirectory() && name.equals(node_file + ".txt")) {
                    return true;
                }

                return false;
            }
        });

        if (files != null && files.length == 1) {
            return current_directory + node_file + ".txt";
        }

        return getDefaultRaiseDirectory(current_directory, node_file);
    }

    private String getPath(final Action selected_action) {

        String node_file = selected_action.node_id.replace(":", "_");
        String current_directory = "";

        if (current_sub_directory.equals("")) {
            current_directory = Main.getProperty("path_to_data") + current_table_set.situation + "/";
        } else {
            current_directory = Main.getProperty("path_to_data") + current_table_set.situation + current_sub_directory + "/";
        }

        if (!selected_action.action_code.equals("RAISE")) {
            return current_directory + node_file + ".txt";
        }

        if (selected_action.villain_raise_percentage == null) {
            return getExactFile(current_directory, node_file);
        }

        File file = new File(current_directory);
        String[] directories = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File current, String name) {
                if (new File(current, name).isDirectory()) {

                    String[] parts = name.split("\\.");

                    if (parts.length == 2 && parts[0].equals(node_file))
                    {
                        String[] range = parts[1].split("_");
                        if (range.length >= 2 && Integer.valueOf(range[0]) <= selected_action.villain_raise_percentage
                                && selected_action.villain_raise_percentage <= Integer.valueOf(range[1]))
                        {
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        if (directories != null && directories.length == 1)
        {
            current_sub_directory = current_sub_directory + "/" + directories[0];
            return current_directory + directories[0] + "/" + node_file + ".txt";
        }

        return getExactFile(current_directory, node_file);
    }

    private boolean loadFile(Action selected_action) {
        previous_node = selected_action;

        String path_text = getPath(selected_action);

        if (path_text.equals("")) {
            return false;
        }

        Path path = FileSystems.getDefault().getPath(path_text);

        try {
            List<String> fileLines = Files.readAllLines(path, StandardCharsets.UTF_8);
            final boolean[] found_header = {false};
            final boolean[] found_probabilities = {false};
            action_list = new ArrayList<>();

            if (fileLines.size() > 1) {
                is_enemy_decision = false;
            } else {
                is_enemy_decision = true;
            }

            fileLines.stream().filter(line -> line.length() > 0).forEach(line -> {
                if (line.startsWith("Hand")) {
                    found_header[0] = true;
                    String[] items = line.split(",");
                    for (int i = 1; i < items.length; i++) {
                        action_list.add(new Action(selected_action.node_id, items[i].trim()));
                    }
                }

                if (line.startsWith(hand_string_1) || line.startsWith(hand_string_2)) {
                    found_probabilities[0] = true;
                    String[] items = line.split(",");
                    for (int i = 1; i < items.length; i++)
                    {
                        action_list.get(i - 1).setProbability(Double.valueOf(items[i]));
                    }
                }
            });

            return true;
        } catch (NoSuchFileException e2) {
            return false;
        } catch (IOException e1) {
            return false;
        }
    }

    @Override
    public List<Action> getActionList(Action selected_action) {

        if (current_node.node_id.equals(selected_action.node_id))
        {
            return action_list;
        }
        else
        {
            if (loadFile(selected_action))
            {
                current_node = selected_action;
                return action_list;
            }
        }

        return null;
    }

    @Override
    public List<Action> getActionList(String command, RawGameDetails rawGameDetails) {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getActionCodeForStrategy(PlayerActions playerAction) {
        Logger.log(LogLevel.ERROR, "LOCAL_PRE_FLOP_STRATEGY", "Unimplemented function getActionCodeForStrategy");
        return "ERROR";
    }
}
