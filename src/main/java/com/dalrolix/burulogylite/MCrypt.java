package com.dalrolix.burulogylite;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a typed password into the form the backend stores: the lowercase hex SHA-256 of its UTF-8
 * bytes, so the same password always gives the same text.
 */
public class MCrypt {

    public String encryptPassword(String password) {
        try {
            // The digest is over the UTF-8 bytes, so non-ASCII passwords hash the same on every
            // device whatever its default charset.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x keeps leading zeros, so every byte gives two digits and the result is
                // always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
