// Stand-in for MnS's Elements.
package com.robertx22.mine_and_slash.uncommon.effectdatas;

public enum Elements { FIRE, WATER, THUNDER, NATURE, ARCANE, PHYSICAL }
