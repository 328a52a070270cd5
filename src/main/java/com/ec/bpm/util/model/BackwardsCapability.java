package com.ec.bpm.util.model;

public @interface BackwardsCapability
{
    /**
     * The version since when the item is outdated.
     */
    String deprecatedSince ();

    /**
     * Until the version until the support will be provided.
     */
    String supportedTill ();

    /**
     * Description about backwards compatibility and support.
     */
    String description () default "";
}
