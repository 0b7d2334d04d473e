/*
 * Named preset holding a list of integers; both fields come from the constructor and can be
 * replaced through setters, and the getter hands back the stored list reference.
 */
package com.norneren.zmusicplayer.entities;

import java.util.List;

public class Preset {
    private String presetName;
    private List<Integer> presetData;

    public Preset(String presetName, List<Integer> presetData) {
        this.presetName = presetName;
        this.presetData = presetData;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public List<Integer> getPresetData() {
        return presetData;
    }

    public void setPresetData(List<Integer> presetData) {
        this.presetData = presetData;
    }
}
