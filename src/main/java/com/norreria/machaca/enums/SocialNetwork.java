/*
 * Lists the two social networks a share can target.
 */
package com.norreria.machaca.enums;

public enum SocialNetwork {
    TWITTER,
    FACEBOOK
}
