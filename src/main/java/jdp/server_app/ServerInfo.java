/*
 * Holds a host and port and converts to and from the host::port text form, so
 * getServerInfo(info.toString()) gives back the same host and port. A non-numeric port makes
 * Integer.valueOf throw NumberFormatException.
 */
package jdp.server_app;

public class ServerInfo {
	private static String separator = "::";
	private String host;
	private Integer port;

	public static ServerInfo getServerInfo(String info) {
		String[] params = info.split(separator);
		return new ServerInfo(params[0], params[1]);
	}

	public ServerInfo(String host, String port) {
		this.host = host;
		this.port = Integer.valueOf(port);
	}

	public ServerInfo(String host, Integer port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public Integer getPort() {
		return port;
	}

	public String toString() {
		return getHost() + separator + getPort();
	}
}
