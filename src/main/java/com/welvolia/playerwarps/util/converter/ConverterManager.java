package com.welvolia.playerwarps.util.converter;

import com.welvolia.playerwarps.util.GuiUtils;

// Start-up hook for data converters; the plug-in ships none.
public class ConverterManager {

    public ConverterManager() {
        // Only logs through GuiUtils.debug; no data is converted.
        GuiUtils.debug("No converter is enabled.");
    }

}
