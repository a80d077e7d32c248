package IxdeLix;

public class ConnectionOptions {
    public String autoDetect, server, user, password, port, authScheme, sslMode, tunnelProtocol;
}
