package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is served by no registry here): the SOAP version
 * and the bodies that go out and come in. Only what WebServiceLayer calls.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
