/*
 * A RawDataListener that only sets its logger context to PK_ROOM_LISTENER and starts its server
 * with this class as the listener type.
 */
package jdp.listeners.PK_Integration;

import jdp.listeners.ConnectionListener;
import jdp.listeners.RAW_Integration.RawDataListener;

public class PKRoomListener extends RawDataListener {

    public PKRoomListener() {
        loggerContext = "PK_ROOM_LISTENER";
    }

    public static void StartServer(Integer port) {
        StartServer(port, PKRoomListener.class) ;
    }
}
