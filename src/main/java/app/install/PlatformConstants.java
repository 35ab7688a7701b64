package app.install;

/**
 * Encoded string constants, decoded when the class is loaded.
 */
public class PlatformConstants {
    public static final String KNOWN_INSTALLER_FIRST;
    public static final String KNOWN_INSTALLER_SECOND;
    public static final String KNOWN_INSTALLER_THIRD;
    public static final String MARKET_CHANNEL_FIRST;
    public static final String MARKET_CHANNEL_SECOND;
    public static final String MARKET_CHANNEL_THIRD;
    public static final String MARKET_CHANNEL_FOURTH;
    public static final String MARKET_CHANNEL_FIFTH;
    public static final String NETWORK_INTERFACE_FIRST;
    public static final String NETWORK_INTERFACE_SECOND;
    public static final String NETWORK_INTERFACE_THIRD;
    public static final String PLATFORM_CONFIG_FIRST;
    public static final String PLATFORM_CONFIG_SECOND;
    public static final String PLATFORM_CONFIG_THIRD;
    public static final String PLATFORM_CONFIG_FOURTH;
    public static final String PLATFORM_CONFIG_FIFTH;
    public static final String TRUST_ENTRY_FIRST;
    public static final String TRUST_ENTRY_SECOND;
    public static final String TRUST_ENTRY_THIRD;

    static {
        PLATFORM_CONFIG_FIRST = StringDecoder.decode("");
        PLATFORM_CONFIG_SECOND = StringDecoder.decode("");
        PLATFORM_CONFIG_THIRD = StringDecoder.decode("");
        PLATFORM_CONFIG_FOURTH = StringDecoder.decode("");
        PLATFORM_CONFIG_FIFTH = StringDecoder.decode("");
        NETWORK_INTERFACE_FIRST = StringDecoder.decode("");
        NETWORK_INTERFACE_SECOND = StringDecoder.decode("");
        NETWORK_INTERFACE_THIRD = StringDecoder.decode("");
        MARKET_CHANNEL_FIRST = StringDecoder.decode("");
        MARKET_CHANNEL_SECOND = StringDecoder.decode("");
        MARKET_CHANNEL_THIRD = StringDecoder.decode("");
        KNOWN_INSTALLER_FIRST = StringDecoder.decode("");
        MARKET_CHANNEL_FOURTH = StringDecoder.decode("");
        MARKET_CHANNEL_FIFTH = StringDecoder.decode("");
        KNOWN_INSTALLER_SECOND = StringDecoder.decode("");
        KNOWN_INSTALLER_THIRD = StringDecoder.decode("");
        TRUST_ENTRY_FIRST = StringDecoder.decode("");
        TRUST_ENTRY_SECOND = StringDecoder.decode("");
        TRUST_ENTRY_THIRD = StringDecoder.decode("");
    }
}
