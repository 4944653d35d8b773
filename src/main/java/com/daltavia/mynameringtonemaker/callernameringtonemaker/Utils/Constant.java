/*
 * Holds one public, non-final static string naming the remote JSON config address.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils;

public class Constant {
        public static String App_Url = "https://ringtone-config.example/config.json";
}
