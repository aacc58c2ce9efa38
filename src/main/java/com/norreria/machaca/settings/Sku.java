package com.norreria.machaca.settings;

/**
 * The game's store products.
 */
public enum Sku {
    ADS_FREE("ads_free"),
    CHARACTER_UNLOCK("character_unlock");

    private final String id;

    Sku(String id) {
        this.id = id;
    }

    /**
     * The store product id.
     */
    public String getId() {
        return id;
    }
}
