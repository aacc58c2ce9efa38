package com.dortara.uhl;

/**
 * The haptics runtime versions ImmVibe.getTSVersion tells apart.
 */
public enum TouchSenseVersion {
    TWO_ZERO, THREE_THREE, THREE_FOUR, THREE_FIVE, UNKNOWN
}
