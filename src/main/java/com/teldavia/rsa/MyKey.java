/*
 * Holds two string constants named as the client's private and public keys.
 */
package com.teldavia.rsa;

/**
 * 客户端私钥与公钥
 *
 */
public class MyKey {

    public static final String cliPrivateKey = "";
    public static final String cliPublicKey = "";
}
