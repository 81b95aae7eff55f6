package com.hiddenbrains.lib.utils.common;

/**
 * Stand-in for the app builder's ConfigTags (its framework is served by no registry): the tags the
 * screens pass to the framework calls.
 */
public final class ConfigTags {
    public enum PROPERTY_TYPE { HIDDEN, VALUE }

    public enum SOURCE_TYPE { SESSION, RESPONSE }

    public enum SidePanelProperty { CHANGE_CENTER_PANEL, LEFT_PANEL_SHOW }

    private ConfigTags() { }
}
