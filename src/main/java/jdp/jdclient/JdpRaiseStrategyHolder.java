package jdp.jdclient;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JdpRaiseStrategyHolder {
    protected static List<JdpRaiseStrategy> raiseStrategies = new ArrayList<>();

    public static void init() {

        // create ObjectMapper instance
        ObjectMapper mapper = new ObjectMapper();

        //convert json file to list of strategies
        try {
            raiseStrategies = mapper.readValue(new File("jdp_raise_strategy.json"), new TypeReference<List<JdpRaiseStrategy>>(){});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static JdpRaiseStrategy getRaiseStrategy(double betSize, double handStrength, double nutPoints) {
        for (JdpRaiseStrategy config : raiseStrategies) {
            if (config.matches(betSize, handStrength, nutPoints))  return config;
        }
        return null;
    }
}
