package jdp.jdclient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Properties;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import jdp.listeners.BOT_Integration.MultiThreadBotListener;
import jdp.listeners.ConnectionListener;
import jdp.listeners.PK_Integration.PKRoomListener;
import jdp.listeners.RAW_Integration.RawDataListener;
import jdp.listeners.TEAM_Integration.TeamPlayListener;
import jdp.server_app.ServerInfo;
import jdp.utils.LogLevel;
import jdp.utils.Logger;

public class Main extends Application {
    private static final int MY_HOTKEY_INDEX = 1;
    private static boolean hotkeyEventReceived = false;

    public static BigBlindRangeMap bigBlindRangeMap = new BigBlindRangeMap();
    public static Properties prop = new Properties();
    public static Properties rangeProp = new Properties();
    public static Properties handStrengthProp = new Properties();
    public static Properties nutHandStrengthProp = new Properties();
    public static Boolean isPrimaryClosed = false;

    public void loadProperties() {
        InputStream input = null;
        InputStream input2 = null;
        InputStream input3 = null;
        InputStream input4 = null;

        try {
            input = new FileInputStream("config.properties");
            // load a properties file
            prop.load(input);

            // The servers are set up before the data files are read, so a missing data file
            // does not leave them unset.
            if (prop.containsKey("multiple_servers"))
            {
                String[] server_list = prop.getProperty("multiple_servers").split(";");
                for (String server_info : server_list)
                {
                    String[] server_params = server_info.split(":");
                    if (server_params.length >= 3) {
                        // <short name>:<host>:<port>;
                        prop.setProperty("SERVER_" + server_params[0], (new ServerInfo(server_params[1], server_params[2])).toString());
                    }
                }
            }

            input2 = new FileInputStream("ranges.txt");
            // load a properties file
            rangeProp.load(input2);

            input3 = new FileInputStream("hand_strength.txt");
            handStrengthProp.load(input3);

            input4 = new FileInputStream("nut_hand_strength.txt");
            nutHandStrengthProp.load(input4);

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                    if (input2 != null) input2.close();
                    if (input3 != null) input3.close();
                    if (input4 != null) input4.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getProperty(String id) {
        return prop.getProperty(id);
    }

    public static String getProperty(String id, String defaultValue) {
        return prop.getProperty(id, defaultValue);
    }

    static Boolean isPropertyValidPort(String id) {
        if (prop.getProperty(id) == null) {
            return false;
        }

        if (prop.getProperty(id).isEmpty()) {
            return false;
        }

        try {
            Integer.parseInt(prop.getProperty(id));
        } catch(NumberFormatException e) {
            return false;
        }

        return true;
    }

    public void start(Stage primaryStage) throws Exception{
        Logger.setApplicationId(String.valueOf(hashCode()));

        loadProperties();
        bigBlindRangeMap.load("DEFAULT");
        PlayerRangeMap.init(rangeProp);
        HansStrengthMap.init(handStrengthProp);
        NutHansStrengthMap.init(nutHandStrengthProp);
        JdpRaiseStrategyHolder.init();

        Group root = new Group();
        Scene scene = new Scene(root, 500, 600);

        primaryStage.setScene(scene);
        primaryStage.setTitle("Main window");
        primaryStage.initStyle(StageStyle.UNIFIED);

        GridPane grid = new GridPane();
        grid.setPadding(new Insets(10, 10, 10, 10));
        grid.setVgap(5);
        grid.setHgap(5);
        scene.setRoot(grid);

        TextField blind_size = new TextField();
        if (prop.getProperty("default_blind") != null) {
            blind_size.setText(prop.getProperty("default_blind"));
        } else {
            blind_size.setText("0.50");
        }

        grid.getChildren().add(blind_size);

        primaryStage.show();
        primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent we) {
                isPrimaryClosed = true;
                Logger.log(LogLevel.DEBUG, "MAIN_WINDOW", "Main window was manually closed");

                if (WindowManager.getInstance().window_list.size() == 0)
                {
                    Logger.log(LogLevel.DEBUG, "MAIN_WINDOW", "Initiating termination of Window Manager");
                    WindowManager.getInstance().terminate();
                    ConnectionListener.stopServers();
                }
            }
       });

        int window_count = Integer.valueOf(prop.getProperty("window_count", "4"));
        for (int i = 0; i < window_count; i++)
        {
            WindowManager.getInstance().newGameWindow(ServerInfo.getServerInfo(prop.getProperty("SERVER_multi")), false, BigDecimal.valueOf(Double.valueOf(blind_size.getText())));
        }

        WindowManager.getInstance().registerHotKey(prop.getProperty("card_a", "a"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_k", "k"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_q", "q"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_j", "j"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_t", "t"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_9", "9"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_8", "8"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_7", "7"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_5", "5"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_6", "6"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_4", "4"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_3", "3"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_2", "2"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_h", "h"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_d", "d"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_s", "s"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("card_c", "c"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("position_bb", "1"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("position_sb", "2"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("position_bu", "3"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("position_co", "4"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("position_mp", "5"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("position_utg", "6"));

        WindowManager.getInstance().registerHotKey(prop.getProperty("action_call", "shift"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("action_1", "a"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("action_2", "s"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("action_3", "d"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("action_4", "f"));
        WindowManager.getInstance().registerHotKey(prop.getProperty("action_fold", "m"));

        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                Logger.log(LogLevel.DEBUG, "SHUT_DOWN_HOOK", "Client CLOSED");
                Logger.closeLogging();
            }
        });

        if (isPropertyValidPort("bot_listener_port")) {
            MultiThreadBotListener.StartServer(Integer.valueOf(prop.getProperty("bot_listener_port")));
        }

        if (isPropertyValidPort("raw_data_listener_port")) {
            RawDataListener.StartServer(Integer.valueOf(prop.getProperty("raw_data_listener_port")));
        }

        if (isPropertyValidPort("pk_room_listener_port")) {
            PKRoomListener.StartServer(Integer.valueOf(prop.getProperty("pk_room_listener_port")));
        }

        if (isPropertyValidPort("team_play_listener_port")) {
            TeamPlayListener.StartServer(Integer.valueOf(prop.getProperty("team_play_listener_port")), prop.getProperty("clicker_host"), isPropertyValidPort("clicker_port") ? Integer.valueOf(prop.getProperty("clicker_port")) : null);
        }

        primaryStage.setIconified(true);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
