/*
 * Shared static connection settings: the router's ubus endpoint, a router UUID, and the socket
 * server address and port.
 */
package com.talrivel.router.utils;

public class Content {
    public static String RouterIp = "http://192.168.9.1/ubus/";


    public static final String RouterUUID = "3d486f42-5d05-414b-b866-3483b159bb98";
    public static  String SocketServerAdd ="203.0.113.10";
    public static  int SocketServerPort =13245;
}
