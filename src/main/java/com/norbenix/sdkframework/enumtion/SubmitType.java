package com.norbenix.sdkframework.enumtion;

/**
 * When a role upload happens; the channel reports the role only on LOGIN_GAME.
 */
public enum SubmitType {
    LOGIN_GAME
}
