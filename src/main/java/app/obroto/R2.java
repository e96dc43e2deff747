/*
 * Holds one resource id constant, for the network security config XML.
 */
package app.obroto;

public final class R2 {

    public static final class Xml {
        public static final int network_security_config=0x7f140002;
    }

}
