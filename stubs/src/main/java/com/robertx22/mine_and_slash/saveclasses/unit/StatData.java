// Stand-in for MnS's StatData: one calculated stat.
package com.robertx22.mine_and_slash.saveclasses.unit;

public class StatData {
    private final float value;

    StatData(float value) { this.value = value; }

    public float getValue() { return value; }
}
